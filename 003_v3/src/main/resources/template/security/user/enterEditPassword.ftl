<#-- 修改自己的密码（enterEditPassword → success）：_loginSecurityPubKeyModule/_loginSecurityPubKeyExponent（十六进制RSA公钥）；
     有公钥时提交加密的 j_old_password、j_new_password，否则提交 old_password、new_password → editPassword -->
<#assign keyModule = _loginSecurityPubKeyModule!"">
<#assign keyExponent = _loginSecurityPubKeyExponent!"">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>修改密码</title>
</head>
<body>
<h3>修改密码</h3>
<div id="msg"></div>
<form id="passwordForm" onsubmit="return savePassword();">
<p>原密码：<input type="password" id="old_password"/></p>
<p>新密码：<input type="password" id="new_password"/></p>
<p>确认新密码：<input type="password" id="confirm_password"/></p>
<p><button type="submit">保存</button></p>
</form>
<#include "_script.ftl">
<script>
var keyModule = '${keyModule?js_string}', keyExponent = '${keyExponent?js_string}';
// RSA公钥（十六进制）加密：PKCS#1 v1.5填充，密文以十六进制提交
function rsaEncrypt(text) {
	var n = BigInt('0x' + keyModule), e = BigInt('0x' + keyExponent);
	var k = Math.ceil(n.toString(16).length / 2);
	var m = Array.from(new TextEncoder().encode(text));
	var ps = [];
	while (ps.length < k - m.length - 3) {
		var r = crypto.getRandomValues(new Uint8Array(1))[0];
		if (r !== 0) ps.push(r);
	}
	var block = [0, 2].concat(ps, [0], m), x = 0n;
	for (var i = 0; i < block.length; i++) x = (x << 8n) + BigInt(block[i]);
	var c = 1n, b = x % n, p = e;
	while (p > 0n) { if (p & 1n) c = c * b % n; b = b * b % n; p >>= 1n; }
	var hex = c.toString(16);
	while (hex.length < k * 2) hex = '0' + hex;
	return hex;
}
function savePassword() {
	var oldPwd = document.getElementById('old_password').value, newPwd = document.getElementById('new_password').value;
	if (!oldPwd || !newPwd) { showResult('ajax:请输入原密码和新密码。'); return false; }
	if (newPwd != document.getElementById('confirm_password').value) { showResult('ajax:两次输入的新密码不一致。'); return false; }
	var data = keyModule && window.BigInt
		? enc('j_old_password', rsaEncrypt(oldPwd)) + '&' + enc('j_new_password', rsaEncrypt(newPwd))
		: enc('old_password', oldPwd) + '&' + enc('new_password', newPwd);
	ajax('/security/user_editPassword.action', data, function(t) {
		if (showResult(t, '密码修改成功。')) {
			document.getElementById('passwordForm').reset();
			keyModule = ''; // 修改成功后服务端已移除会话中的密钥，之后以明文提交
		}
	});
	return false;
}
</script>
</body>
</html>
