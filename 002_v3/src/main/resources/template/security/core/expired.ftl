<#-- 会话过期页面 -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>会话已失效</title>
</head>
<body>
<h2>会话已失效</h2>
<p>您的登录已过期，或该账号已在其他地方登录。</p>
<p><a href="${base}/login.action" target="_top">重新登录</a></p>
</body>
</html>
