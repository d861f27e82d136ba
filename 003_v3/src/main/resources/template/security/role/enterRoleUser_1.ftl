<#-- 角色分配用户（enterRoleUser → success_1）：按部门显示（departments、userMaps、departmentObjectMapper），其余同 enterRoleUser_0.ftl -->
<#include "../user/_assign.ftl">
<@assignPage title="给角色【${role.title!role.name}】指定用户" action="/security/role_roleUser.action" ownerName="roleid" ownerId=role.id?c back="/security/role_roleManager.action">
<@departmentList idsOf(roleUser) toSeq(groupUserIds) "id" "（通过组拥有）"/>
</@assignPage>
