<#-- WebService接口定义字段 -->
<input type="hidden" name="_defineName" value="webservice">
<table>
	<tr><td>WSDL地址</td><td><input type="text" name="define.webservice.wsdlUrl" size="60" value="${((def.wsdlUrl)!'')?html}">
		<button type="button" onclick="readWsdl()">读取WSDL</button></td></tr>
	<tr><td></td><td><div id="wsdlDefine" style="white-space: pre-wrap"></div></td></tr>
	<tr><td>服务名称</td><td><input type="text" name="define.webservice.serviceName" size="40" value="${((def.serviceName)!'')?html}"></td></tr>
	<tr><td>端口名称</td><td><input type="text" name="define.webservice.portName" size="40" value="${((def.portName)!'')?html}"></td></tr>
	<tr><td>方法名称</td><td><input type="text" name="define.webservice.methodName" size="40" value="${((def.methodName)!'')?html}"></td></tr>
<#include "_params.ftl">
</table>
<#include "_test.ftl">
