/*
 * Defines the configuration keys for interface call timeouts and reads them through the inherited
 * getIntegerValue. Each getter keeps a configured value only when it is greater than 100 and at
 * most 300000; otherwise it returns a fixed default.
 */
package net.drarara.v3.iam.utils;

import net.drarara.v3.plugin.preference.V3PreferenceUtils;

/**
 * <p>接口相关参数</p>
 *
 */
public class IamPreferenceUtils extends V3PreferenceUtils {
	
	// 定义接口调用超时时间配置参数
	public final static String HTTP_CLIENT_CONNECTTIMEOUT="iam.httpclient.connectTimeout";
	public final static String HTTP_CLIENT_SOCKETTIMEOUT="iam.httpclient.socketTimeout";
	public final static String WEBSERVICE_CONNECTTIMEOUT = "iam.webservice.connection.timeout";	
	public final static String JDBC_QUERYTIMEOUT = "iam.jdbc.query.timeout";
	
	/**
	 * 获取jdbc接口超时时间
	 * @return 配置值在(100, 300000]范围内时返回配置值，否则返回10000
	 */
	public int getJdbcQueryTimeout() {
		int timeout = getIntegerValue(JDBC_QUERYTIMEOUT);
		// The lower bound is exclusive and the upper bound inclusive, so 100 gives 10000 while
		// 300000 is kept; 0 or a negative value also falls back to 10000.
		if (timeout > 100 && timeout <= 300000)
			return timeout;
		return 10000;
	}
	
	/**
	 * 获取webservice接口连接超时时间
	 * @return 配置值在(100, 300000]范围内时返回配置值，否则返回10000
	 */
	public int getWebserviceConnectTimeout() {
		int timeout = getIntegerValue(WEBSERVICE_CONNECTTIMEOUT);
		if(timeout > 100 && timeout <= 300000)
			return timeout;
		return 10000;
	}
	
	/**
	 * 获取httpclient接口调用连接超时时间
	 * @return 配置值在(100, 300000]范围内时返回配置值，否则返回10000
	 */
	public int getHttpClientConnectTimeout() {
		int timeout = getIntegerValue(HTTP_CLIENT_CONNECTTIMEOUT);
		if(timeout > 100 && timeout <= 300000)
			return timeout;
		return 10000;
	}
	
	/**
	 * 获取httpclient接口调用socket连接超时时间
	 * @return 配置值在(100, 300000]范围内时返回配置值，否则返回60000
	 */
	public int getHttpClientSocketTimeout() {
		int timeout = getIntegerValue(HTTP_CLIENT_SOCKETTIMEOUT);
		if(timeout > 100 && timeout <= 300000)
			return timeout;
		// The socket timeout falls back to 60000, unlike the other three getters, which use 10000.
		return 60000;
	}	
}
