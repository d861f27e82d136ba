/*
 * Entry point for running stored or ad hoc interface definitions. Calls by id or alias resolve the
 * definition through the manager's caches and turn its type string into an IfaceType with valueOf.
 * Every invocation path ends in the four-argument invokeInterface, which picks an InterfaceInvoker
 * from the factory and passes it the define JSON, the args and an optional parameter context. The
 * manager and the factory are supplied through setters, and both must be set before any call. The
 * query and update methods delegate to the manager.
 */
package net.drarara.v3.iam.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.iam.IfaceType;
import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.entity.DefineBean;
import net.drarara.v3.iam.entity.IfaceDefine;
import net.drarara.v3.iam.manager.InterfaceDefineManager;
import net.drarara.v3.iam.utils.IfaceBodyDefine;
import net.drarara.v3.iam.utils.InterfaceInvoker;
import net.drarara.v3.iam.utils.InterfaceInvokerFactory;

public class InterfaceServiceImpl implements InterfaceService {

	private InterfaceDefineManager interfaceDefineManager ;
	
	private InterfaceInvokerFactory interfaceInvokerFactory ;
	
	@Override
	public Object invokeInterface(Serializable interfaceId, Map<String, Object> args) throws InterfaceInvokeException {
		// A null context means only args reach the invoker.
		return invokeInterfaceById(interfaceId, null, args) ;
	}

	@Override
	public Object invokeInterfaceAlias(String interfaceAlias, Map<String, Object> args)
			throws InterfaceInvokeException {
		return invokeInterfaceByAlias(interfaceAlias, null, args);
	}

	@Override
	public Object invokeInterface(String defineJson, IfaceType ifaceType, Map<String, Object> args) throws InterfaceInvokeException {
		return invokeInterface(defineJson, ifaceType, null, args) ;
	}
	
	@Override
	@Deprecated
	public Object invokeInterfaceDynamic(Serializable interfaceId, DynamicParameterValueGetter valueGetter,
			Map<String, Object> args) throws InterfaceInvokeException {
		// Same lookup as invokeInterfaceById. A DynamicParameterValueGetter is an
		// IfaceParameterContext, so it is passed through unchanged.
		IfaceDefine interfaceDef = interfaceDefineManager.fastLoadIfaceDefine(interfaceId) ;
		if(interfaceDef == null){
			throw new InterfaceInvokeException("InterfaceDefine not found in id [" + interfaceId + "]") ;  
		}
		return invokeInterface(interfaceDef.getDefine(), IfaceType.valueOf(interfaceDef.getType()), valueGetter, args) ;
	}

	@Override
	@Deprecated
	public Object invokeInterfaceDynamicAlias(String interfaceAlias, DynamicParameterValueGetter valueGetter,
			Map<String, Object> args) throws InterfaceInvokeException {
		IfaceDefine interfaceDef = interfaceDefineManager.fastLoadIfaceDefineAlias(interfaceAlias) ;
		if(interfaceDef == null){
			throw new InterfaceInvokeException("InterfaceDefine not found in alias[" + interfaceAlias + "]") ;  
		}
		return invokeInterface(interfaceDef.getDefine(), IfaceType.valueOf(interfaceDef.getType()), valueGetter, args) ;
	}

	@Override
	public Object invokeInterfaceById(Serializable interfaceId, IfaceParameterContext valueGetter,
			Map<String, Object> args) throws InterfaceInvokeException {
		IfaceDefine interfaceDef = interfaceDefineManager.fastLoadIfaceDefine(interfaceId) ;
		if(interfaceDef == null){
			// A missing definition is reported as an InterfaceInvokeException rather than returned
			// as null.
			throw new InterfaceInvokeException("InterfaceDefine not found in id [" + interfaceId + "]") ;  
		}
		// IfaceType.valueOf throws IllegalArgumentException when the stored type string is not an
		// exact constant name; for example, "jdbc" in lower case fails.
		return invokeInterface(interfaceDef.getDefine(), IfaceType.valueOf(interfaceDef.getType()), valueGetter, args) ;
	}

