<#-- 接口定义页面共用脚本：收集表单参数（以_开头的输入框拼成define.<类型>.*参数）、AJAX提交 -->
<script>
var IAM_BASE = '${base}/iam/';

function iamPost(action, params, callback) {
	var x = new XMLHttpRequest();
	x.open('POST', IAM_BASE + action + '.action', true);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded;charset=UTF-8');
	x.onreadystatechange = function() {
		if (x.readyState == 4) callback(x.responseText, x.status);
	};
	x.send(params ? params.toString() : '');
}

function iamSplit(value) {
	var result = [];
	var items = value.split(',');
	for (var i = 0; i < items.length; i++) {
		var v = items[i].trim();
		if (v != '') result.push(v);
	}
	return result;
}

/* 表单参数：_paraOradering、_locks、_test（逗号分隔）及_parameters（每行 名称=值）拼成 define.<类型>.* */
function iamFormParams(form) {
	var ps = new URLSearchParams();
	var dn = form.querySelector('[name=_defineName]');
	dn = dn ? dn.value : null;
	for (var i = 0; i < form.elements.length; i++) {
		var el = form.elements[i];
		if (!el.name || el.disabled) continue;
		if ((el.type == 'checkbox' || el.type == 'radio') && !el.checked) continue;
		if (el.name.charAt(0) != '_') {
			ps.append(el.name, el.value);
			continue;
		}
		if (!dn || el.name == '_defineName') continue;
		var prefix = 'define.' + dn + '.';
		if (el.name == '_paraOradering' || el.name == '_locks') {
			var items = iamSplit(el.value);
			for (var j = 0; j < items.length; j++) ps.append(prefix + el.name.substring(1), items[j]);
		} else if (el.name == '_test') {
			if (el.value.trim() != '') {
				var tests = el.value.split(',');
				for (var k = 0; k < tests.length; k++) ps.append(prefix + 'test', tests[k].trim());
			}
		} else if (el.name == '_parameters') {
			var lines = el.value.split('\n');
			for (var m = 0; m < lines.length; m++) {
				var line = lines[m].trim();
				var eq = line.indexOf('=');
				if (eq > 0) ps.append(prefix + "parameters['" + line.substring(0, eq).trim() + "']", line.substring(eq + 1).trim());
			}
		}
	}
	return ps;
}

function iamShow(id, text) {
	document.getElementById(id).textContent = text;
}
</script>
