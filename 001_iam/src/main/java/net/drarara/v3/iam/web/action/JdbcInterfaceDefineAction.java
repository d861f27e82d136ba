/*
 * Adds a test endpoint for JDBC-kind definitions. It pairs comma-separated test values with the
 * definition's ordered parameter names, runs the definition through JdbcInterfaceInvoker, and
 * replies with the result as JSON text or the exception text.
 */
package net.drarara.v3.iam.web.action;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.drarara.v3.iam.utils.IamPreferenceUtils;
import net.drarara.v3.iam.utils.jdbc.JdbcInterfaceInvoker;

import org.apache.commons.lang.StringUtils;

public class JdbcInterfaceDefineAction extends InterfaceDefineAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Set through the setter and handed to each new JdbcInterfaceInvoker.
	 */
	private IamPreferenceUtils preferenceUtils;

	public void setPreferenceUtils(IamPreferenceUtils preferenceUtils) {
		this.preferenceUtils = preferenceUtils;
	}

	public void testJdbc() throws Exception {
		try {
			// 0、接收页面传递过来的值
			String map_key_hidden_input = getParameter("map_key_hidden_input"); // 测试参数输入框的值
			String[] testValues = map_key_hidden_input.split(","); // 将测试值以逗号隔开
			// 1、获取定义的配置值及参数名称
			String[] paraOrderingValues = getDefine().getJdbc().getParaOradering(); // 定义jdbc连接时需要的参数，并按顺序排序存入到数组中
			Map<String, Object> parameters = new HashMap<String, Object>();
			// 为了防止参数测试输入框值为空而数组paraOrderingValues与数组testValues
			// 长度不一致出现的数组越界异常
			if (!StringUtils.isBlank(map_key_hidden_input)) {
				// Pairs by position and stops at the shorter array. For example, names [a,b,c]
				// with input "1,2" give {a=1,b=2}, c stays absent, and any extra values are
				// dropped.
				for (int i = 0; i < testValues.length && paraOrderingValues != null && i < paraOrderingValues.length; i++) {
					parameters.put(paraOrderingValues[i], testValues[i]);
				}
			}
			// 2、开始处理
			JdbcInterfaceInvoker interfaceInvoker = new JdbcInterfaceInvoker(preferenceUtils);
			// The invoker gets the jdbc part serialised back to JSON, not the bean itself.
			Object result = interfaceInvoker.invoker(JSONObject.toJSONString(getDefine().getJdbc()), parameters);

			ajaxOutPutText(JSONObject.toJSONString(result));

		} catch (Exception e) {
			// Any failure is logged, and its toString is sent as the reply instead of being
			// thrown.
			log.warn(null, e);
			ajaxOutPutText(e.toString());
		}
	}
}
