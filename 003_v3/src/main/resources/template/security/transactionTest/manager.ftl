<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>事务测试</title>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>事务测试</h3>
<p><button type="button" onclick="test('testReadonly', 'readonlyResult')">只读事务测试</button> <span id="readonlyResult"></span></p>
<p><button type="button" onclick="test('testRollback', 'rollbackResult')">事务回滚测试</button> <span id="rollbackResult"></span></p>
<script>
function test(method, resultId) {
	var out = document.getElementById(resultId);
	out.textContent = '测试中……';
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/transactionTest_' + method + '.action', true);
	x.onreadystatechange = function() {
		if (x.readyState == 4) out.textContent = x.responseText == 'success' ? '测试通过' : x.responseText.replace(/^ajax:/, '');
	};
	x.send();
}
</script>
</body>
</html>
