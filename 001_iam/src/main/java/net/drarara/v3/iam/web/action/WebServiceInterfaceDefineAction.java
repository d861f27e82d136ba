/*
 * Holds test and discovery endpoints for webservice-kind definitions. testWebservice pairs
 * comma-separated test values with the definition's ordered parameter names and runs the
 * definition through WebServiceInterfaceInvoker. webserviceDefine opens the WSDL at the given
 * address with WebServiceTools and returns the service functions it finds. When that fails it
 * returns an error result with the stack trace. Both endpoints reply with text.
 */
package net.drarara.v3.iam.web.action;

import com.alibaba.fastjson.JSONObject;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import net.drarara.v3.iam.utils.IamPreferenceUtils;
import net.drarara.v3.iam.utils.webservice.WebServiceInterfaceInvoker;
import net.drarara.v3.iam.utils.webservice.WebServiceTools;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.commons.lang.StringUtils;

public class WebServiceInterfaceDefineAction extends InterfaceDefineAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Set through the setter and handed to each new WebServiceInterfaceInvoker.
	 */
	private IamPreferenceUtils preferenceUtils;

	public void setPreferenceUtils(IamPreferenceUtils preferenceUtils) {
		this.preferenceUtils = preferenceUtils;
	}

	public void testWebservice() throws Exception {
		try {
			// 0、接收页面传递过来的值
			String map_key_hidden_input = getParameter("map_key_hidden_input"); // 测试参数输入框的值
			String[] testValues = map_key_hidden_input.split(","); // 将测试值以逗号隔开

			// 1、获取定义的配置值及参数名称
			String[] paraOrderingValues = getDefine().getWebservice().getParaOradering(); // 获取参数key名称
			Map<String, Object> parameters = new HashMap<String, Object>(); // 将参数key值与测试值打包成hashMap

			// 为了防止参数测试输入框值为空而数组paraOrderingValues与数组testValues
			// 长度不一致出现的数组越界异常
			if (!StringUtils.isBlank(map_key_hidden_input)) {
				// Pairs by position and stops at the shorter array. For example, names [x,y] with
				// input "1,2,3" give {x=1,y=2} and drop the third value.
				for (int i = 0; i < testValues.length && paraOrderingValues != null && i < paraOrderingValues.length; i++) {
					parameters.put(paraOrderingValues[i], testValues[i]);
				}
			}
			// 2、开始处理
			WebServiceInterfaceInvoker interfaceInvoker = new WebServiceInterfaceInvoker(preferenceUtils);
			// The invoker gets the webservice part serialised back to JSON, not the bean itself.
			Object result = interfaceInvoker.invoker(JSONObject.toJSONString(getDefine().getWebservice()), parameters);

			ajaxOutPutText(JSONObject.toJSONString(result));
		} catch (Exception e) {
			// Any failure is logged, and its toString is returned as the test result instead of
			// being thrown.
			log.warn(null, e);
			ajaxOutPutText(e.toString());
		}
	}

	/**
	 * 在界面上传递wsdl连接，获取这个连接的调用方式，调用时需要的参数名称（结构化：名称，参数类型，方法返回值类型），便于调用的解析
	 */
	public void webserviceDefine() throws Exception {

		JSONObject jsonResult = new JSONObject();

		// 0、接收参数
		String wsdlUrl = getParameter("wsdl");

		// 1、尝试连接
		try {
			// Building the tool and reading the service functions both sit inside the try, so an
			// unreachable or invalid WSDL ends in the error reply.
			WebServiceTools webService = new WebServiceTools(wsdlUrl);

			// 2、结果返回
			jsonResult.put("result", "success");
			jsonResult.put("define", webService.getServiceFunctions());
			jsonResult.put("message", "Wsdl可用，获取成功！");
			// 3、返回异常信息
		} catch (Exception e) {
			// The WSDL address is logged as the message so the failing address shows beside the
			// exception.
			log.warn(wsdlUrl, e);

			// The stack trace text goes back under exception together with result=error and a
			// fixed message.
			StringBuilderWriter writer = new StringBuilderWriter();
			e.printStackTrace(new PrintWriter(writer));
			jsonResult.put("result", "error");
			jsonResult.put("message", "Wsdl不可用！");
			jsonResult.put("exception", writer.toString());
		}

		// Sent once after the try/catch, so success and failure share one JSON reply.
		ajaxOutPutText(jsonResult.toJSONString());
	}
}
