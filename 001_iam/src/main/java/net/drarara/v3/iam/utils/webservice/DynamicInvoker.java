/*
 * Reads a WSDL once with the Axis 1.4 parser and answers every later query from that parser's
 * symbol table, so a caller can browse services, then ports, then operations and their parameters
 * before making a call. The lookups chain together: getServiceEntries scans the symbol table,
 * getServiceEntry matches a service by its local name, getService and getBinding walk down to a
 * port's binding, and enumParameters finds the operation's Parameters in the binding entry. invoke
 * reuses that chain, turns the string arguments into typed values with convert, and sends the call
 * through an Axis client Service built on the same parser.
 */
package net.drarara.v3.iam.utils.webservice;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.wsdl.gen.Parser;
import org.apache.axis.wsdl.symbolTable.BindingEntry;
import org.apache.axis.wsdl.symbolTable.Parameter;
import org.apache.axis.wsdl.symbolTable.Parameters;
import org.apache.axis.wsdl.symbolTable.ServiceEntry;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Description:</b>基于Axis 1.4的WebService动态调用客户端<br>
 * 读取WSDL（Axis的SymbolTable），列出其中的服务、端口、方法及参数，并以字符串参数调用方法。
 */
public class DynamicInvoker {

	private final transient Logger logger = LoggerFactory.getLogger(this.getClass());

	private final String wsdlUrl;

	/**
	 * Holds the parsed symbol table that every lookup and each invoke read; it is filled once, in
	 * the constructor.
	 */
	private final Parser wsdlParser;

	/**
	 * 读取并解析WSDL
	 * 
	 * @param wsdlUrl WSDL地址
	 * @throws Exception WSDL不可读取或格式错误
	 */
	public DynamicInvoker(String wsdlUrl) throws Exception {
		this.wsdlUrl = wsdlUrl;
		this.wsdlParser = new Parser();
		logger.debug("读取WSDL：{}", wsdlUrl);
		// Parsing must finish before any lookup runs. A WSDL that parses but has no service entry
		// is refused on the next line.
		wsdlParser.run(wsdlUrl);
		if (getServiceEntries().isEmpty()) {
			throw new IllegalArgumentException("WSDL[" + wsdlUrl + "]中没有可用的服务定义。");
		}
	}

	/**
	 * 列出WSDL中的服务名称
	 */
	public Collection<String> enumServiceNames() {
		List<String> names = new ArrayList<String>();
		for (ServiceEntry entry : getServiceEntries()) {
			// Only the local part is kept. Two services with the same local name in different
			// namespaces are therefore listed twice, and getServiceEntry always picks the first
			// one.
			names.add(entry.getQName().getLocalPart());
		}
		return names;
	}

	/**
	 * 列出服务的端口名称
	 */
	public Collection<String> enumPortNames(String serviceName) {
		List<String> names = new ArrayList<String>();
		Service service = getService(serviceName);
		// An unknown or null service name gives an empty list rather than an exception.
		if (service != null) {
			for (Object portName : service.getPorts().keySet()) {
				names.add(portName.toString());
			}
		}
		return names;
	}

