/*
 * Manages stored interface definitions and keeps two in-memory caches in step with them, one keyed
 * by id and one keyed by alias. Lookups check the matching cache first and fall back to the
 * database, caching any hit. Every update path writes through the DAO and then calls
 * fastUpdateIfaceCache, so both maps point at the saved entity. The caches are Hashtables, so each
 * single operation is synchronized, and they last as long as this manager instance.
 */
package net.drarara.v3.iam.manager.impl;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.iam.IfaceType;
import net.drarara.v3.iam.entity.DefineBean;
import net.drarara.v3.iam.entity.IfaceDefine;
import net.drarara.v3.iam.manager.InterfaceDefineManager;
import net.drarara.v3.iam.utils.jdbc.Jdbc;
import net.drarara.v3.iam.utils.webpost.Webpost;
import net.drarara.v3.iam.utils.webservice.WebService;

import org.apache.commons.lang.StringUtils;

public class InterfaceDefineManagerImpl extends BaseManagerImpl<IfaceDefine> implements InterfaceDefineManager { 
	
	
	/**
	 * Id-keyed cache. Entries are only added or replaced; nothing in this class removes them.
	 */
	private Map<Serializable, IfaceDefine> ifaceDefineCache = new Hashtable<Serializable, IfaceDefine>() ;
	
	/**
	 * Alias-keyed cache holding the same entity objects as ifaceDefineCache. Blank aliases are
	 * never stored.
	 */
	private Map<String, IfaceDefine> ifaceDefineAliasCache = new Hashtable<String, IfaceDefine>() ;
	

	public void updateInterfaceDefine(IfaceDefine data) {
		// Loads the persistent row and copies the editable fields onto it, so any field not copied
		// here keeps its stored value; modifyDate is always set to now.
		IfaceDefine updateData = dao.get(data.getId());
		updateData.setAlias(data.getAlias());
		updateData.setMender(data.getMender());
		updateData.setDefine(data.getDefine());
		updateData.setDescription(data.getDescription());
		updateData.setModifyDate(new Date());
		updateData.setIfaceType(data.getIfaceType());
		updateData.setTitle(data.getTitle());
		updateData.setType(data.getType());
		dao.update(updateData);
		// Refreshing the caches after dao.update stops them from serving the previous define.
		fastUpdateIfaceCache(updateData) ;
	}

	public IfaceDefine fastLoadIfaceDefine(Serializable defineId){
		IfaceDefine ifaceDefine = ifaceDefineCache.get(defineId) ;
		// On a miss this falls back to get and caches a found result. A missing id returns null
		// and is not cached, so every later call for it queries the database again.
		if(ifaceDefine == null){
			ifaceDefine = get(defineId) ;
			if(ifaceDefine != null){
				fastUpdateIfaceCache(ifaceDefine) ;
			}
		}
		return ifaceDefine ;
	}
	
	public IfaceDefine fastLoadIfaceDefineAlias(String defineAlias){
		IfaceDefine ifaceDefine = ifaceDefineAliasCache.get(defineAlias) ;
		if(ifaceDefine == null){
			// A definition found by alias is cached under both its id and its alias.
			ifaceDefine = findUniqueByCondition(Conditions.eq("alias", defineAlias)) ;
			if(ifaceDefine != null){
				fastUpdateIfaceCache(ifaceDefine) ;
			}
		}
		return ifaceDefine ;		
	}
	
	protected void fastUpdateIfaceCache(IfaceDefine ifaceDefine){
		// Example: id 7 is cached with alias "old" and saved again with alias "new". put returns
		// the old entity, "old" is removed, and then "new" maps to the new entity. If the alias
		// was cleared, only the removal happens.
		IfaceDefine cached = ifaceDefineCache.put(ifaceDefine.getId(), ifaceDefine) ;
		if(cached != null && StringUtils.isNotBlank(cached.getAlias())){
			ifaceDefineAliasCache.remove(cached.getAlias()) ; // 别名修改或清空时去掉旧别名
		}
		String alias = ifaceDefine.getAlias() ;
		if(StringUtils.isNotBlank(alias)){
			ifaceDefineAliasCache.put(alias, ifaceDefine) ;
		}
	}

	@Override
	public void updateBatch(long[] ids, DefineBean defineBean) {
		// For each id, the stored define JSON is parsed into the class matching the definition's
		// type, only the connection fields given in defineBean are overwritten, and the result is
		// serialized back. Other types, or a type whose part of defineBean is null, keep their
		// define text but are still saved and re-cached.
		for (long id : ids) {
			IfaceDefine ifaceDefine = get(id);
			String type = ifaceDefine.getType();
			String define = ifaceDefine.getDefine();
			if (IfaceType.WEBSERVICE.name().equals(type)) {
				WebService ws = defineBean.getWebservice();
				if (ws != null) {
					WebService wsObj = JSON.parseObject(define, WebService.class);
					wsObj.setWsdlUrl(ws.getWsdlUrl());
					wsObj.setServiceName(ws.getServiceName());
					wsObj.setPortName(ws.getPortName());
					define = JSON.toJSONString(wsObj);
				}
			}else if (IfaceType.JDBC.name().equals(type)) {
				Jdbc jdbc = defineBean.getJdbc();
				if (jdbc != null) {
					Jdbc jdbcObj = JSON.parseObject(define, Jdbc.class);
					jdbcObj.setDriverclass(jdbc.getDriverclass());
					jdbcObj.setJdbcUrl(jdbc.getJdbcUrl());
					jdbcObj.setUsername(jdbc.getUsername());
					jdbcObj.setPassword(jdbc.getPassword());
					define = JSON.toJSONString(jdbcObj);
				}
			}else if (IfaceType.WEBPOST.name().equals(type)) {
				Webpost wp = defineBean.getWebpost();
				if (wp != null) {
					Webpost wpObj = JSON.parseObject(define, Webpost.class);
					wpObj.setUrl(wp.getUrl());
					define = JSON.toJSONString(wpObj);
				}
			}
			ifaceDefine.setDefine(define);
			update(ifaceDefine);
			fastUpdateIfaceCache(ifaceDefine);
		}
		
	}

}
