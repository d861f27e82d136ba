<#-- 登录页面：数据 ctx、message、useJcaptcha、_loginSecurityPubKeyModule/_loginSecurityPubKeyExponent（登录安全级别>0时） -->
<#assign keyModule = _loginSecurityPubKeyModule!"">
<#assign keyExponent = _loginSecurityPubKeyExponent!"">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>用户登录</title>
</head>
<body>
<h2>用户登录</h2>
<#if message?has_content><p id="message">${message?html}</p></#if>
<form id="loginForm" method="post" action="${ctx}/j_spring_security_check"<#if keyModule?has_content> onsubmit="return encryptPassword();"</#if>>
  <p><label>用户名 <input type="text" name="j_username" autofocus></label></p>
  <p><label>密码 <input type="password" id="j_password" name="j_password"></label></p>
  <#if useJcaptcha!false>
  <p><label>验证码 <input type="text" name="j_captcha" autocomplete="off"></label>
     <img src="${ctx}/captcha.action" alt="验证码" title="看不清，换一张" onclick="this.src='${ctx}/captcha.action?t='+new Date().getTime()"></p>
  </#if>
  <p><button type="submit">登录</button></p>
</form>
<#if keyModule?has_content>
<script>
// RSA公钥（十六进制）加密密码：PKCS#1 v1.5填充，密文以十六进制提交
function encryptPassword() {
  var input = document.getElementById('j_password');
  var n = BigInt('0x' + '${keyModule}'), e = BigInt('0x' + '${keyExponent}');
  var k = Math.ceil(n.toString(16).length / 2);
  var m = Array.from(new TextEncoder().encode(input.value));
  if (m.length > k - 11) { alert('密码过长'); return false; }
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
  input.value = hex;
  return true;
}
</script>
</#if>
</body>
</html>
