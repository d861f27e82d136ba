<#-- 各类型共用的参数定义：参数顺序、锁定参数、参数默认值 -->
	<tr><td>参数顺序</td><td><input type="text" name="_paraOradering" size="60" value="${((def.paraOradering)![])?join(',')?html}"> 参数名称，逗号分隔</td></tr>
	<tr><td>锁定参数</td><td><input type="text" name="_locks" size="60" value="${((def.locks)![])?join(',')?html}"> 值不允许调用者修改的参数，逗号分隔</td></tr>
	<tr><td>参数默认值</td><td><textarea name="_parameters" rows="3" cols="60"><#list ((def.parameters)!{}) as key, value>${key?html}=${value?string?html}
</#list></textarea><br>每行一个：参数名称=值（可用 ${r"${p.参数名}"}、${r"${d.参数名}"}）</td></tr>
