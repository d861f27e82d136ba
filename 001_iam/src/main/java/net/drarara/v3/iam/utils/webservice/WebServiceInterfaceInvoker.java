/*
 * Calls a SOAP operation that is described by a JSON definition. The definition is parsed into a
 * WebService, and the WSDL URL is resolved the same way as for HTTP POST calls. A WebServiceTools
 * is built for that URL, the argument values are converted to strings, and the first value of the
 * result map is returned. The timeout comes from the preferences when they were given, otherwise
 * from the int constructor or the 10000 default.
 */
package net.drarara.v3.iam.utils.webservice;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.service.InterfaceService;
import net.drarara.v3.iam.utils.IamPreferenceUtils;
import net.drarara.v3.iam.utils.IfaceBodyDefine;
import net.drarara.v3.iam.utils.IfaceParamentsUtils;
import net.drarara.v3.iam.utils.InterfaceInvoker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Description:</b>WebService协议接口调用实现类<br>
 */
public class WebServiceInterfaceInvoker implements InterfaceInvoker {

	protected final transient Logger logger = LoggerFactory.getLogger(this.getClass());

	private IamPreferenceUtils preferenceUtils;
	
	/**
	 * Used only when preferenceUtils is null, which is the case after the int constructor.
	 */
	private int connectTimeout = 10000;

	public WebServiceInterfaceInvoker(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public WebServiceInterfaceInvoker(IamPreferenceUtils preferenceUtils) {
		this.preferenceUtils = preferenceUtils;
	}

	@Override
	public Object invoker(String define, Map<String, Object> args) throws InterfaceInvokeException {
		return this.invoker(define, args, null);
	}

	@Override
	public Object invoker(String define, Map<String, Object> args, IfaceParameterContext context)
			throws InterfaceInvokeException {

		WebService defineObject = JSONObject.parseObject(define, WebService.class);
		IfaceParameterContext runtimeContext = IfaceParamentsUtils.createIfaceParameterContext(context, defineObject,
				args);

		String wsdlUrl = defineObject.getWsdlUrl();
		boolean needCompileUrl = IfaceParamentsUtils.checkDynamicPeremeter(wsdlUrl);
		if (needCompileUrl) {
			wsdlUrl = IfaceParamentsUtils.compilerTemplate(runtimeContext, wsdlUrl);

			logger.debug("编译后,WebService接口URL地址为：{}", wsdlUrl);
		} else {
			// The head-URL prefix is taken out of args here, before args is passed on to
			// createParameterValues.
			Object headUrlObj = args.remove(InterfaceService.WEB_URL_HEAD_PARAMETERS);
			if (headUrlObj != null) {
				wsdlUrl = headUrlObj.toString() + wsdlUrl;
			}
			logger.debug("拼接后，WebService接口URL地址为：{}", wsdlUrl);
		}

		WebServiceTools tools;
		// Any failure while building the tools is rethrown with the definition text and the
		// resolved URL attached.
		try {
			tools = new WebServiceTools(wsdlUrl);
			tools.setConnectTimeout(
					preferenceUtils == null ? connectTimeout : preferenceUtils.getWebserviceConnectTimeout());
		} catch (Exception e) {
			throw new InterfaceInvokeException("调用webservice失败：" + define + "[" + wsdlUrl + "]", e);
		}
		Object[] parameterValues = IfaceParamentsUtils.createParameterValues(defineObject, args, context)
				.getParameterValues();
		// Each value becomes a string: strings stay as they are, other objects become JSON, and
		// nulls stay null; e.g. ["a", 5, null] gives ["a", "5", null].
		String[] inParaValues = new String[0];
		if (parameterValues != null) {
			inParaValues = new String[parameterValues.length];
			for (int i = 0; i < inParaValues.length; i++) {
				Object inPara = parameterValues[i];
				if (inPara != null) {
					if (inPara instanceof String) {
						inParaValues[i] = inPara.toString();
					} else {
						inParaValues[i] = JSONObject.toJSONString(inPara);
					}
				}
			}
		}
		Map<String, Object> result = tools.invokeWebService(defineObject.getServiceName(), defineObject.getPortName(),
				defineObject.getMethodName(), inParaValues);
		// Only the first value in the map's iteration order is returned; any other output values
		// are ignored.
		if (result != null && result.size() > 0) {
			return result.values().iterator().next();
		}
		logger.warn("webservice 调用结果为空值。");
		return null;
	}

	@Override
	public IfaceBodyDefine getInterfaceBodyDefine(String define) {

		return JSONObject.parseObject(define, WebService.class);
	}

}
