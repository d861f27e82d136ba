package net.drarara.v3.iam.utils.webservice;

import java.util.Map;

import net.drarara.v3.iam.utils.IfaceBodyDefine;

/**
 * WebService接口定义
 */
public class WebService implements IfaceBodyDefine {

	/** WSDL地址，可包含${..}变量 */
	private String wsdlUrl;

	/** 服务名称 */
	private String serviceName;

	/** 端口名称 */
	private String portName;

	/** 方法名称 */
	private String methodName;

	/** 参数定义，键为参数名称，值为参数值 */
	private Map<String, String> parameters;

	/** 参数名称，按调用顺序排列 */
	private String[] paraOradering;

	/** 锁定参数名称，其值不允许调用者修改 */
	private String[] locks;

	/** 优先级 */
	private int priority;

	public String getWsdlUrl() {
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
