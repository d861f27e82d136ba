/*
 * Holds test and discovery endpoints for memory-kind definitions. testMemory maps positional test
 * values onto the definition's parameter names and invokes it through JdkBeanInvokeTools.
 * memoryDefine builds a temporary Memory from a bean type and class name and returns the functions
 * found for it. On failure it returns the stack trace instead. memoryDefine's reply is JSON with
 * result and message, plus define on success or exception on error.
 */
package net.drarara.v3.iam.web.action;

import com.alibaba.fastjson.JSONObject;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import net.drarara.v3.iam.utils.memory.JdkBeanInvokeTools;
import net.drarara.v3.iam.utils.memory.Memory;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.commons.lang.StringUtils;

public class MemoryInterfaceDefineAction extends InterfaceDefineAction {
	private static final long serialVersionUID = 1L;

	public void testMemory() throws Exception {
		try {
			// 0、接收页面传递过来的值
			String map_key_hidden_input = getParameter("map_key_hidden_input"); // 测试参数输入框的值
			String[] testValues = map_key_hidden_input.split(","); // 将测试值以逗号隔开

			// 1、获取定义的配置值及参数名称
			String[] paraOrderingValues = getDefine().getMemory().getParaOradering(); // 获取参数key名称
			Map<String, Object> parameters = new HashMap<String, Object>(); // 将参数key值与测试值打包成hashMap

			// 为了防止参数测试输入框值为空而数组paraOrderingValues与数组testValues
			// 长度不一致出现的数组越界异常
			if (!StringUtils.isBlank(map_key_hidden_input)) {
				// Values are matched to names by position up to the shorter array; with no input,
				// the map stays empty.
				for (int i = 0; i < testValues.length && paraOrderingValues != null && i < paraOrderingValues.length; i++) {
					parameters.put(paraOrderingValues[i], testValues[i]);
				}
			}
			// 2、开始调用
			JdkBeanInvokeTools invokeTools = new JdkBeanInvokeTools(getDefine().getMemory());
			// The definition bound from the request drives the invocation, with the paired test
			// values as its parameters.
			Object result = invokeTools.invokerMemory(parameters, null);

			ajaxOutPutText(JSONObject.toJSONString(result));
		} catch (Exception e) {
			// The exception text becomes the reply, so a failed test still answers the page.
			log.warn(null, e);
			ajaxOutPutText(e.toString());
		}
	}

	/**
	 * 在界面上传递JDK类定义，获取这个类的调用方式，调用时需要的参数名称（结构化：名称，参数类型，方法返回值类型），便于调用的解析
	 */
	public void memoryDefine() throws Exception {

		JSONObject jsonResult = new JSONObject();

		// 0、接收参数
		String beanType = getParameter("beanType");
		String className = getParameter("className");

		// 1、尝试获取类定义
		try {
			// This probe definition is built only for discovery and is not saved; the class name
			// also serves as its bean id.
			Memory memory = new Memory();
			memory.setClassName(className);
			memory.setBeanType(beanType);
			memory.setBeanId(className);

			JdkBeanInvokeTools memoryTools = new JdkBeanInvokeTools(memory);

			// 2、结果返回
			jsonResult.put("result", "success");
			jsonResult.put("define", memoryTools.getFunctionsByAssist());
			jsonResult.put("message", "参数可用，获取成功！");
			// 3、返回异常信息
		} catch (Exception e) {
			log.warn(className, e);

			// The full stack trace is captured as text so the page can show it under exception
			// beside result=error.
			StringBuilderWriter writer = new StringBuilderWriter();
			e.printStackTrace(new PrintWriter(writer));
			jsonResult.put("result", "error");
			jsonResult.put("message", "参数不可用！");
			jsonResult.put("exception", writer.toString());
		}

		// Sent once after the try/catch, so success and failure go out through the same single
		// reply.
		ajaxOutPutText(jsonResult.toJSONString());
	}

}
