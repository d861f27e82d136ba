<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>修改接口定义</title>
</head>
<body>
<h3>修改接口定义</h3>
<#if (data.id)??>
<#assign editMode = true>
<#assign curType = interfaceType!"">
<#if !curType?has_content><#assign curType = data.type!""></#if>
<#assign def = {}>
<#if curType == (data.type!"") && (data.define)?has_content><#assign def = data.define?eval_json></#if>
<#include "_form.ftl">
<#else>
<p>接口定义不存在。 <a href="${base}/iam/interfaceDefine_manager.action">返回列表</a></p>
</#if>
</body>
</html>
