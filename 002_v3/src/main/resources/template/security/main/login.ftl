<#-- 超级管理员模式（debug=admin）登录页面：与默认登录页面相同 -->
<#include "../core/login.ftl">
