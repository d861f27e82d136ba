<#-- Web接口（HTTP POST）定义字段 -->
<input type="hidden" name="_defineName" value="webpost">
<table>
	<tr><td>请求地址</td><td><input type="text" name="define.webpost.url" size="60" value="${((def.url)!'')?html}"></td></tr>
	<tr><td>提交方式</td><td><input type="checkbox" name="define.webpost.keyValueType" value="true"<#if (def.keyValueType)!false> checked</#if>> 以 key=value 方式提交（否则提交JSON）</td></tr>
<#include "_params.ftl">
</table>
<p>测试参数值 <input type="text" name="_test" size="60" value="${((def.test)![])?join(',')?html}"> 按参数顺序，逗号分隔
	<button type="button" onclick="testCall()">试调用</button></p>
<pre id="testResult"></pre>
