/*
 * Reads and rewrites the SEC_MODULE_ROLE link table of module ids and role ids through the Spring
 * JdbcTemplate rather than through the ORM. The two lookups run plain SELECT statements and turn
 * each row map into a list element. The two update methods replace every link for one role or one
 * module. They delete the existing rows first and then batch-insert one row per given id, so a
 * null or empty array leaves that key with no links.
 */
package net.drarara.v3.security.dao.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.PreferenceDao;
import net.drarara.v3.security.entity.Preference;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class PreferenceDaoImpl extends HibernateSequenceBaseDaoImpl<Preference> implements PreferenceDao{

	@SuppressWarnings("unchecked")
	public List<String> findModuleIdByRole(Serializable[] roleIds) {
		// Null or empty input returns an empty list without querying, which also avoids an empty
		// IN clause.
		if(roleIds==null || roleIds.length==0){
			return Collections.emptyList();
		}
		StringBuffer sql = new StringBuffer("SELECT MODULEID_ FROM SEC_MODULE_ROLE WHERE roleid_ in (");
		// Builds one placeholder per role id, so three ids give "?,?,?" and each id binds as its
		// own parameter.
		sql.append(StringUtils.repeat("?", ",", roleIds.length));
		sql.append(')');
		// The Serializable array passes as the Object varargs of queryForList, one id per
		// placeholder in order.
		Object[] ids = roleIds;
		List<?> tempResult = getJdbcTemplate().queryForList(sql.toString(), ids);
		List<String> result = new ArrayList<String>();
		for (int i=0; i<tempResult.size(); i++) {
			Map<?, ?> map = (Map<?, ?>) tempResult.get(i);
			String moduleId = (String) map.get("MODULEID_");
			result.add(moduleId);
		}
		return result;
	}

	
	@Override
	public void updateRoleModule(final Serializable roleId, final String[] moduleids) {
		// The delete runs even when no module ids are given, which clears every link of the role.
		getJdbcTemplate().update("DELETE FROM SEC_MODULE_ROLE WHERE roleid_ = ?", roleId);
		if(moduleids!=null && moduleids.length>0){
			getJdbcTemplate().batchUpdate("INSERT INTO SEC_MODULE_ROLE(MODULEID_, ROLEID_) VALUES (?, ?)",new BatchPreparedStatementSetter(){
				@Override
				public int getBatchSize() {
					// One batch entry per module id, all sharing the same role id.
					return moduleids.length;
				}
	
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setString(1, moduleids[i]);
					// The role id must be a Long at runtime, or this cast throws
					// ClassCastException.
					ps.setLong(2, (Long)roleId);
				}
				
			});
		}
	}

	
	@Override
	public void updateModuleRole(final String moduleid,final Serializable[] roleIds) {
		// The delete runs even when no role ids are given, which clears every link of the module.
		getJdbcTemplate().update("DELETE FROM SEC_MODULE_ROLE WHERE moduleid_ = ?", moduleid);
		if(roleIds!=null && roleIds.length>0){
			getJdbcTemplate().batchUpdate("INSERT INTO SEC_MODULE_ROLE(MODULEID_, ROLEID_) VALUES (?, ?)",new BatchPreparedStatementSetter(){
				@Override
				public int getBatchSize() {
					return roleIds.length;
				}
				
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					ps.setString(1, moduleid);
					// Each role id must be a Long at runtime, or this cast throws
					// ClassCastException.
					ps.setLong(2, (Long)roleIds[i]);
				}
				
			});
		}
	}

	
	/**
	 * Role ids may come back as a Number or as a String, depending on the column type. Both forms
	 * become Long. Null values are logged and skipped, and values of any other type are dropped
	 * without a log entry.
	 */
	public List<Long> findRoleIdByModule(String moduleid) {
		String sql = "SELECT roleid_ FROM SEC_MODULE_ROLE WHERE moduleid_ = ?";
		List<?> tempResult = getJdbcTemplate().queryForList(sql,moduleid);
		List<Long> result = new ArrayList<Long>();
		for (int i=0; i<tempResult.size(); i++) {
			Map<?, ?> map = (Map<?, ?>) tempResult.get(i);
			Object roleIdObj = map.get("ROLEID_");
			if(roleIdObj!=null){
				if(roleIdObj instanceof Number){
					Number roleId = (Number)roleIdObj;
					result.add(roleId.longValue());
				}else if(roleIdObj instanceof String){
					// NumberUtils.toLong gives 0 for text that is not a number, so a 0 result is
					// treated as unusable and skipped; a literal "0" is dropped as well.
					Long roleId = NumberUtils.toLong(roleIdObj.toString());
					if(roleId==0l){
						logger.warn("findRoleIdByModule get roleId is default value 0l, ignore it, source is:"+roleIdObj);
						continue;
					}
					result.add(roleId);
				}
			}else{
				logger.warn("findRoleIdByModule get roleId is null, ignore it.");
			}
		}
		return result;
	}
}
