/*
 * Sends one POST request for a Webpost definition through a static, pooled HTTP client that all
 * instances share, and returns the response body as text. invokeWebpost resolves the URL and
 * builds the body either as a URL-encoded form or as JSON. It sends the request with per-request
 * timeouts, then reads the whole response and releases the connection. The timeout setters must be
 * called before invokeWebpost for them to take effect.
 */
package net.drarara.v3.iam.utils.webpost;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.service.InterfaceService;
import net.drarara.v3.iam.utils.IfaceParamentsUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>Description:</b>http post请求工具类<br>
 */
public class WebpostTools {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	private Webpost webpost;
	
	/**
	 * One pool shared across every instance: at most 200 open connections overall and 20 per
	 * route.
	 */
	private static final PoolingHttpClientConnectionManager CM;
	static {
		CM = new PoolingHttpClientConnectionManager();
		CM.setMaxTotal(200);
		CM.setDefaultMaxPerRoute(20);
	}

	protected static final HttpClient HTTP_CLIENT = HttpClients.custom().setConnectionManager(CM).build();

	/**
	 * Content type sent with JSON bodies; form bodies set their own header.
	 */
	private String contentType = "text/plain; charset=UTF-8";

	/**
	 * Defaults in milliseconds, used unless the setters replace them.
	 */
	private int connectTimeout = 10000;
	private int socketTimeout = 60000;

	public WebpostTools(Webpost webpost) {
		this.webpost = webpost;
	}
	
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public String invokeWebpost(Map<String, Object> args, IfaceParameterContext context)
			throws InterfaceInvokeException {
		String reqUrl = webpost.getUrl();
		IfaceParameterContext runtimeContext = IfaceParamentsUtils.createIfaceParameterContext(context, webpost, args);

		// A URL with dynamic parameters is filled from the runtime context. Otherwise a prefix
		// passed in args under the head-URL key is prepended, and it is removed from args, so
		// later steps that read args no longer see it.
		boolean needCompileUrl = IfaceParamentsUtils.checkDynamicPeremeter(reqUrl);
		if (needCompileUrl) {
			reqUrl = IfaceParamentsUtils.compilerTemplate(runtimeContext, reqUrl);

			logger.debug("编译后,http接口URL地址为：{}", reqUrl);
		} else {
			Object headUrlObj = args.remove(InterfaceService.WEB_URL_HEAD_PARAMETERS);
			if (headUrlObj != null) {
				reqUrl = headUrlObj.toString() + reqUrl;
			}
			logger.debug("拼接后，http接口URL地址为：{}", reqUrl);
		}
		
		// http请求
		HttpPost httpPost = new HttpPost(reqUrl);
		// 设置超时时间
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout).build();
        httpPost.setConfig(requestConfig);

		try {
			String param = null;
			Map<String, Object> parameterValues = IfaceParamentsUtils
					.createParameterValues(webpost, args, runtimeContext, true).getParameterValuesMap();
			// Form encoding: values are URL-encoded as UTF-8, non-strings after JSON
			// serialization, and nulls become empty text; keys are not encoded. For example {a: "x
			// y", b: null} becomes a=x+y&b=.
			if (webpost.isKeyValueType()) {
				StringBuffer ps = new StringBuffer();
				for (Map.Entry<String, Object> entry : parameterValues.entrySet()) {
					ps.append(entry.getKey());
					ps.append("=");
					Object value = entry.getValue();
					ps.append(value == null ? "" : URLEncoder.encode(value instanceof String ? (String) value : JSONObject.toJSONString(value), "UTF-8"));
					ps.append('&');
				}
				// Drops the trailing '&'; the length check keeps an empty map from failing here.
				if(ps.length() > 0){
					ps.deleteCharAt(ps.length() - 1);
				}
				param = ps.toString();
				httpPost.addHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
			} else {
				param = JSONObject.toJSONString(parameterValues);
				httpPost.addHeader("Content-type", contentType);
			}
			logger.debug("发送请求数据：" + param);
			// A blank body, such as an empty form, sends the request with no entity.
			if (StringUtils.isNotBlank(param)) {
				httpPost.setEntity(new StringEntity(param, Consts.UTF_8));
			}
			HttpResponse response = HTTP_CLIENT.execute(httpPost);
			logger.debug("StatusLine:" + response.getStatusLine());
			HttpEntity entity = response.getEntity();
			String responseData;
			try {
				InputStream is = entity.getContent();
				// 按应答Content-Type声明的字符集读取，未声明时为UTF-8
				Charset charset = ContentType.getLenientOrDefault(entity).getCharset();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset == null ? Consts.UTF_8 : charset));
				responseData = readResponseData(reader).toString();
			} finally {
				EntityUtils.consume(entity); // 出错时也释放连接
			}
			logger.debug("接收应答数据：" + responseData);
			// An empty or whitespace-only reply is treated as a failure instead of being returned.
			if (StringUtils.isBlank(responseData)) {
				throw new InterfaceInvokeException("服务返回数据为空。");
			}
			return responseData;
		} catch (NoHttpResponseException e) {
			logger.warn("服务器无应答：{}", e.toString());
			throw new InterfaceInvokeException(e);
		} catch (IOException e) {
			String message = "发送遇到错误";
			logger.error(message, e);
			throw new InterfaceInvokeException(e);
		}
	}

	/**
	 * Joins all lines with '\n', so \r\n endings become \n and a final line break is dropped; an
	 * empty stream gives an empty buffer.
	 */
	private static final StringBuffer readResponseData(BufferedReader reader) throws IOException {
		StringBuffer result = new StringBuffer();
		String msg = reader.readLine();
		if (msg != null) {
			result.append(msg);
			while (true) {
				String data = reader.readLine();
				if (data == null)
					break;
				result.append('\n');
				result.append(data);
			}
		}
		return result;
	}

}
