<#-- 试调用：测试参数值按参数顺序，逗号分隔 -->
<p>测试参数值 <input type="text" name="map_key_hidden_input" size="60"> 按参数顺序，逗号分隔
	<button type="button" onclick="testCall()">试调用</button></p>
<pre id="testResult"></pre>
