<#-- 组分配用户（enterGroupUser → success_0）：group、users（拼音分组）、groupUser；保存 groupUser -->
<#include "../user/_assign.ftl">
<@assignPage title="给组【${group.title!}】分配用户" action="/security/group_groupUser.action" ownerName="groupid" ownerId=group.id?c back="/security/group_groupManager.action">
<@pinyinList users "user" idsOf(groupUser)/>
</@assignPage>
