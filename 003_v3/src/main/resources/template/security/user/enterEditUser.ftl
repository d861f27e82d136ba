<#-- 新增/修改用户（enterAddUser、enterEditUser → success）：user（修改时）、userProps、extFields、sexCode、allowUseDepartment
     （扩展字段的jsPath、cssPath所指的脚本和样式程序中没有，不引用；日期字段用下面的简单输入方式）
     新增提交 addUser，修改提交 editUser（editUser 覆盖表单中全部字段，故修改时全部字段都提交）；提交前 checkUserName 校验登录名 -->
<#assign editing = (user.id)??>
<#assign u = user!{}>
<#assign sex = (u.sex)!"">
<#assign enabled = (u.enable)!true>
<#assign department = (u.department)!"">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><#if editing>修改用户<#else>新增用户</#if></title>
</head>
<body>
<h3><#if editing>修改用户<#else>新增用户</#if></h3>
<div id="msg"></div>
<form id="userForm" onsubmit="return saveUser();">
<#if editing>
<input type="hidden" name="user.id" value="${u.id?c}"/>
<input type="hidden" name="user.sysroles" value="${(u.sysroles!'')?html}"/>
</#if>
<p>登录名：<input type="text" name="user.username" value="${(u.username!'')?html}"/> <button type="button" onclick="checkName(null)">校验</button></p>
<#if !editing>
<p>密码：<input type="password" name="user.password"/>（不填使用默认密码）</p>
</#if>
<p>姓名：<input type="text" name="user.name" value="${(u.name!'')?html}"/></p>
<p>性别：<select name="user.sex"><option value=""></option><#list sexCode as code, label><option value="${code?html}"<#if code == sex> selected</#if>>${label?html}</option></#list></select></p>
<p>手机：<input type="text" name="user.mobile" value="${(u.mobile!'')?html}"/></p>
<p>邮箱：<input type="text" name="user.email" value="${(u.email!'')?html}"/></p>
<p>状态：<select name="user.enable"><option value="true"<#if enabled> selected</#if>>启用</option><option value="false"<#if !enabled> selected</#if>>不启用</option></select></p>
<p>排序号：<input type="text" name="user.ordernum" data-skip-empty value="${((u.ordernum)?c)!''}"/></p>
<p>描述：<textarea name="user.description" rows="3" cols="40">${(u.description!'')?html}</textarea></p>
<#if allowUseDepartment!false>
<p>机构：<input type="hidden" name="user.department" id="department" data-skip-empty value="${department?html}"/>
<span id="departmentText">${department?html}</span>
<button type="button" onclick="loadOrg()">选择机构</button>
<button type="button" onclick="pickOrg('', '')">清除</button></p>
<div id="orgPicker"></div>
<#else>
<input type="hidden" name="user.department" data-skip-empty value="${department?html}"/>
</#if>
<#list extFields![] as f>
<#if f?index lt 10>
<#assign nn = (f?index + 1)?string("00")>
<p>扩展字段${nn}：<@userModelExtField type="${f.fieldType!}" id="user_field${nn}" name="user.field${nn}" value="${(u['field' + nn])!''}"/></p>
</#if>
</#list>
<div id="props">
<#list userProps![] as prop>
<p>属性名：<input type="text" name="propertyName" value="${(prop.name!'')?html}"/> 属性值：<input type="text" name="propertyValue" value="${(prop.value!'')?html}"/> <button type="button" onclick="this.parentNode.parentNode.removeChild(this.parentNode)">删除</button></p>
</#list>
</div>
<p><button type="button" onclick="addProp()">添加属性</button></p>
<p><button type="submit">保存</button> <a href="${base}/security/user_userManager.action">返回用户列表</a></p>
</form>
<#include "_script.ftl">
<script>
var userid = '<#if editing>${u.id?c}</#if>';
if (typeof openCalendar == 'undefined') {
	// 日期扩展字段（只读输入框）在日历脚本不存在时的输入方式
	window.openCalendar = function(el) {
		var v = prompt('请输入日期（yyyy-MM-dd）', el.value);
		if (v != null) el.value = v;
	};
}
function addProp() {
	var p = document.createElement('p');
	p.innerHTML = '属性名：<input type="text" name="propertyName"/> 属性值：<input type="text" name="propertyValue"/> '
		+ '<button type="button" onclick="this.parentNode.parentNode.removeChild(this.parentNode)">删除</button>';
	document.getElementById('props').appendChild(p);
}
// 校验登录名，可用时调用next
function checkName(next) {
	var name = document.getElementById('userForm')['user.username'].value;
	ajax('/security/user_checkUserName.action', enc('user_username', name) + '&' + enc('userid', userid), function(t) {
		if (t == 'error') { showResult('ajax:登录名已经存在，请换一个。'); return; }
		if (showResult(t, '登录名可以使用。') && next) next();
	});
}
function saveUser() {
	checkName(function() {
		ajax(userid ? '/security/user_editUser.action' : '/security/user_addUser.action', formParams(document.getElementById('userForm')), function(t) {
			showResult(t, '保存成功。');
		});
	});
	return false;
}
// 机构选择：loadOrg（根机构及下一级）、loadOrgTree（展开下级）
function orgHtml(nodes) {
	var h = '<ul>';
	for (var i = 0; i < nodes.length; i++) {
		var n = nodes[i];
		h += '<li><a href="#" data-id="' + esc(n.id) + '" data-text="' + esc(n.text) + '" onclick="pickOrg(this.getAttribute(\'data-id\'), this.getAttribute(\'data-text\'));return false;">' + esc(n.text) + '</a>';
		if (n.ChildNodes && n.ChildNodes.length) h += orgHtml(n.ChildNodes);
		else if (n.hasChildren) h += ' <a href="#" data-id="' + esc(n.id) + '" onclick="expandOrg(this);return false;">[+]</a>';
		h += '</li>';
	}
	return h + '</ul>';
}
function loadOrg(labelOnly) {
	var dept = document.getElementById('department').value;
	ajax('/security/user_loadOrg.action', dept ? enc('initValue', dept) : '', function(t) {
		if (!t || t.charAt(0) != '{') { if (!labelOnly) document.getElementById('orgPicker').textContent = '没有机构。'; return; }
		var d = JSON.parse(t);
		if (d.initValue && d.initValue.text) document.getElementById('departmentText').textContent = d.initValue.text;
		if (!labelOnly) document.getElementById('orgPicker').innerHTML = orgHtml(d.data);
	});
}
function expandOrg(a) {
	ajax('/security/user_loadOrgTree.action', enc('id', a.getAttribute('data-id')), function(t) {
		var div = document.createElement('div');
		div.innerHTML = orgHtml(JSON.parse(t));
		a.parentNode.replaceChild(div, a);
	});
}
function pickOrg(id, text) {
	document.getElementById('department').value = id;
	document.getElementById('departmentText').textContent = text;
	document.getElementById('orgPicker').innerHTML = '';
}
<#if (allowUseDepartment!false) && department?has_content>
loadOrg(true);
</#if>
</script>
</body>
</html>
