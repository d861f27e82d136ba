<#-- 角色分配用户（enterRoleUser → success_0）：role、users（拼音分组）、roleUser、groupUserIds（通过组拥有该角色的用户ID）；保存 roleUser -->
<#include "../user/_assign.ftl">
<@assignPage title="给角色【${role.title!role.name}】指定用户" action="/security/role_roleUser.action" ownerName="roleid" ownerId=role.id?c back="/security/role_roleManager.action">
<@pinyinList users "user" idsOf(roleUser) toSeq(groupUserIds) "id" "（通过组拥有）"/>
</@assignPage>
