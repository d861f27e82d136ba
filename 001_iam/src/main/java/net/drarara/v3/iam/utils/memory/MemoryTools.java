/*
 * Wraps a configured bean, either created from a class name or looked up by bean id, and calls its
 * methods by signature string. getMethods lists every public method, inherited ones included, and
 * shows any type name starting with Object as String. getFunctions caches those signatures with
 * empty parameter maps. invoke first tries the public declared method with that exact key,
 * converting arguments to its types. If none matches, it falls back to a public method of the same
 * name whose parameters are all String.
 */
package net.drarara.v3.iam.utils.memory;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.IfaceDefineErrorException;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.utils.IamManagerBeanUtils;
import net.drarara.v3.iam.utils.IfaceParamentsUtils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JavaBean调用工具类
 */
public class MemoryTools {

	private final transient Logger logger = LoggerFactory.getLogger(getClass());

	// 通过配置获取实现类的方法参数
	private Memory memory;

	// 对应实现类
	private Object bean;

	// 方法描述，键为方法signature，值为参数描述（当前为空）
	private Map<String, Map<String, String>> functions = Collections.emptyMap();

	public MemoryTools(Memory memory) {
		this.memory = memory;

		if (memory.getBeanType().equals("classname")) {
			try {
				this.bean = Class.forName(memory.getClassName()).newInstance();
			} catch (Exception e) {

				throw new IfaceDefineErrorException(e);
			}
		} else {
			if (StringUtils.isBlank(memory.getBeanId())) {
				logger.warn("beanid类型下调用 MemoryTools(Memory memory) 创建MemoryTools时,beanId为空，className为【{}】,做为beanid",
						memory.getClassName());
				memory.setBeanId(memory.getClassName());
			}
			bean = IamManagerBeanUtils.getDynamicBeanFactory().getDynamicBean(memory.getBeanId());
		}
	}

	public Map<String, Map<String, String>> getFunctions() {
		// The map is built on the first call and the same instance is returned afterwards, so
		// callers share it.
		if (functions.isEmpty()) {
			Map<String, Map<String, String>> newFunctions = new LinkedHashMap<String, Map<String, String>>();
			for (String method : getMethods()) {

				Map<String, String> paras = new LinkedHashMap<String, String>();
				newFunctions.put(method, paras);
			}
			functions = newFunctions;
		}

		return functions;
	}

	/**
	 * 获取Public方法signature，类型名以Object开头的替换为String，格式为 Method(paramType...) ，参数类型为类名，非全限定性名称
	 * 
	 * @Title: getMethods
	 * @return Vector<String>
	 */
	public Vector<String> getMethods() {
		Method[] methods = bean.getClass().getMethods();
		Vector<String> signatures = new Vector<String>();
		for (Method method : methods) {
			Class<?>[] types = method.getParameterTypes();
			StringBuilder sb = new StringBuilder();
			sb.append(method.getName() + "(");
			if (types.length > 0) {
				for (Class<?> type : types) {
					String typeName = type.getSimpleName();
					// Example: Object becomes String and Object[] becomes String[], so
					// put(Object,Object) is listed as "put(String,String)".
					if (typeName.startsWith("Object")) {
						typeName = typeName.replace("Object", "String");
					}
					sb.append(typeName + ",");
				}
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append(")");
			signatures.add(sb.toString());

		}
		return signatures;
	}

	/**
	 * 根据动态参数配置，设置入参，调用方法，返回方法结果
	 * 
	 * @Title: invokerMemory
	 * @param args
	 *            用户端传入的参数
	 * @param context
	 * @return Object
	 * @throws InterfaceInvokeException
	 *             任何异常都封装成InterfaceInvokeException
	 */
	public Object invokerMemory(Map<String, Object> args, IfaceParameterContext context) throws InterfaceInvokeException {
		try {
			// Builds the argument array from the configuration, the caller's arguments and the
			// context, and wraps any failure as InterfaceInvokeException.
			Object[] parameterValues = IfaceParamentsUtils.createParameterValues(memory, args, context).getParameterValues();
			return invoke(memory.getMethodName(), parameterValues);
		} catch (Exception e) {
			logger.error("调用方法获取结果集异常！", e);
			throw new InterfaceInvokeException(e);
		}
	}

	/**
	 * 根据传入参数调用类方法
	 * 
	 * @throws Exception
	 * @Title: invoke
	 * @param method
	 *            格式为 {methoName}({argType...})，先在定义页面所列的方法中查找并按参数类型转换参数值，找不到时参数类型一律按String查找
	 * @param args
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	protected Object invoke(String method, Object[] args) throws Exception {
		Class<?>[] paramTypes = null;
		// The signature must contain "(" and ")", otherwise substring throws
		// StringIndexOutOfBoundsException.
		String methodName = method.substring(0, method.indexOf("("));
		int start = method.indexOf("(") + 1;
		int end = method.indexOf(")");

		// Equal positions mean "()", so the method takes no parameters.
		if (start != end) {
			String paras = method.substring(start, end);
			String[] paraArray = paras.split(",");
			paramTypes = new Class[paraArray.length];
			for (int i = 0; i < paraArray.length; i++) {
				// Every written type is replaced by String. Example: "find(int,Date)" gives the
				// fallback types [String, String].
				paramTypes[i] = String.class;
			}
		} else {
			paramTypes = new Class[0];
		}

		Method listed = JdkBeanInvokeTools.getClassMethods(bean.getClass()).get(method);
		if (listed != null) {
			Class<?>[] types = listed.getParameterTypes();
			// Converts the caller's array in place and stops at the shorter of the two lengths.
			for (int i = 0; i < args.length && i < types.length; i++) {
				args[i] = JdkBeanInvokeTools.conversionArgs(types[i], args[i]);
			}
			return listed.invoke(bean, args);
		}
		// The fallback needs a public method, possibly inherited, whose parameters are all String.
		// Otherwise it throws NoSuchMethodException.
		return bean.getClass().getMethod(methodName, paramTypes).invoke(bean, args);
	}

}
