/*
 * Executes one parameterised SELECT against the database described by a Jdbc definition and
 * returns the rows as JSON maps. invokeJdbc builds a data source from the definition's driver, URL
 * and credentials, resolves positional parameters from the incoming arguments and context, and
 * reads rows through a nested extractor that stops at a row limit. setQueryTimeout must be called
 * before invokeJdbc to replace the 10000 ms default.
 */
package net.drarara.v3.iam.utils.jdbc;

import com.alibaba.fastjson.JSONObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.utils.IfaceParamentsUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class JdbcTools {
	private final transient Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Held in milliseconds and converted to whole seconds only when handed to JdbcTemplate.
	 */
	private int	queryTimeout = 10000;
	private Jdbc jdbc;

	public JdbcTools(Jdbc jdbc) {
		this.jdbc = jdbc;
	}

	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
	}

	public Object invokeJdbc(Map<String, Object> inArgs, IfaceParameterContext context)
			throws InterfaceInvokeException {
		// A new DriverManagerDataSource on each call means connections are opened per invocation
		// and not reused.
		DriverManagerDataSource dataSource = new DriverManagerDataSource();
		try {
			// 1、加载JDBC驱动程序
			
			dataSource.setDriverClassName(this.jdbc.getDriverclass());
			// 2、提供JDBC连接的URL
			dataSource.setUrl(this.jdbc.getJdbcUrl());
			// 3、提供数据库的用户名和密码
			dataSource.setUsername(this.jdbc.getUsername());
			dataSource.setPassword(this.jdbc.getPassword());

			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			// Rounds up so that sub-second values still give a timeout: 10000 becomes 10 and 1500
			// becomes 2.
			jdbcTemplate.setQueryTimeout((int) Math.ceil(this.queryTimeout / 1000.0)); // 毫秒换算为JdbcTemplate所用的秒
			Object[] inparams = IfaceParamentsUtils.createParameterValues(this.jdbc, inArgs, context)
					.getParameterValues();
			// Row limit for the extractor. Single mode forces 1, negative counts become 0, and 0
			// means no limit, so a selectCount of -5 reads every row.
			int rowCount = this.jdbc.getSelectCount();
			if (this.jdbc.isSingle()) {
				rowCount = 1;
			} else if (rowCount < 0) {
				rowCount = 0;
			}
			ColumnMapRowMapper rowMapper = new ColumnMapRowMapper();
			List<Map<String, Object>> data = jdbcTemplate.query(this.jdbc.getSelectSql(),
					inparams, new CustomRowMapperResultSetExtractor(rowMapper, rowCount));
			// Single mode returns the first row's map instead of a list, or an empty JSONObject
			// when the query found nothing.
			if (this.jdbc.isSingle()) {
				if (data.size() > 0) {
					return data.get(0);
				} else {
					return new JSONObject();
				}
			}
			return data;
		} catch (Exception e) {
			logger.error("调用Jdbc获取结果集异常！", e);
			// Every failure, including driver loading and parameter resolution, is logged and then
			// rethrown wrapped in InterfaceInvokeException.
			throw new InterfaceInvokeException(e);
		}
	}

	/**
	 * Maps rows with the given column mapper but caps how many are read. maxCount is always
	 * overwritten by the constructor.
	 */
	class CustomRowMapperResultSetExtractor extends RowMapperResultSetExtractor<Map<String, Object>> {
		private int maxCount = 5;
		private ColumnMapRowMapper rowMapper;

		public CustomRowMapperResultSetExtractor(ColumnMapRowMapper rowMapper, int maxCount) {
			super(rowMapper);
			this.rowMapper = rowMapper;
			this.maxCount = maxCount;
		}

		@Override
		public List<Map<String, Object>> extractData(ResultSet rs) throws SQLException {
			List<Map<String, Object>> results = new ArrayList<Map<String, Object>>(this.maxCount);
			int rowNum = 0;
			while (rs.next()) {
				Map<String, Object> rowData = this.rowMapper.mapRow(rs, rowNum++);
				// Each row is wrapped in a JSONObject, so callers receive fastjson maps.
				results.add(new JSONObject(rowData));
				// The check runs after the add, so with maxCount 3 exactly three rows are read. A
				// maxCount of 0 or below never breaks the loop.
				if (this.maxCount > 0 && rowNum == this.maxCount) {
					break;
				}
			}
			return results;
		}
	}
}
