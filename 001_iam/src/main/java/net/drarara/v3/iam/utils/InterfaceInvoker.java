package net.drarara.v3.iam.utils;

import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceParameterContext;

/**
 * 接口调用器
 * 
 *
 */
public interface InterfaceInvoker {

	
	/**
	 * 执行接口调用
	 * @param define 接口定义（JSON）
	 * @param paras 执行参数（可以为空）
	 * @return 返回执行结果（可以为空）
	 */
	public Object invoker(String define, Map<String, Object> paras) throws InterfaceInvokeException;
	
	
	/**
	 * 执行接口调用
	 * @param define 接口定义（JSON）
	 * @param paras 执行参数（可能为空）
	 * @param runtimeContext 运行时环境，（可能为空）
	 * @return 返回执行结果（可能为空）
	 */
	public Object invoker(String define, Map<String, Object> paras, IfaceParameterContext runtimeContext) throws InterfaceInvokeException;
	
	
	/**
	 * 获取接口的定义内容
	 * @param define 接口定义（JSON）
	 * @return 接口定义
	 */
	public IfaceBodyDefine getInterfaceBodyDefine(String define);
	
	
}
