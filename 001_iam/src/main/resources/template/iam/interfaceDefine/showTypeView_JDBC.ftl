<#-- JDBC接口定义字段 -->
<input type="hidden" name="_defineName" value="jdbc">
<table>
	<tr><td>驱动类</td><td><input type="text" name="define.jdbc.driverclass" size="60" value="${((def.driverclass)!'org.h2.Driver')?html}"></td></tr>
	<tr><td>连接URL</td><td><input type="text" name="define.jdbc.jdbcUrl" size="60" value="${((def.jdbcUrl)!'')?html}"></td></tr>
	<tr><td>用户名</td><td><input type="text" name="define.jdbc.username" value="${((def.username)!'')?html}"></td></tr>
	<tr><td>密码</td><td><input type="password" name="define.jdbc.password" value="${((def.password)!'')?html}"></td></tr>
	<tr><td>查询语句</td><td><textarea name="define.jdbc.selectSql" rows="3" cols="60">${((def.selectSql)!'')?html}</textarea><br>参数以 ? 表示，按参数顺序传入</td></tr>
	<tr><td>最多记录数</td><td><input type="text" name="define.jdbc.selectCount" value="${((def.selectCount)!0)?c}"> 0表示不限</td></tr>
	<tr><td>单条记录</td><td><input type="checkbox" name="define.jdbc.single" value="true"<#if (def.single)!false> checked</#if>> 只返回第一条记录</td></tr>
<#include "_params.ftl">
</table>
<#include "_test.ftl">
