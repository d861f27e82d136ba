/*
 * Runs HTTP POST interface calls that are described by a JSON definition. Each call parses the
 * definition into a Webpost and hands it to a new WebpostTools, which gets the connect and socket
 * timeouts from the preferences, then returns the response text.
 */
package net.drarara.v3.iam.utils.webpost;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.utils.IamPreferenceUtils;
import net.drarara.v3.iam.utils.IfaceBodyDefine;
import net.drarara.v3.iam.utils.InterfaceInvoker;

/**
 * <b>Description:</b>Webpost接口实现<br>
 */
public class WebpostInterfaceInvoker implements InterfaceInvoker {

	private IamPreferenceUtils preferenceUtils;

	public WebpostInterfaceInvoker(IamPreferenceUtils preferenceUtils) {
		this.preferenceUtils = preferenceUtils;
	}

	@Override
	public Object invoker(String define, Map<String, Object> args) throws InterfaceInvokeException {
		// Without a context, a null one is passed on to the three-argument form.
		return this.invoker(define, args, null);
	}

	@Override
	public Object invoker(String define, Map<String, Object> args, IfaceParameterContext context)
			throws InterfaceInvokeException {

		// The definition is parsed anew on every call; nothing is cached between calls.
		Webpost defineObject = JSONObject.parseObject(define, Webpost.class);
		WebpostTools tools = new WebpostTools(defineObject);
		tools.setConnectTimeout(preferenceUtils.getHttpClientConnectTimeout());
		tools.setSocketTimeout(preferenceUtils.getHttpClientSocketTimeout());
		return tools.invokeWebpost(args, context);
	}

	@Override
	public IfaceBodyDefine getInterfaceBodyDefine(String define) {

		return JSONObject.parseObject(define, Webpost.class);
	}

}
