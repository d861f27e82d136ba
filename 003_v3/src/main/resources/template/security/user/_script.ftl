<#-- 用户、角色、组页面共用的小脚本：AJAX提交、结果提示（success / error / ajax:消息）、表格分页、勾选分配 -->
<script>
var ctx = '${base}';
function esc(s) {
	return s == null ? '' : String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}
function enc(name, value) {
	return encodeURIComponent(name) + '=' + encodeURIComponent(value);
}
// 表单参数（标记data-skip-empty的空值不提交；propertyName/propertyValue成对提交，任一为空则整对不提交）
function formParams(form) {
	var p = [], els = form.elements;
	for (var i = 0; i < els.length; i++) {
		var el = els[i];
		if (!el.name || el.disabled || ((el.type == 'checkbox' || el.type == 'radio') && !el.checked)) continue;
		if (el.name == 'propertyValue') continue;
		if (el.name == 'propertyName') {
			var v = el.parentNode.querySelector('[name=propertyValue]');
			if (el.value && v && v.value) p.push(enc('propertyName', el.value), enc('propertyValue', v.value));
			continue;
		}
		if (el.value !== '' || !el.hasAttribute('data-skip-empty')) p.push(enc(el.name, el.value));
	}
	return p.join('&');
}
function ajax(url, data, callback) {
	var x = new XMLHttpRequest();
	x.open('POST', ctx + url, true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
	x.setRequestHeader('X-Requested-With', 'XMLHttpRequest');
	x.onreadystatechange = function() {
		if (x.readyState == 4) callback(x.status == 200 ? x.responseText : 'ajax:请求失败（' + x.status + '）');
	};
	x.send(data);
}
// 显示结果，成功返回true
function showResult(text, okText) {
	var m = document.getElementById('msg');
	var ok = text == 'success';
	var t = ok ? (okText || '操作成功。') : (text.indexOf('ajax:') == 0 ? text.substring(5) : text);
	if (m) m.textContent = t; else alert(t);
	return ok;
}
// 表格：grid.listUrl、查询表单searchForm、每行内容rowHtml(row)由页面给出
var grid = { listUrl: '', pageSize: 10, currPage: 1, totalCount: 0 };
function renderGrid(d) {
	grid.currPage = d.currPage;
	grid.totalCount = d.totalCount;
	var rows = d.rows || [], h = '';
	for (var i = 0; i < rows.length; i++) {
		h += '<tr><td><input type="checkbox" name="rowid" value="' + rows[i].id + '"/></td>' + rowHtml(rows[i]) + '</tr>';
	}
	document.getElementById('gridBody').innerHTML = h || '<tr><td colspan="20">没有数据</td></tr>';
	var pages = Math.max(1, Math.ceil(d.totalCount / grid.pageSize));
	document.getElementById('pager').innerHTML = '共 ' + d.totalCount + ' 条，第 ' + d.currPage + '/' + pages + ' 页 '
		+ (d.currPage > 1 ? '<a href="#" onclick="loadGrid(' + (d.currPage - 1) + ');return false;">上一页</a> ' : '')
		+ (d.currPage < pages ? '<a href="#" onclick="loadGrid(' + (d.currPage + 1) + ');return false;">下一页</a>' : '');
}
function loadGrid(page) {
	var form = document.getElementById('searchForm');
	var data = 'currPage=' + page + '&pageSize=' + grid.pageSize + (form ? '&' + formParams(form) : '');
	ajax(grid.listUrl, data, function(t) {
		var d;
		try { d = JSON.parse(t); } catch (e) { showResult(t); return; }
		renderGrid(d);
	});
}
// 表格中勾选的ID，逗号分隔
function checkedIds() {
	var ids = [], boxes = document.querySelectorAll('input[name=rowid]');
	for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) ids.push(boxes[i].value);
	return ids.join(',');
}
function deleteChecked(url) {
	var ids = checkedIds();
	if (!ids) { showResult('ajax:请先勾选要删除的记录。'); return; }
	if (!confirm('确定删除勾选的记录吗？')) return;
	ajax(url, enc('checkboxkeys', ids), function(t) {
		if (showResult(t, '删除成功。')) loadGrid(grid.currPage);
	});
}
// 勾选分配：比较勾选框当前状态与原状态（data-orig="1"），提交 ownerName=ownerId&addDataids=..&delDataids=..
function saveAssign(url, ownerName, ownerId) {
	var add = [], del = [], seen = {}, boxes = document.querySelectorAll('input[name=dataid]');
	for (var i = 0; i < boxes.length; i++) {
		var b = boxes[i];
		if (seen[b.value]) continue;
		seen[b.value] = true;
		var orig = b.getAttribute('data-orig') == '1';
		if (b.checked && !orig) add.push(b.value);
		if (!b.checked && orig) del.push(b.value);
	}
	ajax(url, enc(ownerName, ownerId) + '&' + enc('addDataids', add.join(',')) + '&' + enc('delDataids', del.join(',')), function(t) {
		if (showResult(t, '保存成功。')) {
			for (var i = 0; i < boxes.length; i++) boxes[i].setAttribute('data-orig', boxes[i].checked ? '1' : '0');
		}
	});
}
</script>
