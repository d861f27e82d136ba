/*
 * Describes an interface definition: default parameter values keyed by name, the order of
 * parameter names, the names whose values are locked, and a priority.
 */
package net.drarara.v3.iam.utils;

import java.util.Map;

/**
 * <p> 接口定义类信息</p>
 * 
 *
 */
public interface IfaceBodyDefine {
	
	public static final int PRIORITY_IN = 0;
	public static final int PRIORITY_CONFIG = 1;
	
	/**
	 * 获取接口参数定义列表
	 */
	public Map<String, String> getParameters();

	/**
	 * 获取接口调用的语句及参数顺序信息
	 */
	public String[] getParaOradering();
	
	/**
	 * 获取接口参数锁定列表
	 */
	public String[] getLocks();
	
	/**
	 * 获取接口优先级
	 */
	public int getPriority();
}
