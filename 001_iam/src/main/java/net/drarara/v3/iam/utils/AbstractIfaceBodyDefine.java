/*
 * Base class for the interface body definitions. It holds a map of parameter values, the order in
 * which parameters are passed and the names of locked parameters. Jdbc, Memory, Webpost and
 * WebService extend it and add their own connection or call details.
 */
package net.drarara.v3.iam.utils;

import java.util.Map;

/**
 * 各类接口定义共有的参数部分
 */
public abstract class AbstractIfaceBodyDefine implements IfaceBodyDefine {

	/** 参数定义，键为参数名称，值为参数值 */
	private Map<String, String> parameters;

	/** 参数名称，按调用顺序排列 */
	private String[] paraOradering;

	/** 锁定参数名称，其值不允许调用者修改 */
	private String[] locks;

	@Override
	public Map<String, String> getParameters() {
		// Returns the stored map itself, so changes a caller makes are seen by this definition.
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

	/** 优先级（没有设置的地方，固定为PRIORITY_IN） */
	@Override
	public int getPriority() {
		// None of the subclasses shown override this, so each of them reports PRIORITY_IN.
		return PRIORITY_IN;
	}
}
