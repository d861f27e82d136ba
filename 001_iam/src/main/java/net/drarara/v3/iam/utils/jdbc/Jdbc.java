/*
 * Definition body for an interface that runs a SQL query over JDBC. It holds the driver class,
 * connection URL, credentials, a select statement with ? placeholders, a row limit and a
 * single-record flag. The placeholders are filled from the inherited parameters in the order given
 * by getParaOradering.
 */
package net.drarara.v3.iam.utils.jdbc;

import net.drarara.v3.iam.utils.AbstractIfaceBodyDefine;

/**
 * JDBC接口定义：数据库连接及查询语句
 */
public class Jdbc extends AbstractIfaceBodyDefine {

	/** JDBC驱动类 */
	private String driverclass;

	/** JDBC连接URL */
	private String jdbcUrl;

	/** 数据库用户名 */
	private String username;

	/** 数据库密码 */
	private String password;

	/** 查询语句，参数以?表示，按参数顺序传入 */
	private String selectSql;

	/** 最多返回的记录数，小于等于0时不限 */
	private int selectCount;

	/** 是否只返回一条记录 */
	private boolean single;

	public String getDriverclass() {
		return driverclass;
	}

	public void setDriverclass(String driverclass) {
		this.driverclass = driverclass;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		// Returned as plain text, exactly as stored in the definition.
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSelectSql() {
		return selectSql;
	}

	public void setSelectSql(String selectSql) {
		this.selectSql = selectSql;
	}

	public int getSelectCount() {
		// A value of 0 or below means no limit, so a definition that never sets this field, and
		// keeps the int default 0, returns all rows.
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	public boolean isSingle() {
		return single;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}
}
