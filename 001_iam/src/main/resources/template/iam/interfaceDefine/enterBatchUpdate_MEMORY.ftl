<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>批量修改接口定义</title>
</head>
<body>
<h3>批量修改接口定义（JavaBean调用）</h3>
<p>接口ID：${ids?html}</p>
<p>JavaBean调用类型的接口没有可批量修改的连接属性。</p>
<p><a href="${base}/iam/interfaceDefine_manager.action">返回列表</a></p>
</body>
</html>
