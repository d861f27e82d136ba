<#-- 用户可授予的组（enterGrantUserGroup → success）：user、groups、userGroup（用户可授予的组）；保存 grantUserGroup -->
<#include "_assign.ftl">
<@assignPage title="设置用户【${user.name!user.username}】可授予的组" action="/security/user_grantUserGroup.action" ownerName="userid" ownerId=user.id?c back="/security/user_userManager.action">
<@pinyinList groups "group" idsOf(userGroup)/>
</@assignPage>
