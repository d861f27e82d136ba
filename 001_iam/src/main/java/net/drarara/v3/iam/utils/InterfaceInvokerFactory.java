/*
 * Maps each interface type to the invoker that executes it. The map is filled only in
 * afterLoaderV3Context. That method builds the JDBC, web post and web service invokers with the
 * injected IamPreferenceUtils, and the memory invoker without it. So setPreferenceUtils has to run
 * first, and lookups made before initialization return null.
 */
package net.drarara.v3.iam.utils;

import java.util.HashMap;
import java.util.Map;

import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.iam.IfaceType;
import net.drarara.v3.iam.utils.jdbc.JdbcInterfaceInvoker;
import net.drarara.v3.iam.utils.memory.DynamicClassInvoker;
import net.drarara.v3.iam.utils.webpost.WebpostInterfaceInvoker;
import net.drarara.v3.iam.utils.webservice.WebServiceInterfaceInvoker;

/**
 * 接口调用执行工厂
 * 
 *
 */
public class InterfaceInvokerFactory implements V3InitializingBean {
	
	private IamPreferenceUtils preferenceUtils;
	
	public InterfaceInvokerFactory() {
	}
	
	public void setPreferenceUtils(IamPreferenceUtils preferenceUtils) {
		this.preferenceUtils = preferenceUtils;
	}
	
	private Map<IfaceType, InterfaceInvoker> invokers = new HashMap<IfaceType, InterfaceInvoker>();
	
	/**
	 * 获取某个类型的接口调用器
	 * @param type 接口类型
	 * @return 接口调用器，未注册时为null
	 */
	public InterfaceInvoker getInterfaceInvoker(IfaceType type) {
		return invokers.get(type);
	}
	
	/**
	 * 获取某个类型的接口调用器
	 * @param type 接口类型
	 * @return 接口调用器，未注册时为null
	 */
	public InterfaceInvoker getInterfaceInvoker(String type) {
		// IfaceType.valueOf throws IllegalArgumentException for a name that is not a constant, and
		// NullPointerException for null, instead of returning null.
		return getInterfaceInvoker(IfaceType.valueOf(type));
	}
	
	@Override
	public void afterLoaderV3Context() throws Exception {
		invokers.put(IfaceType.JDBC, new JdbcInterfaceInvoker(preferenceUtils));
		invokers.put(IfaceType.WEBPOST, new WebpostInterfaceInvoker(preferenceUtils));
		invokers.put(IfaceType.WEBSERVICE, new WebServiceInterfaceInvoker(preferenceUtils));
		// Calling this again replaces all four entries with new invoker instances, since put
		// overwrites by key.
		invokers.put(IfaceType.MEMORY, new DynamicClassInvoker());
	}
	

}
