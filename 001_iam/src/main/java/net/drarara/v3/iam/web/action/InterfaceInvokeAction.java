/*
 * Runs a stored interface from a raw JSON request body and writes the outcome back as plain text.
 * The body is read whole and decoded with the request's charset, falling back to the platform
 * default. After parsing, the two routing keys are removed and the rest goes to InterfaceService
 * with a fresh default parameter context. The service is called by id when _IFACE_ID is present
 * and by alias otherwise. Every exit path logs the elapsed milliseconds, and each kind of failure
 * gets its own reply text.
 */
package net.drarara.v3.iam.web.action;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.iam.service.DefaultIfaceParameterContext;
import net.drarara.v3.iam.service.InterfaceService;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("v3.iam.interfaceInvokeAction")
@Scope("prototype")
public class InterfaceInvokeAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Reserved body keys that choose the interface; they are stripped before the remaining keys
	 * are passed on as parameters.
	 */
	public static final String IFACE_ID = "_IFACE_ID";
	public static final String IFACE_ALIAS = "_IFACE_ALIAS";

	/**
	 * Set through the setter; invokeInterface uses it for both the id and the alias call.
	 */
	private InterfaceService interfaceService;

	public void setInterfaceService(InterfaceService interfaceService) {
		this.interfaceService = interfaceService;
	}

	/**
	 * 调用接口并输出应答数据，请求体为JSON，参数如下：
	 * <ol>
	 * <li>"_IFACE_ID",接口ID，数字型</li>
	 * <li>"_IFACE_ALIAS",接口别名，字符串型，无接口ID时使用</li>
	 * <li>其他参数根据接口定义</li>
	 * </ol>
	 */
	public void invokeInterface() {
		// Start time for the elapsed-millisecond figure logged on every exit path.
		long beginTime = System.currentTimeMillis();

		try {
			HttpServletRequest request = getRequest();
			ServletInputStream is = request.getInputStream();
			ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
			// The body is buffered in full first, so the charset can be chosen after reading.
			IOUtils.copy(is, byteOS);

			String acceptEncoding = request.getHeader("Accept-Encoding");
			String characterEncoding = request.getCharacterEncoding(); // 从请求头里获取编码
			log.debug("received data characterEncoding:{}", characterEncoding);
			if (StringUtils.isBlank(characterEncoding)) {
				// The servlet API gives a null character encoding when the request names none, and
				// then the JVM default charset decodes the body.
				characterEncoding = Charset.defaultCharset().name();
			}

			String jsondata = byteOS.toString(characterEncoding);

			log.debug("接收到请求数据[characterEncoding:{},acceptEncoding:{}]:{}",
					new Object[] { characterEncoding, acceptEncoding, jsondata });
			if (StringUtils.isNotBlank(jsondata)) {
				// Malformed JSON makes fastjson throw JSONException, which the first catch reports
				// as a non-JSON body.
				JSONObject jsonObject = JSONObject.parseObject(jsondata);
				Long ifaceId;
				try {
					ifaceId = jsonObject.getLong(IFACE_ID);
				} catch (JSONException e) { // fastjson 1.2.x 转换失败时抛JSONException，而非NumberFormatException
					// The JSONException catch comes first, so rethrowing is what sends a bad id to
					// the number-format reply. A missing key just gives null.
					throw new NumberFormatException(e.getMessage());
				}
				String ifaceAlias = jsonObject.getString(IFACE_ALIAS);

				// Routing keys are removed so the interface receives only its own parameters.
				jsonObject.remove(IFACE_ID);
				jsonObject.remove(IFACE_ALIAS);

				// 系统默认参数
				DefaultIfaceParameterContext dp = new DefaultIfaceParameterContext();

				// Id takes priority when both keys are present; for example,
				// {"_IFACE_ID":5,"_IFACE_ALIAS":"x"} runs interface 5 and ignores the alias.
				if (ifaceId != null) {
					Object invokeResult = interfaceService.invokeInterfaceById(ifaceId, dp, jsonObject);
					String resultMessage = null;
					// A null result writes no response body and only logs a warning.
					if (invokeResult != null) {
						resultMessage = invokeResult.toString();
						ajaxOutPutText(resultMessage); // 打印应答数据
						log.debug("本次处理完成，应答数据：[{}], 耗费时间：{}毫秒", resultMessage, System.currentTimeMillis() - beginTime);
					} else {
						log.warn("本次处理完成，应答数据为空, 耗费时间：{}毫秒", System.currentTimeMillis() - beginTime);
					}
				} else if (ifaceAlias != null) {
					Object invokeResult = interfaceService.invokeInterfaceByAlias(ifaceAlias, dp, jsonObject);
					String resultMessage = null;
					if (invokeResult != null) {
						resultMessage = invokeResult.toString();
						ajaxOutPutText(resultMessage); // 打印应答数据
						log.debug("本次处理完成，应答数据：[{}], 耗费时间：{}毫秒", resultMessage, System.currentTimeMillis() - beginTime);
					} else {
						log.warn("本次处理完成，应答数据为空, 耗费时间：{}毫秒", System.currentTimeMillis() - beginTime);
					}
				} else {
					// Without either key nothing is invoked and an error text is returned.
					log.warn("本次处理完成，请求数据格式错误，无参数【{}】，耗费时间：{}毫秒", IFACE_ID,
							System.currentTimeMillis() - beginTime);
					ajaxOutPutText("请求错误，请求数据格式错误，无参数:" + IFACE_ID);
				}
			} else {
				// Covers an empty or whitespace-only body.
				log.warn("本次处理完成，请求数据为空，耗费时间：{}毫秒", System.currentTimeMillis() - beginTime);
				ajaxOutPutText("请求错误，请求数据为空。");
			}
		} catch (JSONException e) {
			log.warn("本次处理完成，请求数据不是JSON格式，耗费时间：{}毫秒", System.currentTimeMillis() - beginTime);
			// A failure while writing the error reply is only logged, so it does not escape the
			// method.
			try {
				ajaxOutPutText("请求错误，请求数据不是JSON格式。");
			} catch (IOException e1) {
				log.error(null, e1);
			}
		} catch (NumberFormatException e) {
			log.warn("本次处理完成，请求参数【{}】格式错误，错误原因【{}】，耗费时间：{}毫秒",
					new Object[] { IFACE_ID, e.getMessage(), System.currentTimeMillis() - beginTime });
			try {
				ajaxOutPutText("请求错误，请求参数【" + IFACE_ID + "】不是Long类型。");
			} catch (IOException e1) {
				log.error(null, e1);
			}
		} catch (Exception e) {
			log.warn("本次处理遇到错误，耗费时间：{}毫秒", System.currentTimeMillis() - beginTime);
			log.warn(null, e);
			try {
				ajaxOutPutText("处理错误，错误原因：" + e.getMessage());
			} catch (IOException e1) {
				log.error(null, e1);
			}
		}
	}
}
