<#-- 用户分配角色（enterUserRole → success）：user、roles、userRole（自有角色）、groupRoleIds（通过组得到的角色名）；保存 userRole -->
<#include "_assign.ftl">
<@assignPage title="给用户【${user.name!user.username}】分配角色" action="/security/user_userRole.action" ownerName="userid" ownerId=user.id?c back="/security/user_userManager.action">
<@pinyinList roles "role" idsOf(userRole) toSeq(groupRoleIds) "name" "（通过组拥有）"/>
</@assignPage>
