<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>新增接口定义</title>
</head>
<body>
<h3>新增接口定义</h3>
<#assign editMode = false>
<#assign curType = interfaceType!"">
<#assign def = {}>
<#include "_form.ftl">
</body>
</html>
