package net.drarara.v3.iam.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.iam.IfaceType;
import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.entity.DefineBean;
import net.drarara.v3.iam.entity.IfaceDefine;
import net.drarara.v3.iam.utils.IfaceBodyDefine;

/**
 * Entry point for running stored definitions, looked up by id or alias, or ad-hoc JSON
 * definitions.
 */
public interface InterfaceService extends PublicBean {
	
	public String WEB_URL_HEAD_PARAMETERS = "_web_url_head" ;
	
	/**
	 * Execute an interface define by interface-id which has stored in definition pool which's maintenance
	 * is supplied by system. 
	 * @param interfaceId the interface definition
	 * @param args the parameters that will pass to invoker, this is context parameters which define interface based.
	 * @return the result of interface invoke.
	 * @throws InterfaceInvokeException
	 */
	public abstract Object invokeInterface( Serializable interfaceId, Map<String, Object> args ) throws InterfaceInvokeException ;
	
	/**
	 * Identity by interface define alias in definition pool but not by id.
	 * @param interfaceAlias
	 * @param args
	 * @return
	 * @throws InterfaceInvokeException
	 */
	public abstract Object invokeInterfaceAlias(String interfaceAlias, Map<String, Object> args) throws InterfaceInvokeException ;
	
	/**
	 * Execute an interface direct by definition supplied, this is a random interface define.
	 * @param defineJson the define json
	 * @param ifaceType the interface type
	 * @param args the parameters that pass to invoker
	 * @return the result of interface
	 * @throws InterfaceInvokeException
	 */
	public abstract Object invokeInterface(String defineJson, IfaceType ifaceType, Map<String, Object> args) throws InterfaceInvokeException ;
	

	/*
	 * 以下两个简单服务接口，仅为兼容老版本使用
	 */
	@Deprecated
	public abstract Object invokeInterfaceDynamic(Serializable interfaceId, DynamicParameterValueGetter valueGetter, Map<String, Object> args) throws InterfaceInvokeException ;
	
	@Deprecated
	public abstract Object invokeInterfaceDynamicAlias(String interfaceAlias, DynamicParameterValueGetter valueGetter, Map<String, Object> args) throws InterfaceInvokeException ;
	
	
	/**
	 * valueGetter may be null; the plain invokeInterface overloads pass null.
	 */
	public abstract Object invokeInterfaceById(Serializable interfaceId, IfaceParameterContext valueGetter, Map<String, Object> args) throws InterfaceInvokeException ;
	

	/**
	 * Same as invokeInterfaceById, but resolves the definition by alias.
	 */
	public abstract Object invokeInterfaceByAlias(String interfaceAlias, IfaceParameterContext valueGetter, Map<String, Object> args) throws InterfaceInvokeException ;

	/**
	 * All other invoke methods end here once the define JSON and type are known.
	 */
	public abstract Object invokeInterface(String defineJson, IfaceType ifaceType, IfaceParameterContext context, Map<String, Object> args) throws InterfaceInvokeException ;
	
	
	public IfaceDefine getInterfaceDefine(Serializable interfaceId) ;
	
	/**
	 * 获取值替换的接口定义结构
	 * @param interfaceId
	 * @return
	 */
	public IfaceBodyDefine getInterfaceBodyDefine(Serializable interfaceId) ;
		
	/**
	 * Matches definitions whose ifaceType property equals the given value.
	 */
	public abstract Collection<IfaceDefine> getSupplierInterfaceDefines(String ifaceType) ;
	
	public abstract Collection<IfaceDefine> getInterfaceDefinesByConditions(Condition[] conditions) ;
	
	/**
	 * Display names keyed by IfaceType name, in display order. The map is unmodifiable.
	 */
	public abstract Map<String,String> getIfacesType();

	/**
	 * Returns the definition as reloaded after saving, not the argument.
	 */
	public IfaceDefine updateInterfaceDefine(IfaceDefine ifaceDefine) ;
	
	
	public abstract void updateBatch(long[] ids,DefineBean defineBean) ;
}
