<#-- 用户管理（userManager → success_1）：与 userManager_0.ftl 相同，另按机构树 orgTree 查询 -->
<#assign withOrgTree = true>
<#include "userManager_0.ftl">
