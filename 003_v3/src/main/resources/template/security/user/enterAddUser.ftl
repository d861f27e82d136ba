<#-- 新增用户（enterAddUser → success）：与修改用户共用 enterEditUser.ftl（没有 user 时为新增） -->
<#include "enterEditUser.ftl">
