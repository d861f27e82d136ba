/*
 * Contract for supplying named parameter values, as a map, to interface invokers.
 */
package net.drarara.v3.iam.service;

import java.util.Map;

/**
 * 对指定变量名的参数取值替代
 */
public interface IfaceParameterContext {
	
	
	public static final String CONTEXT_COMPARE_PARA = "p" ;
	
	public static final String CONTEXT_COMPARE_DEFINE = "d" ;
	
	public Map<String, Object> getParameterValue() ;
	
}
