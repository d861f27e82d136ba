package net.drarara.v3.iam.service;

/**
 * 对指定变量名的参数取值替代
 */
public interface DynamicParameterValueGetter extends IfaceParameterContext {
	
}
