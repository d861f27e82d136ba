<#-- 默认主页面：数据 ctx、usermenus（当前用户可用的菜单） -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统主页</title>
</head>
<body>
<h2>系统主页</h2>
<p><a href="${ctx}/j_spring_security_logout">退出</a></p>
<ul id="usermenus">
<#list usermenus![] as m>
  <li><a href="${ctx}${m.url!}">${(m.title!m.id)?html}</a></li>
</#list>
</ul>
</body>
</html>
