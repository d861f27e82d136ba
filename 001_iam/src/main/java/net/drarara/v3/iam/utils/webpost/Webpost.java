package net.drarara.v3.iam.utils.webpost;

import java.util.Map;

import net.drarara.v3.iam.utils.IfaceBodyDefine;

/**
 * Web接口定义：以HTTP POST方式调用
 */
public class Webpost implements IfaceBodyDefine {

	/** 请求地址，可包含${..}变量 */
	private String url;

	/** 是否以key=value方式提交，否则提交JSON */
	private boolean keyValueType;

	/** 测试参数值，按参数顺序排列 */
	private String[] test;

	/** 参数定义，键为参数名称，值为参数值 */
	private Map<String, String> parameters;

	/** 参数名称，按调用顺序排列 */
	private String[] paraOradering;

	/** 锁定参数名称，其值不允许调用者修改 */
	private String[] locks;

	/** 优先级 */
	private int priority;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isKeyValueType() {
		return keyValueType;
	}

	public void setKeyValueType(boolean keyValueType) {
		this.keyValueType = keyValueType;
	}

	public String[] getTest() {
		return test;
	}

	public void setTest(String[] test) {
		this.test = test;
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
