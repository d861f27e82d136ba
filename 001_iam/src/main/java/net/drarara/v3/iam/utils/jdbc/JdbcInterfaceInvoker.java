/*
 * Runs a configured SQL query as an interface call. Each invocation parses the JSON definition
 * into a Jdbc object, hands it to a fresh JdbcTools together with a millisecond timeout, and
 * returns that tool's result. The timeout comes from the preferences when they were supplied,
 * otherwise from the fixed value.
 */
package net.drarara.v3.iam.utils.jdbc;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.utils.IamPreferenceUtils;
import net.drarara.v3.iam.utils.IfaceBodyDefine;
import net.drarara.v3.iam.utils.InterfaceInvoker;

public class JdbcInterfaceInvoker implements InterfaceInvoker {
	private	IamPreferenceUtils	preferenceUtils;
	private int	queryTimeout = 10000;
	
	/**
	 * Leaves preferenceUtils null, so this fixed millisecond value is used on every call.
	 */
	public JdbcInterfaceInvoker(int queryTimeout){
		this.queryTimeout = queryTimeout;
	}
	
	public JdbcInterfaceInvoker(IamPreferenceUtils preferenceUtils) {
		this.preferenceUtils = preferenceUtils;
	}

	@Override
	public Object invoker(String define, Map<String, Object> args) throws InterfaceInvokeException {
		return invoker(define, args, null);
	}

	@Override
	public Object invoker(String define, Map<String, Object> args, IfaceParameterContext context)
			throws InterfaceInvokeException {
		Jdbc jsDefine = JSONObject.parseObject(define, Jdbc.class);
		JdbcTools tools = new JdbcTools(jsDefine);
		// The preference is read again on each call, so a new query always uses the current
		// preference value.
		tools.setQueryTimeout(preferenceUtils == null ? queryTimeout :  preferenceUtils.getJdbcQueryTimeout());
		return tools.invokeJdbc(args, context);
	}

	@Override
	public IfaceBodyDefine getInterfaceBodyDefine(String define) {
		return JSONObject.parseObject(define, Jdbc.class);
	}
}
