<#-- 角色授权（enterAuthorization → success）：role（Action属性）、rootId、menuItems（全部菜单及其functions）、roleMenuItem（菜单ID → 已授权功能ID）；
     保存 grantAuthorization：roleName、checkedData = "菜单ID:功能1,功能2;菜单ID2:;…"（只含勾选的菜单） -->
<#macro menuTree parentId>
<#local children = []>
<#list menuItems![] as m><#if (m.parent!"") == parentId><#local children = children + [m]></#if></#list>
<#if children?has_content>
<ul>
<#list children as m>
  <#local granted = roleMenuItem[m.id]??>
  <li>
  <#if (m.url!"")?has_content>
  <label><input type="checkbox" class="menu" value="${m.id?html}"<#if granted> checked</#if> onclick="menuClicked(this)"/><b>${(m.title!m.id)?html}</b></label>
  <#list m.functions![] as f>
  <label><input type="checkbox" class="fun" data-menu="${m.id?html}" value="${f.id?html}"<#if granted && roleMenuItem[m.id]?seq_contains(f.id)> checked</#if> onclick="funClicked(this)"/>${(f.title!f.id)?html}</label>
  </#list>
  <#else>
  <b>${(m.title!m.id)?html}</b>
  </#if>
  <@menuTree m.id/>
  </li>
</#list>
</ul>
</#if>
</#macro>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>角色授权</title>
</head>
<body>
<h3>给角色【${(role.title!role.name)?html}】授权</h3>
<div id="msg"></div>
<form id="authForm" onsubmit="return saveAuthorization();">
<@menuTree rootId!"ROOT"/>
<p><button type="submit">保存</button> <a href="${base}/security/role_roleManager.action">返回角色列表</a></p>
</form>
<#include "../user/_script.ftl">
<script>
var roleName = '${(role.name!"")?js_string}';
function boxes(selector) { return document.getElementById('authForm').querySelectorAll(selector); }
// 勾选功能时同时勾选其菜单；取消菜单时取消其全部功能
function funClicked(box) {
	if (!box.checked) return;
	var menus = boxes('input.menu');
	for (var i = 0; i < menus.length; i++) if (menus[i].value == box.getAttribute('data-menu')) menus[i].checked = true;
}
function menuClicked(box) {
	if (box.checked) return;
	var funs = boxes('input.fun');
	for (var i = 0; i < funs.length; i++) if (funs[i].getAttribute('data-menu') == box.value) funs[i].checked = false;
}
function saveAuthorization() {
	var data = [], menus = boxes('input.menu'), funs = boxes('input.fun');
	for (var i = 0; i < menus.length; i++) {
		if (!menus[i].checked) continue;
		var ids = [];
		for (var j = 0; j < funs.length; j++) {
			if (funs[j].checked && funs[j].getAttribute('data-menu') == menus[i].value) ids.push(funs[j].value);
		}
		data.push(menus[i].value + ':' + ids.join(','));
	}
	ajax('/security/role_grantAuthorization.action', enc('roleName', roleName) + '&' + enc('checkedData', data.join(';')), function(t) {
		showResult(t, '授权已保存。');
	});
	return false;
}
</script>
</body>
</html>