	/**
	 * 列出端口的方法名称
	 */
	public Collection<String> enumOperationNames(String serviceName, String portName) {
		List<String> names = new ArrayList<String>();
		Binding binding = getBinding(serviceName, portName);
		if (binding != null) {
			for (Object bindingOperation : binding.getBindingOperations()) {
				String name = ((BindingOperation) bindingOperation).getName();
				// Overloaded operations share one name in the binding, so each name is listed
				// once, in the order it is first seen.
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * 获取方法的参数定义
	 * 
	 * @return 参数定义，方法不存在时为null
	 */
	public Parameters enumParameters(String serviceName, String portName, String operationName) {
		Binding binding = getBinding(serviceName, portName);
		if (binding == null) {
			return null;
		}
		BindingEntry bindingEntry = getSymbolTable().getBindingEntry(binding.getQName());
		if (bindingEntry == null) {
			return null;
		}
		// The binding entry maps each Operation to its Parameters. The first entry whose operation
		// name matches is returned, so an overloaded name resolves to whichever operation the map
		// yields first.
		for (Object entry : bindingEntry.getParameters().entrySet()) {
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
			if (((Operation) e.getKey()).getName().equals(operationName)) {
				return (Parameters) e.getValue();
			}
		}
		return null;
	}

	/**
	 * 参数方式的字符串表示
	 * 
	 * @return IN、OUT或INOUT
	 */
	public String getParameterModeString(Parameter parameter) {
		switch (parameter.getMode()) {
		case Parameter.IN:
			return "IN";
		case Parameter.OUT:
			return "OUT";
		case Parameter.INOUT:
			return "INOUT";
		// Any mode other than the three constants is returned as its raw number in text form.
		default:
			return String.valueOf(parameter.getMode());
		}
	}

	/**
	 * 调用WebService方法
	 * 
	 * @param serviceName 服务名称
	 * @param portName 端口名称
	 * @param operationName 方法名称
	 * @param timeout 超时时间（毫秒）
	 * @param values 输入参数值，按方法的IN/INOUT参数顺序
	 * @return 输出结果，键为参数名称，返回值在最前面
	 * @throws Exception 调用出错
	 */
	public Map<String, Object> invoke(String serviceName, String portName, String operationName, int timeout,
			String... values) throws Exception {
		ServiceEntry serviceEntry = getServiceEntry(serviceName);
		if (serviceEntry == null) {
			throw new IllegalArgumentException("WSDL[" + wsdlUrl + "]中没有服务：" + serviceName);
		}
		Parameters parameters = enumParameters(serviceName, portName, operationName);
		if (parameters == null) {
			throw new IllegalArgumentException("WSDL[" + wsdlUrl + "]中没有方法：" + serviceName + "/" + portName + "/"
					+ operationName);
		}

		org.apache.axis.client.Service service = new org.apache.axis.client.Service(wsdlParser,
				serviceEntry.getQName());
		// The port is addressed by a QName that combines the service's namespace with the caller's
		// port name, and the Call is created from the parsed WSDL's matching port and operation.
		Call call = (Call) service.createCall(new QName(serviceEntry.getQName().getNamespaceURI(), portName),
				operationName);
		call.setTimeout(Integer.valueOf(timeout));

		List<Object> inputs = new ArrayList<Object>();
		int index = 0;
		// Values are matched in order to the non-OUT parameters only. Missing values become null
		// and extra values are ignored. Example: with parameters a(IN), b(OUT), c(INOUT) and
		// values {"1","2"}, the call sends a="1" and c="2"; with values {"1"}, c gets null.
		for (Object p : parameters.list) {
			Parameter parameter = (Parameter) p;
			if (parameter.getMode() == Parameter.OUT) {
				continue;
			}
			String value = (values != null && index < values.length) ? values[index] : null;
			index++;
			inputs.add(convert(parameter, value));
		}
		logger.debug("调用WebService[{}/{}/{}]，参数：{}", new Object[] { serviceName, portName, operationName, inputs });

		Object ret = call.invoke(inputs.toArray());

		// A LinkedHashMap keeps insertion order, so the return value, which is put in first, stays
		// first when the map is iterated.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (parameters.returnParam != null) {
			String name = parameters.returnParam.getName();
			result.put(name == null ? "return" : name, ret);
		}
		Map<?, ?> outputs = call.getOutputParams();
		if (outputs != null) {
			for (Iterator<?> it = outputs.entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
				Object key = e.getKey();
				// QName keys are reduced to their local part. An output whose name equals the
				// return name overwrites the return value.
				result.put(key instanceof QName ? ((QName) key).getLocalPart() : String.valueOf(key), e.getValue());
			}
		}
		// If the WSDL declares no return parameter and Axis returns no output params but still
		// returns a value, that value is kept under "return" instead of being dropped.
		if (parameters.returnParam == null && result.isEmpty() && ret != null) {
			result.put("return", ret);
		}
		return result;
	}

	/**
	 * 将字符串参数值转为参数XML类型对应的Java类型，未知类型按字符串传递
	 */
	protected Object convert(Parameter parameter, String value) {
		// A null value, or a parameter without XML type information, is passed through unchanged.
		if (value == null || parameter.getType() == null || parameter.getType().getQName() == null) {
			return value;
		}
		// Only the local part of the XML type is compared, so the namespace plays no role. The
		// value is trimmed first: " 42 " for an int becomes 42. Non-numeric text makes the number
		// parsers throw NumberFormatException, which propagates out of invoke. Boolean.valueOf
		// gives false for anything other than "true" in any case.
		String type = parameter.getType().getQName().getLocalPart();
		if ("int".equals(type)) {
			return Integer.valueOf(value.trim());
		} else if ("long".equals(type)) {
			return Long.valueOf(value.trim());
		} else if ("short".equals(type)) {
			return Short.valueOf(value.trim());
		} else if ("byte".equals(type)) {
			return Byte.valueOf(value.trim());
		} else if ("boolean".equals(type)) {
			return Boolean.valueOf(value.trim());
		} else if ("double".equals(type)) {
			return Double.valueOf(value.trim());
		} else if ("float".equals(type)) {
			return Float.valueOf(value.trim());
		} else if ("decimal".equals(type)) {
			return new BigDecimal(value.trim());
		} else if ("integer".equals(type)) {
			return new BigInteger(value.trim());
		}
		return value;
	}

	protected SymbolTable getSymbolTable() {
		return wsdlParser.getSymbolTable();
	}

	protected List<ServiceEntry> getServiceEntries() {
		List<ServiceEntry> services = new ArrayList<ServiceEntry>();
		// Each value of the symbol table's map is cast to a Vector of entries of mixed kinds, and
		// only the ServiceEntry objects are collected. This scan is repeated on every call.
		for (Object v : getSymbolTable().getHashMap().values()) {
			for (Object entry : (Vector<?>) v) {
				if (entry instanceof ServiceEntry) {
					services.add((ServiceEntry) entry);
				}
			}
		}
		return services;
	}

	protected ServiceEntry getServiceEntry(String serviceName) {
		for (ServiceEntry entry : getServiceEntries()) {
			if (entry.getQName().getLocalPart().equals(serviceName)) {
				return entry;
			}
		}
		return null;
	}

	protected Service getService(String serviceName) {
		ServiceEntry entry = getServiceEntry(serviceName);
		return entry == null ? null : entry.getService();
	}

	protected Binding getBinding(String serviceName, String portName) {
		Service service = getService(serviceName);
		if (service == null) {
			return null;
		}
		Port port = service.getPort(portName);
		// Returns null when the service or the port is unknown; callers treat null as "no such
		// operation".
		return port == null ? null : port.getBinding();
	}
}
