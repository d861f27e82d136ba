<#-- 组可授予的角色（enterGrantGroupRole → success）：group、roles、groupRole（可授予的角色）；保存 grantGroupRole -->
<#include "../user/_assign.ftl">
<@assignPage title="设置组【${group.title!}】可授予的角色" action="/security/group_grantGroupRole.action" ownerName="groupid" ownerId=group.id?c back="/security/group_groupManager.action">
<@pinyinList roles "role" idsOf(groupRole)/>
</@assignPage>
