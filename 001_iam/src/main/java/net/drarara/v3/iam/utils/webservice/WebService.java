/*
 * Definition body for a WebService call. It names the WSDL location, which may contain ${...}
 * variables, and the service, port and operation to invoke.
 */
package net.drarara.v3.iam.utils.webservice;

import net.drarara.v3.iam.utils.AbstractIfaceBodyDefine;

/**
 * WebService接口定义
 */
public class WebService extends AbstractIfaceBodyDefine {

	/** WSDL地址，可包含${..}变量 */
	private String wsdlUrl;

	/** 服务名称 */
	private String serviceName;

	/** 端口名称 */
	private String portName;

	/** 方法名称 */
	private String methodName;

	public String getWsdlUrl() {
		// The value may still hold ${...} placeholders; they have to be replaced before the WSDL
		// can be fetched.
		return wsdlUrl;
	}

	public void setWsdlUrl(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
