<#-- 新增/修改组（enterEditGroup → success）：group（修改时）；提交前 checkGroupTitle（group_title、groupid）校验，新增提交 addGroup，修改提交 editGroup -->
<#assign editing = (group.id)??>
<#assign g = group!{}>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><#if editing>修改组<#else>新增组</#if></title>
</head>
<body>
<h3><#if editing>修改组<#else>新增组</#if></h3>
<div id="msg"></div>
<form id="groupForm" onsubmit="return saveGroup();">
<#if editing><input type="hidden" name="group.id" value="${g.id?c}"/></#if>
<p>组名称：<input type="text" name="group.title" value="${(g.title!'')?html}"/></p>
<p>描述：<textarea name="group.description" rows="3" cols="40">${(g.description!'')?html}</textarea></p>
<p><button type="submit">保存</button> <a href="${base}/security/group_groupManager.action">返回组列表</a></p>
</form>
<#include "../user/_script.ftl">
<script>
var groupid = '<#if editing>${g.id?c}</#if>';
function saveGroup() {
	var form = document.getElementById('groupForm');
	ajax('/security/group_checkGroupTitle.action', enc('group_title', form['group.title'].value) + '&' + enc('groupid', groupid), function(t) {
		if (t == 'error') { showResult('ajax:组名称已经存在，请换一个。'); return; }
		if (!showResult(t)) return;
		ajax(groupid ? '/security/group_editGroup.action' : '/security/group_addGroup.action', formParams(form), function(t2) {
			showResult(t2, '保存成功。');
		});
	});
	return false;
}
</script>
</body>
</html>