	@Override
	public Object invokeInterfaceByAlias(String interfaceAlias, IfaceParameterContext valueGetter,
			Map<String, Object> args) throws InterfaceInvokeException {
		IfaceDefine interfaceDef = interfaceDefineManager.fastLoadIfaceDefineAlias(interfaceAlias) ;
		if(interfaceDef == null){
			throw new InterfaceInvokeException("InterfaceDefine not found in alias[" + interfaceAlias + "]") ;  
		}
		return invokeInterface(interfaceDef.getDefine(), IfaceType.valueOf(interfaceDef.getType()), valueGetter, args) ;
	}

	@Override
	public Object invokeInterface(String defineJson, IfaceType ifaceType, IfaceParameterContext context,
			Map<String, Object> args) throws InterfaceInvokeException {
		// A null invoker means the factory has nothing for this type, and it is reported as an
		// InterfaceInvokeException.
		InterfaceInvoker invoker = interfaceInvokerFactory.getInterfaceInvoker(ifaceType) ;
		if(invoker == null){
			throw new InterfaceInvokeException("InterfaceDefine type not found[" + ifaceType + "]") ; 
		}
		return invoker.invoker(defineJson, args, context) ;
	}

	public void setInterfaceDefineManager(InterfaceDefineManager interfaceDefineManager) {
		this.interfaceDefineManager = interfaceDefineManager;
	}

	public void setInterfaceInvokerFactory(InterfaceInvokerFactory interfaceInvokerFactory) {
		this.interfaceInvokerFactory = interfaceInvokerFactory;
	}

	public Collection<IfaceDefine> getSupplierInterfaceDefines(String ifaceType){
		Collection<Condition> conditions = new ArrayList<Condition>() ;
		conditions.add(Conditions.eq("ifaceType",ifaceType)) ;
		// Matches definitions whose ifaceType property equals the given string exactly.
		return interfaceDefineManager.findByCondition(conditions.toArray(new Condition[conditions.size()])) ;
	}
	
	@Override
	public Collection<IfaceDefine> getInterfaceDefinesByConditions(Condition[] conditions) {
		return interfaceDefineManager.findByCondition(conditions) ;
	}
	
	@Override
	public Map<String,String> getIfacesType(){
		// Returns the shared unmodifiable map, so callers cannot change it. Its keys are enum
		// names, and it offers WEBPOST, WEBSERVICE, JDBC and MEMORY but not SOCKET or MQ.
		return IfaceType.IFACE_TYPE_MAP;
	}

	@Override
	public IfaceDefine getInterfaceDefine(Serializable interfaceId) {
		// Reads through manager.get and bypasses the caches.
		return interfaceDefineManager.get(interfaceId);
	}

	@Override
	public IfaceDefine updateInterfaceDefine(IfaceDefine ifaceDefine) {
		interfaceDefineManager.updateInterfaceDefine(ifaceDefine); // 同时刷新ID与别名缓存
		// After updateInterfaceDefine the id cache holds the saved entity, so this returns that
		// instance without another query.
		return interfaceDefineManager.fastLoadIfaceDefine(ifaceDefine.getId());
	}
	
	@Override
	public IfaceBodyDefine getInterfaceBodyDefine(Serializable interfaceId){
		// Uses manager.get, not the cache, and passes the type string straight to the factory. An
		// unknown type surfaces as a plain RuntimeException, unlike the InterfaceInvokeException
		// of the invoke paths.
		IfaceDefine interfaceDef = interfaceDefineManager.get(interfaceId);
		InterfaceInvoker invoker = interfaceInvokerFactory.getInterfaceInvoker(interfaceDef.getType()) ;
		if(invoker == null){
			throw new RuntimeException("InterfaceDefine type not found[" + interfaceDef.getType() + "]") ; 
		}
		return invoker.getInterfaceBodyDefine(interfaceDef.getDefine()) ;
	}

	@Override
	public void updateBatch(long[] ids, DefineBean defineBean) {
		// The manager also refreshes both caches for each id it rewrites.
		interfaceDefineManager.updateBatch(ids,defineBean);
		
	}

}
