<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>批量修改接口定义</title>
</head>
<body>
<h3>批量修改接口定义（JDBC数据库连接）</h3>
<p>接口ID：${ids?html}</p>
<p>所选接口的以下连接属性改为同一值：</p>
<form id="batchForm" onsubmit="batchSave(); return false;">
<input type="hidden" name="ids" value="${ids?html}">
<table>
	<tr><td>驱动类</td><td><input type="text" name="define.jdbc.driverclass" size="60"></td></tr>
	<tr><td>连接URL</td><td><input type="text" name="define.jdbc.jdbcUrl" size="60"></td></tr>
	<tr><td>用户名</td><td><input type="text" name="define.jdbc.username" size="60"></td></tr>
	<tr><td>密码</td><td><input type="password" name="define.jdbc.password" size="60"></td></tr>
</table>
<p><button type="submit">保存</button> <a href="${base}/iam/interfaceDefine_manager.action">返回列表</a></p>
</form>
<pre id="batchResult"></pre>
<#include "_script.ftl">
<script>
function batchSave() {
	iamPost('interfaceDefine_batchUpdate', iamFormParams(document.getElementById('batchForm')), function(text) {
		try {
			if (JSON.parse(text).result == 'success') {
				iamShow('batchResult', '保存成功');
				return;
			}
		} catch (e) {
		}
		iamShow('batchResult', text);
	});
}
</script>
</body>
</html>
