<#-- JavaBean调用接口定义字段 -->
<input type="hidden" name="_defineName" value="memory">
<#assign beanType = (def.beanType)!'classname'>
<table>
	<tr><td>方式</td><td><select name="define.memory.beanType">
		<option value="classname"<#if beanType == 'classname'> selected</#if>>按类名创建对象</option>
		<option value="beanid"<#if beanType != 'classname'> selected</#if>>DynamicBean（按Bean ID）</option>
	</select></td></tr>
	<tr><td>类名 / Bean ID</td><td><input type="text" name="define.memory.className" size="60" value="${((def.className)!'')?html}">
		<button type="button" onclick="readClass()">列出方法</button></td></tr>
	<tr><td></td><td><div id="classDefine" style="white-space: pre-wrap"></div></td></tr>
	<tr><td>Bean ID</td><td><input type="text" name="define.memory.beanId" size="40" value="${((def.beanId)!'')?html}"> DynamicBean方式时使用（模块ID.BeanID 或 BeanID），为空时取类名一栏</td></tr>
	<tr><td>方法</td><td><input type="text" name="define.memory.methodName" size="40" value="${((def.methodName)!'')?html}"> 格式：方法名(类型1,类型2)</td></tr>
<#include "_params.ftl">
</table>
<#include "_test.ftl">
