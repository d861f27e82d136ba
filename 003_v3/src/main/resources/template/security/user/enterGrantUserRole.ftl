<#-- 用户可授予的角色（enterGrantUserRole → success）：user、roles、userRole（可授予的角色）、groupRoleIds（通过组可授予的角色ID）；保存 grantUserRole -->
<#include "_assign.ftl">
<@assignPage title="设置用户【${user.name!user.username}】可授予的角色" action="/security/user_grantUserRole.action" ownerName="userid" ownerId=user.id?c back="/security/user_userManager.action">
<@pinyinList roles "role" idsOf(userRole) toSeq(groupRoleIds) "id" "（通过组可授予）"/>
</@assignPage>
