<#-- 角色分配组（enterRoleGroup → success）：role、groups（拼音分组）、roleGroup；保存 roleGroup -->
<#include "../user/_assign.ftl">
<@assignPage title="角色【${role.title!role.name}】所在的组" action="/security/role_roleGroup.action" ownerName="roleid" ownerId=role.id?c back="/security/role_roleManager.action">
<@pinyinList groups "group" idsOf(roleGroup)/>
</@assignPage>
