<#-- 用户分配组（enterUserGroup → success）：user、groups（拼音分组）、userGroup（已有的组）；保存 userGroup -->
<#include "_assign.ftl">
<@assignPage title="给用户【${user.name!user.username}】分配组" action="/security/user_userGroup.action" ownerName="userid" ownerId=user.id?c back="/security/user_userManager.action">
<@pinyinList groups "group" idsOf(userGroup)/>
</@assignPage>
