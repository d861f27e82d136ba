<#-- 组分配用户（enterGroupUser → success_1）：按部门显示（departments、userMaps、departmentObjectMapper），其余同 enterGroupUser_0.ftl -->
<#include "../user/_assign.ftl">
<@assignPage title="给组【${group.title!}】分配用户" action="/security/group_groupUser.action" ownerName="groupid" ownerId=group.id?c back="/security/group_groupManager.action">
<@departmentList idsOf(groupUser)/>
</@assignPage>
