<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>菜单调整</title>
<style>
ul.tree, ul.tree ul { list-style: none; padding-left: 18px; }
ul.tree a { text-decoration: none; color: #000; padding-left: 2px; background-image: none !important; }
ul.tree a.sel { background-color: #cde; }
</style>
</head>
<body>
<div><@menuCurrentPosition spaceMark=" &gt; "/></div>
<h3>菜单调整</h3>
<table>
<tr>
<td valign="top">
<b>系统菜单树</b>
<ul class="tree" id="dbTree"><li id="${ROOT_MENU_ID}"><a href="#">系统菜单</a><ul>${dbCompositeTree}</ul></li></ul>
</td>
<td valign="top">
<b>模块菜单（尚未编排）</b>
<ul class="tree" id="xmlTree">${xmlCompositeTree}</ul>
</td>
</tr>
</table>
<p>选中：<span id="selected">无</span></p>
<p>
<button type="button" onclick="newDir()">在选中目录下新建目录</button>
<button type="button" onclick="renameNode()">重命名</button>
<button type="button" onclick="moveNode(-1)">上移</button>
<button type="button" onclick="moveNode(1)">下移</button>
<button type="button" onclick="removeNode()">从菜单树删除</button>
</p>
<p>
目标目录：<select id="target"></select>
<button type="button" onclick="moveToTarget()">把选中的菜单或目录移入目标目录</button>
</p>
<p><button type="button" onclick="save()">保存</button> <span id="result"></span></p>
<script>
var rootId = '${ROOT_MENU_ID}';
var dbRoot = document.getElementById(rootId);
var selected = null;
var initial = {};
var deleted = [];
function ownLink(li) {
	for (var c = li.firstChild; c; c = c.nextSibling) { if (c.nodeName == 'A') return c; }
	return null;
}
function ownList(li, create) {
	for (var c = li.firstChild; c; c = c.nextSibling) { if (c.nodeName == 'UL') return c; }
	if (!create) return null;
	var ul = document.createElement('ul');
	li.appendChild(ul);
	return ul;
}
function titleOf(li) { var a = ownLink(li); return a ? a.textContent : ''; }
function keyOf(li) { return li.id == rootId ? rootId : li.id.substring(li.id.lastIndexOf('!') + 1); }
function inDb(li) { return li == dbRoot || dbRoot.contains(li); }
function isDir(li) { return li == dbRoot || li.id.indexOf('directory!') == 0; }
function movable(li) { return li != dbRoot && (li.id.indexOf('directory!') == 0 || li.id.indexOf('menu!') == 0); }
function select(li) {
	if (selected) ownLink(selected).className = '';
	selected = li;
	ownLink(li).className = 'sel';
	document.getElementById('selected').textContent = titleOf(li) + (inDb(li) ? '（系统菜单树）' : '（模块菜单）');
}
function refreshTargets() {
	var sel = document.getElementById('target');
	var old = sel.value;
	sel.innerHTML = '';
	var add = function(li, depth) {
		var o = document.createElement('option');
		o.value = li.id;
		o.textContent = new Array(depth + 1).join('\u3000') + titleOf(li);
		sel.appendChild(o);
		var ul = ownList(li, false);
		if (ul) for (var c = ul.firstChild; c; c = c.nextSibling) {
			if (c.nodeName == 'LI' && isDir(c)) add(c, depth + 1);
		}
	};
	add(dbRoot, 0);
	if (old && document.getElementById(old)) sel.value = old;
}
function clean(t) { t = t.replace(/[!:,]/g, ' ').trim(); return t == '' ? '未命名' : t; }
function newDir() {
	var parent = (selected && inDb(selected) && isDir(selected)) ? selected : dbRoot;
	var t = prompt('目录名称：', '');
	if (t == null) return;
	var li = document.createElement('li');
	li.id = 'directory!d' + new Date().getTime();
	var a = document.createElement('a');
	a.href = '#';
	a.textContent = clean(t);
	li.appendChild(a);
	ownList(parent, true).appendChild(li);
	refreshTargets();
}
function renameNode() {
	if (!selected || !inDb(selected) || selected == dbRoot) { alert('请先在系统菜单树中选中一个目录或菜单。'); return; }
	var t = prompt('新名称：', titleOf(selected));
	if (t == null) return;
	ownLink(selected).textContent = clean(t);
	refreshTargets();
}
function moveNode(step) {
	if (!selected || !inDb(selected) || selected == dbRoot) return;
	var sib = selected;
	do { sib = step < 0 ? sib.previousSibling : sib.nextSibling; } while (sib && sib.nodeName != 'LI');
	if (!sib) return;
	selected.parentNode.insertBefore(selected, step < 0 ? sib : sib.nextSibling);
	refreshTargets();
}
function moveToTarget() {
	if (!selected || !movable(selected)) { alert('请先选中一个菜单或目录。'); return; }
	var target = document.getElementById(document.getElementById('target').value);
	if (!target || selected == target || selected.contains(target)) { alert('不能移入自身或其下级目录。'); return; }
	ownList(target, true).appendChild(selected);
	select(selected);
	refreshTargets();
}
function removeNode() {
	if (!selected || !inDb(selected) || selected == dbRoot) { alert('请先在系统菜单树中选中一个目录或菜单。'); return; }
	if (!confirm('删除“' + titleOf(selected) + '”及其下级？')) return;
	var all = [selected].concat(Array.prototype.slice.call(selected.getElementsByTagName('li')));
	for (var i = 0; i < all.length; i++) {
		if (initial[all[i].id]) deleted.push(all[i].id);
	}
	selected.parentNode.removeChild(selected);
	selected = null;
	document.getElementById('selected').textContent = '无';
	refreshTargets();
}
function save() {
	var nodes = [];
	var lis = dbRoot.getElementsByTagName('li');
	for (var i = 0; i < lis.length; i++) {
		var li = lis[i];
		if (!movable(li)) continue;
		var parent = li.parentNode.parentNode;
		nodes.push(li.id + ':' + keyOf(parent) + ':' + clean(titleOf(li)));
	}
	var body = 'treeNodes4Save=' + encodeURIComponent(nodes.join(','))
		+ '&treeNodes4Delete=' + encodeURIComponent(deleted.join(','));
	var x = new XMLHttpRequest();
	x.open('POST', '${base}/security/menu_saveMenuSchema.action', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState != 4) return;
		if (x.responseText == 'success') { location.reload(); }
		else { document.getElementById('result').textContent = x.responseText.replace(/^ajax:/, ''); }
	};
	x.send(body);
}
(function() {
	var lis = dbRoot.getElementsByTagName('li');
	for (var i = 0; i < lis.length; i++) initial[lis[i].id] = true;
	var click = function(e) {
		var a = e.target;
		if (a.nodeName != 'A') return;
		e.preventDefault();
		select(a.parentNode);
	};
	document.getElementById('dbTree').onclick = click;
	document.getElementById('xmlTree').onclick = function(e) {
		if (e.target.nodeName == 'A' && e.target.parentNode.id.indexOf('menu!') == 0) click(e);
		else if (e.target.nodeName == 'A') e.preventDefault();
	};
	refreshTargets();
})();
</script>
</body>
</html>
