/*
 * Runs a configured in-memory method call. Each invocation parses the JSON definition into a
 * Memory object, wraps it in a new MemoryTools and returns what invokerMemory gives. The
 * two-argument form passes a null context.
 */
package net.drarara.v3.iam.utils.memory;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.utils.IfaceBodyDefine;
import net.drarara.v3.iam.utils.InterfaceInvoker;

public class DynamicClassInvoker implements InterfaceInvoker {

	@Override
	public Object invoker(String define, Map<String, Object> args) throws InterfaceInvokeException {
		return invoker(define, args, null);
	}

	@Override
	public Object invoker(String define, Map<String, Object> args, IfaceParameterContext context)
			throws InterfaceInvokeException {
		Memory memory = JSONObject.parseObject(define, Memory.class);
		MemoryTools tools = new MemoryTools(memory);
		return tools.invokerMemory(args, context);
	}

	@Override
	public IfaceBodyDefine getInterfaceBodyDefine(String define) {
		// Only parses the definition; nothing is invoked here.
		return JSONObject.parseObject(define, Memory.class);
	}

}
