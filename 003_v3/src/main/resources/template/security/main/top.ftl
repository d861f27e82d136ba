<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>页头</title>
<base target="mainFrame"/>
</head>
<body>
<div>
<span id="currUserName">${currUserName!}</span>
<span id="currTime">${currTime!}</span>
<span id="isAdmin"><#if isAdmin?? && isAdmin>系统管理员<#else>普通用户</#if></span>
</div>
<div>
<a href="${base}/security/main_desktop.action">桌面</a>
<a href="${base}/security/main_menu.action">菜单</a>
<a href="${base}/security/main_enterChangeUserStyle.action">更换样式</a>
<a href="${base}/security/user_enterEditPassword.action">修改密码</a>
<a href="${base}/j_spring_security_logout" target="_top">退出</a>
</div>
</body>
</html>
