<#-- 新增/修改接口定义的表单；editMode、curType、def 由 enterAdd.ftl / enterEdit.ftl 设置 -->
<form id="defineForm" onsubmit="saveDefine(); return false;">
<#if editMode><input type="hidden" name="data.id" value="${data.id?c}"></#if>
<table>
	<tr><td>标题</td><td><input type="text" name="data.title" size="40" value="${((data.title)!'')?html}"></td></tr>
	<tr><td>别名</td><td><input type="text" name="data.alias" size="40" value="${((data.alias)!'')?html}"></td></tr>
	<tr><td>接口分类</td><td><input type="text" name="data.ifaceType" size="40" value="${((data.ifaceType)!'')?html}"></td></tr>
	<tr><td>描述</td><td><textarea name="data.description" rows="2" cols="60">${((data.description)!'')?html}</textarea></td></tr>
	<tr><td>类型</td><td><select name="data.type" onchange="changeType(this.value)" required>
		<option value="">请选择</option>
		<#list types?keys as key><option value="${key}"<#if key == curType> selected</#if>>${types[key]?html}</option></#list>
	</select></td></tr>
</table>
<div id="typeView"><#if curType?has_content && types[curType]??><#include "showTypeView_" + curType + ".ftl"></#if></div>
<p><button type="submit">保存</button> <a href="${base}/iam/interfaceDefine_manager.action">返回列表</a></p>
</form>
<pre id="saveResult"></pre>

<#include "_script.ftl">
<script>
var TEST_METHODS = {
	JDBC: 'jdbcInterfaceDefine_testJdbc',
	WEBSERVICE: 'webServiceInterfaceDefine_testWebservice',
	WEBPOST: 'webpostInterfaceDefine_testWebpost',
	MEMORY: 'memoryInterfaceDefine_testMemory'
};

function currentType() {
	return document.querySelector('#defineForm [name="data.type"]').value;
}

function changeType(type) {
	var view = document.getElementById('typeView');
	view.innerHTML = '';
	if (!type) return;
	iamPost('interfaceDefine_showTypeView', new URLSearchParams({type: type}), function(text) {
		view.innerHTML = text;
	});
}

function saveDefine() {
	var form = document.getElementById('defineForm');
	iamPost('interfaceDefine_${editMode?then("edit", "add")}', iamFormParams(form), function(text) {
		if (text.indexOf('ajax:') == 0) {
			iamShow('saveResult', text.substring(5));
			return;
		}
		try {
			var json = JSON.parse(text);
			if (json.result == 'success') {
				<#if editMode>iamShow('saveResult', '保存成功');<#else>location.href = IAM_BASE + 'interfaceDefine_enterEdit.action?dataid=' + json.id;</#if>
				return;
			}
		} catch (e) {
		}
		iamShow('saveResult', text);
	});
}

/* 试调用：用表单中（未保存的）定义及测试参数调用接口 */
function testCall() {
	var method = TEST_METHODS[currentType()];
	if (!method) return;
	iamShow('testResult', '调用中……');
	iamPost(method, iamFormParams(document.getElementById('defineForm')), function(text) {
		iamShow('testResult', text);
	});
}

function setField(name, value) {
	document.querySelector('#defineForm [name="' + name + '"]').value = value;
}

function clearNode(node) {
	while (node.firstChild) node.removeChild(node.firstChild);
}

function addLink(parent, text, onclick) {
	var li = document.createElement('li');
	var a = document.createElement('a');
	a.href = 'javascript:void(0)';
	a.textContent = text;
	a.onclick = onclick;
	li.appendChild(a);
	parent.appendChild(li);
}

/* 读取WSDL，列出服务/端口/方法，点击后填入定义 */
function readWsdl() {
	var out = document.getElementById('wsdlDefine');
	clearNode(out);
	out.textContent = '读取中……';
	var wsdl = document.querySelector('#defineForm [name="define.webservice.wsdlUrl"]').value;
	iamPost('webServiceInterfaceDefine_webserviceDefine', new URLSearchParams({wsdl: wsdl}), function(text) {
		clearNode(out);
		var json = JSON.parse(text);
		if (json.result != 'success') {
			out.textContent = json.message + '\n' + (json.exception || '');
			return;
		}
		var ul = document.createElement('ul');
		Object.keys(json.define).forEach(function(service) {
			var ports = json.define[service];
			Object.keys(ports).forEach(function(port) {
				var methods = ports[port];
				Object.keys(methods).forEach(function(method) {
					var params = methods[method];
					var inNames = [], desc = [];
					params.forEach(function(p) {
						desc.push(p.name + ':' + p.dataType + ':' + p.mode);
						if (p.mode != 'OUT') inNames.push(p.name);
					});
					addLink(ul, service + ' / ' + port + ' / ' + method + '(' + desc.join(', ') + ')', function() {
						setField('define.webservice.serviceName', service);
						setField('define.webservice.portName', port);
						setField('define.webservice.methodName', method);
						setField('_paraOradering', inNames.join(','));
					});
				});
			});
		});
		out.appendChild(document.createTextNode(json.message));
		out.appendChild(ul);
	});
}

/* 列出类（或DynamicBean）的公共方法，点击后填入定义 */
function readClass() {
	var out = document.getElementById('classDefine');
	clearNode(out);
	out.textContent = '读取中……';
	var ps = new URLSearchParams({
		beanType: document.querySelector('#defineForm [name="define.memory.beanType"]').value,
		className: document.querySelector('#defineForm [name="define.memory.className"]').value
	});
	iamPost('memoryInterfaceDefine_memoryDefine', ps, function(text) {
		clearNode(out);
		var json = JSON.parse(text);
		if (json.result != 'success') {
			out.textContent = json.message + '\n' + (json.exception || '');
			return;
		}
		var ul = document.createElement('ul');
		Object.keys(json.define).forEach(function(method) {
			var params = json.define[method];
			addLink(ul, method + ' ' + JSON.stringify(params), function() {
				setField('define.memory.methodName', method);
				setField('_paraOradering', Object.keys(params).join(','));
			});
		});
		out.appendChild(document.createTextNode(json.message));
		out.appendChild(ul);
	});
}
</script>
