/*
 * Wraps a DynamicInvoker bound to one WSDL URL. It lists that URL's services, ports, operations
 * and parameters, and invokes an operation with string arguments. getServiceFunctions walks the
 * four levels through the protected enum methods and caches the tree in serviceFunctions.
 * invokeWebService passes the configured timeout and trims the result keys.
 */
package net.drarara.v3.iam.utils.webservice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;

import org.apache.axis.wsdl.symbolTable.Parameter;
import org.apache.axis.wsdl.symbolTable.Parameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Description:</b>webservice接口执行类<br>
 */
public class WebServiceTools {

	private final transient Logger logger = LoggerFactory.getLogger(this.getClass());

	private DynamicInvoker invoker;

	/**
	 * Empty until getServiceFunctions first fills it; nested as service, then port, then
	 * operation, then parameters.
	 */
	private Map<String, Map<String, Map<String, Collection<WSParameter>>>> serviceFunctions = Collections.EMPTY_MAP;
	
	private int connectTimeout = 10000;

	public WebServiceTools(String wsdlUrl) throws Exception {
		invoker = new DynamicInvoker(wsdlUrl);
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	public Map<String, Map<String, Map<String, Collection<WSParameter>>>> getServiceFunctions() {
		// The cache stays the empty map until it is filled, so a WSDL with no services is scanned
		// again on every call. LinkedHashMap keeps the order in which the names were enumerated.
		if (serviceFunctions.isEmpty()) {
			Map<String, Map<String, Map<String, Collection<WSParameter>>>> services = new LinkedHashMap<String, Map<String, Map<String, Collection<WSParameter>>>>();
			for (String serviceName : this.getServiceName()) {
				Map<String, Map<String, Collection<WSParameter>>> ports = new LinkedHashMap<String, Map<String, Collection<WSParameter>>>();
				services.put(serviceName, ports);
				for (String portName : this.getPortName(serviceName)) {
					Map<String, Collection<WSParameter>> methods = new LinkedHashMap<String, Collection<WSParameter>>();
					ports.put(portName, methods);
					for (String method : this.getMethodName(serviceName, portName)) {
						Collection<WSParameter> paras = new LinkedList<WSParameter>();
						methods.put(method, paras);
						for (WSParameter para : this.getParameters(serviceName, portName, method)) {
							paras.add(para);
						}
					}
				}
			}
			serviceFunctions = services;
		}
		return this.serviceFunctions;
	}

	protected Collection<String> getServiceName() {
		return invoker.enumServiceNames();
	}

	protected Collection<String> getPortName(String service) {
		return invoker.enumPortNames(service);
	}

	protected Collection<String> getMethodName(String service, String port) {
		return invoker.enumOperationNames(service, port);
	}

	public Collection<WSParameter> getParameters(String service, String port, String method) {
		Parameters parameters = invoker.enumParameters(service, port, method);
		// A null Parameters object is treated as having no parameters.
		List<?> axisParams = parameters == null ? Collections.EMPTY_LIST : parameters.list;
		List<WSParameter> wsParameters = new ArrayList<WSParameter>();
		try {
			for (int i = 0, size = axisParams.size(); i < size; i++) {
				Parameter para = (Parameter) axisParams.get(i);

				WSParameter myParameter = new WSParameter();
				myParameter.setName(para.getName());
				// Only the local part of the type's qualified name is kept, without its namespace.
				myParameter.setDataType(para.getType().getQName().getLocalPart());

				String mode = invoker.getParameterModeString(para);
				myParameter.setMode(mode);
				wsParameters.add(myParameter);
			}
			return wsParameters;
		} catch (Exception ex) {
			logger.error("获取参数集异常！", ex);
			return Collections.EMPTY_LIST;
		}
	}

	public Map<String, Object> invokeWebService(String service, String port, String method, String... parameterValues)
			throws InterfaceInvokeException {
		Map<String, Object> map = Collections.emptyMap();
		try {
			map = invoker.invoke(service, port, method, connectTimeout, parameterValues);
			// 去掉结果键名中 '>' 之前的部分
			for (String argName : new ArrayList<String>(map.keySet())) {
				int index = argName.lastIndexOf('>');
				if (index > 0) {
					String key = argName.substring(index + 1);
					map.put(key, map.get(argName));
					map.remove(argName);
				}
			}
			return map;
		} catch (Exception e) {
			logger.error("调用WebService获取结果集异常！", e);
			throw new InterfaceInvokeException(e);
		}
	}
}
