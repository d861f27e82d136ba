<#-- 新增/修改角色（enterEditRole → success）：role（修改时）、checked（"true"：角色已有授权，角色名不可改）；
     提交前 checkRoleName（role_name、roleid）校验，新增提交 addRole，修改提交 editRole -->
<#assign editing = (role.id)??>
<#assign r = role!{}>
<#assign nameLocked = editing && (checked!"false") == "true">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><#if editing>修改角色<#else>新增角色</#if></title>
</head>
<body>
<h3><#if editing>修改角色<#else>新增角色</#if></h3>
<div id="msg"></div>
<form id="roleForm" onsubmit="return saveRole();">
<#if editing><input type="hidden" name="role.id" value="${r.id?c}"/></#if>
<p>角色名：<input type="text" name="role.name" value="${(r.name!'')?html}"<#if nameLocked> readonly title="角色已有授权，不能修改角色名"</#if>/>（如 ROLE_XXX）</p>
<p>名称：<input type="text" name="role.title" value="${(r.title!'')?html}"/></p>
<p>描述：<textarea name="role.description" rows="3" cols="40">${(r.description!'')?html}</textarea></p>
<p><button type="submit">保存</button> <a href="${base}/security/role_roleManager.action">返回角色列表</a></p>
</form>
<#include "../user/_script.ftl">
<script>
var roleid = '<#if editing>${r.id?c}</#if>';
function saveRole() {
	var form = document.getElementById('roleForm');
	ajax('/security/role_checkRoleName.action', enc('role_name', form['role.name'].value) + '&' + enc('roleid', roleid), function(t) {
		if (t == 'error') { showResult('ajax:角色名已经存在，请换一个。'); return; }
		if (!showResult(t)) return;
		ajax(roleid ? '/security/role_editRole.action' : '/security/role_addRole.action', formParams(form), function(t2) {
			showResult(t2, '保存成功。');
		});
	});
	return false;
}
</script>
</body>
</html>
