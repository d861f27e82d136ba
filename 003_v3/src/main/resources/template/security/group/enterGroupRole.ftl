<#-- 组分配角色（enterGroupRole → success）：group、roles（拼音分组）、groupRole；保存 groupRole -->
<#include "../user/_assign.ftl">
<@assignPage title="给组【${group.title!}】分配角色" action="/security/group_groupRole.action" ownerName="groupid" ownerId=group.id?c back="/security/group_groupManager.action">
<@pinyinList roles "role" idsOf(groupRole)/>
</@assignPage>
