<#-- 授权许可页面：数据 ctx、customerName、productName、activeCode、authcation、admin（debug=admin时另有 expirationDate、validationResult、validationMessage、licenseValidDay、licenseCreateTime） -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>软件授权许可</title>
</head>
<body>
<h2>软件授权许可</h2>
<table>
  <tr><th>客户名称</th><td>${(customerName!"")?html}</td></tr>
  <tr><th>产品名称</th><td>${(productName!"")?html}</td></tr>
  <tr><th>激活码</th><td>${(activeCode!"")?html}</td></tr>
  <#if admin!false>
  <tr><th>到期日期</th><td>${(expirationDate!"")?html}</td></tr>
  <tr><th>校验结果</th><td>${(validationResult!"")?html}</td></tr>
  <tr><th>校验信息</th><td>${(validationMessage!"")?html}</td></tr>
  <tr><th>许可有效天数</th><td>${(licenseValidDay!"")?html}</td></tr>
  <tr><th>许可创建时间</th><td>${(licenseCreateTime!"")?html}</td></tr>
  </#if>
</table>
<form id="licenseForm" onsubmit="return updateLicense();">
  <p><label>授权码<br><textarea id="authcation" name="authcation" rows="4" cols="60">${(authcation!"")?html}</textarea></label></p>
  <p><button type="submit">更新授权</button></p>
</form>
<p id="result"></p>
<script>
function updateLicense() {
  var xhr = new XMLHttpRequest();
  xhr.open('POST', '${ctx}/licenseUpdate.action');
  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded;charset=UTF-8');
  xhr.onload = function() {
    var r = JSON.parse(xhr.responseText);
    if (r.result) {
      window.location.href = '${ctx}/index.action';
    } else {
      document.getElementById('result').textContent = r.message || '授权失败';
    }
  };
  xhr.send('authcation=' + encodeURIComponent(document.getElementById('authcation').value));
  return false;
}
</script>
</body>
</html>
