/*
 * Turns role-to-menu grant rows into a map from menu id to the function names allowed on that
 * menu. Both lookups load the RoleMenuItem rows for one role or for several roles. They then share
 * one merge step that splits each comma-separated functions value and unions the names per menu in
 * sets, so duplicates across roles collapse.
 */
package net.drarara.v3.security.dao.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.RoleMenuItemDao;
import net.drarara.v3.security.entity.RoleMenuItem;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;

public class RoleMenuItemDaoImpl extends HibernateSequenceBaseDaoImpl<RoleMenuItem> implements RoleMenuItemDao{

	public Map<String, String[]> getRoleMenuItem(String roleName) {
		// Spring's Assert.hasLength throws IllegalArgumentException for a null or empty role name.
		Assert.hasLength(roleName);
		List<RoleMenuItem> rms = findByProperty("role", roleName);
		return createMenuItemFunctionMap(rms);
	}
	
	public Map<String, String[]> getRoleMenuItem(String... roles){
		// No roles returns an empty map and keeps an empty list out of the in clause.
		if(roles==null || roles.length==0){
			return Collections.emptyMap();
		}
		List<RoleMenuItem> rms = createQuery("from RoleMenuItem r where r.role in(:roles)").setParameterList("roles", roles).list();
		return createMenuItemFunctionMap(rms);
	}
	
	private Map<String, String[]> createMenuItemFunctionMap(List<RoleMenuItem> rms){
		Map<String, Set<String>> tempResult = new HashMap<String, Set<String>>();
		for (RoleMenuItem item : rms) {
			// Defaults to no functions, so a blank value still registers its menu with an empty
			// array.
			String[] arrayFunctions = {};
			String functions = item.getFunctions();
			if(StringUtils.isNotBlank(functions)){
				// Names are split on commas but not trimmed, so "edit, del" yields " del" with its
				// leading space.
				arrayFunctions = StringUtils.split(functions, ',');
			}
			String menuId = item.getMenuId();
			// Rows (m1, "add,edit") and (m1, "edit,del") merge into m1 with add, edit and del.
			Set<String> funs = tempResult.get(menuId);
			if(funs==null){
				funs = new HashSet<String>();
				tempResult.put(menuId, funs);
			}
			for(String fun : arrayFunctions){
				funs.add(fun);
			}
		}
		Map<String, String[]> result = new HashMap<String, String[]>();
		for(Map.Entry<String, Set<String>> entry : tempResult.entrySet()){
			Set<String> funsets = entry.getValue();
			// Array order follows the HashSet, not the order of the rows or their functions.
			result.put(entry.getKey(), funsets.toArray(new String[funsets.size()]));
		}	
		return result;
	}
}
