<#-- 超级管理员模式（debug=admin）主框架：头部、左侧菜单、桌面，以及当前用户可用的菜单 -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统管理</title>
</head>
<body>
<p><a href="${ctx}/security/main_desktop.action" target="mainFrame">桌面</a>
 | <a href="${ctx}/j_spring_security_logout" target="_top">退出</a></p>
<iframe name="topFrame" src="${ctx}/security/main_top.action" style="width:100%;height:60px;border:0"></iframe>
<table style="width:100%">
<tr>
<td style="width:220px;vertical-align:top">
<iframe name="menuFrame" src="${ctx}/security/main_menu.action" style="width:100%;height:300px;border:0"></iframe>
<ul id="usermenus">
<#list usermenus![] as m>
  <li><a href="${ctx}${m.url!}" target="mainFrame">${(m.title!m.id)?html}</a></li>
</#list>
</ul>
</td>
<td style="vertical-align:top">
<iframe name="mainFrame" src="${ctx}/security/main_desktop.action" style="width:100%;height:600px;border:0"></iframe>
</td>
</tr>
</table>
</body>
</html>
