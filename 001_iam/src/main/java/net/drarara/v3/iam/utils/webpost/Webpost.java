/*
 * Definition body for an HTTP POST interface. It holds a URL that may contain ${...} variables, a
 * flag that chooses key=value pairs over JSON, and sample argument values for testing.
 */
package net.drarara.v3.iam.utils.webpost;

import net.drarara.v3.iam.utils.AbstractIfaceBodyDefine;

/**
 * Web接口定义：以HTTP POST方式调用
 */
public class Webpost extends AbstractIfaceBodyDefine {

	/** 请求地址，可包含${..}变量 */
	private String url;

	/** 是否以key=value方式提交，否则提交JSON */
	private boolean keyValueType;

	/** 测试参数值，按参数顺序排列 */
	private String[] test;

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
		// Entries line up with getParaOradering(): the first test value belongs to the first
		// parameter.
		return test;
	}

	public void setTest(String[] test) {
		this.test = test;
	}
}
