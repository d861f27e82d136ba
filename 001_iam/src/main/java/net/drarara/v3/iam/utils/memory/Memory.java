package net.drarara.v3.iam.utils.memory;

import java.util.Map;

import net.drarara.v3.iam.utils.IfaceBodyDefine;

/**
 * JavaBean调用接口定义
 */
public class Memory implements IfaceBodyDefine {

	/** 类名（beanType为classname时使用） */
	private String className;

	/** 类型：classname 按类名创建对象，其他按DynamicBean的beanId查找 */
	private String beanType;

	/** DynamicBean的ID，格式为 moduleId.beanId 或 beanId */
	private String beanId;

	/** 方法，格式为 name(Type1,Type2) */
	private String methodName;

	/** 参数定义，键为参数名称，值为参数值 */
	private Map<String, String> parameters;

	/** 参数名称，按调用顺序排列 */
	private String[] paraOradering;

	/** 锁定参数名称，其值不允许调用者修改 */
	private String[] locks;

	/** 优先级 */
	private int priority;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBeanType() {
		return beanType;
	}

	public void setBeanType(String beanType) {
		this.beanType = beanType;
	}

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	@Override
	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public String[] getParaOradering() {
		return paraOradering;
	}

	public void setParaOradering(String[] paraOradering) {
		this.paraOradering = paraOradering;
	}

	@Override
	public String[] getLocks() {
		return locks;
	}

	public void setLocks(String[] locks) {
		this.locks = locks;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
