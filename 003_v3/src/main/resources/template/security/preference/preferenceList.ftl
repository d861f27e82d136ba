<table border="1" cellspacing="0" cellpadding="4">
<tr><th>首选项</th><th>说明</th><th>类型</th><th>当前值</th><th>修改</th></tr>
<#list preferences as p>
<#assign inputId = "pref_" + p?index>
<#if !(p.value??)><#assign v = ""><#elseif p.value?is_boolean><#assign v = p.value?c><#elseif p.value?is_number><#assign v = p.value?c><#else><#assign v = p.value?string></#if>
<tr>
<td>${p.title!p.key}<br/><small>${p.key}</small></td>
<td>${p.description!}</td>
<td>${p.type!}</td>
<td id="${inputId}_value">${v?html}</td>
<td><#if p.modifiable><input type="text" id="${inputId}" value="${v?html}"/> <button type="button" onclick="updatePreference('${p.key}', '${inputId}')">修改</button> <span id="${inputId}_msg"></span><#else>不可修改</#if></td>
</tr>
<#else>
<tr><td colspan="5">该模块没有首选项。</td></tr>
</#list>
</table>
