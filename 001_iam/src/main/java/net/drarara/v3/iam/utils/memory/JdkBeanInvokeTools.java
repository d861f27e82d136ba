/*
 * Builds a target object from a Memory configuration, then lists its methods and calls one of them
 * by signature. The constructor sets the bean, either by creating an instance of a named class or
 * by looking it up by bean id. Methods are keyed by strings such as "name(SimpleType,...)", built
 * from public declared methods only. The two getClassFunctions variants map each key to its
 * parameter names and types: plain reflection yields arg0, arg1 and so on, while Javassist reads
 * the real names from the bytecode. invokerMemory builds the argument array, and invoke finds the
 * method by that key, converts each argument through conversionArgs and calls it on the bean.
 */
package net.drarara.v3.iam.utils.memory;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;

import net.drarara.v3.iam.InterfaceInvokeException;
import net.drarara.v3.iam.service.DynamicParameterValueGetter;
import net.drarara.v3.iam.service.IfaceDefineErrorException;
import net.drarara.v3.iam.utils.IamManagerBeanUtils;
import net.drarara.v3.iam.utils.IfaceParamentsUtils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdkBeanInvokeTools {

	private final transient Logger logger = LoggerFactory.getLogger(getClass());

	// 通过配置获取实现类的方法参数
	private Memory memory;

	// 对应实现类
	private Object bean;

	public JdkBeanInvokeTools(Memory memory) {
		this.memory = memory;

		// The "classname" type needs a class with an accessible no-argument constructor, and any
		// loading or instantiation failure is rethrown as IfaceDefineErrorException.
		if (memory.getBeanType().equals("classname")) {
			try {
				this.bean = Class.forName(memory.getClassName()).newInstance();
			} catch (Exception e) {

				throw new IfaceDefineErrorException(e);
			}
		} else {
			// A blank bean id falls back to the class name, and that value is written back into
			// the shared Memory object before the lookup.
			if (StringUtils.isBlank(memory.getBeanId())) {
				logger.warn("beanid类型下调用 MemoryTools(Memory memory) 创建MemoryTools时,beanId为空，className为【{}】,做为beanid",
						memory.getClassName());
				memory.setBeanId(memory.getClassName());
			}
			bean = IamManagerBeanUtils.getDynamicBeanFactory().getDynamicBean(memory.getBeanId());
		}
	}

	/**
	 * 获取类的getClassFunctions
	 * 
	 * @Title: getFunctions
	 * @return Map<String,Map<String,String>>
	 */
	public Map<String, Map<String, String>> getFunctions() {

		// Reflection keeps no parameter names here, so each parameter appears as argN with its
		// simple type name.
		return getClassFunctions(bean.getClass());
	}

	/**
	 * 获取类的Functions通过字节码分析
	 * 
	 * @Title: getFunctionsByAssist
	 * @return Map<String,Map<String,String>>
	 * @throws NotFoundException
	 */
	public Map<String, Map<String, String>> getFunctionsByAssist() throws NotFoundException {
		Class<?> clazz = bean.getClass();
		// The class is looked up by name in Javassist's default pool, and NotFoundException
		// propagates if the pool cannot locate it.
		ClassPool pool = ClassPool.getDefault();
		CtClass cc = pool.get(clazz.getName());
		return getClassFunctions(cc);
	}

	/**
	 * [{"methodname1(param1Type,param2Type)",{"arg0",param1Type},{"arg1",param2Type}}]
	 * 
	 * @Title: getClassFunctions
	 * @param clazz
	 * @return Map<String,Map<String,String>>
	 */
	public static Map<String, Map<String, String>> getClassFunctions(Class<?> clazz) {

		// The result is keyed exactly like getClassMethods, so a key taken from it can be passed
		// straight to invoke.
		Map<String, Map<String, String>> newFunctions = new LinkedHashMap<String, Map<String, String>>();
		for (Map.Entry<String, Method> entry : getClassMethods(clazz).entrySet()) {

			Map<String, String> paras = new LinkedHashMap<String, String>();

			String methodDefine = entry.getKey();
			if (newFunctions.containsKey(methodDefine)) {
				throw new IllegalArgumentException("method[" + methodDefine + "] already exist.");
			}
			newFunctions.put(methodDefine, paras);

			int count = 0;
			for (Class<?> type : entry.getValue().getParameterTypes()) {
				// Example: a method save(String, int) gives the key "save(String,int)" mapped to
				// {arg0=String, arg1=int}.
				paras.put("arg" + (count++), type.getSimpleName());
			}
		}
		return newFunctions;

	}

	/**
	 * [{"methodname1(param1Type,param2Type)",{"param1Name",param1Type},{"param2Name",
	 * param2Type}}] 通过字节码分析来获取参数名称
	 * 
	 * @Title: getClassFunctions
	 * @param cc
	 * @return Map<String,Map<String,String>>
	 * @throws NotFoundException
	 */
	public static Map<String, Map<String, String>> getClassFunctions(CtClass cc) throws NotFoundException {

		Map<String, Map<String, String>> newFunctions = new LinkedHashMap<String, Map<String, String>>();
		for (Map.Entry<String, CtMethod> entry : getClassMethods(cc).entrySet()) {

			Map<String, String> paras = new LinkedHashMap<String, String>();

			String methodDefine = entry.getKey();
			if (newFunctions.containsKey(methodDefine)) {
				throw new IllegalArgumentException("method[" + methodDefine + "] already exist.");
			}
			newFunctions.put(methodDefine, paras);

			CtMethod method = entry.getValue();

			// Local variable slot 0 holds this for instance methods, so parameters start at slot 1
			// there and at slot 0 for static methods.
			int pos = Modifier.isStatic(method.getModifiers()) ? 0 : 1;
			MethodInfo methodInfo = method.getMethodInfo();
			CodeAttribute codeAttribute = methodInfo.getCodeAttribute();
			// The local variable table is present only when the class was compiled with debug
			// information; attr is null otherwise.
			LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute.getAttribute(LocalVariableAttribute.tag);
			CtClass[] types = method.getParameterTypes();

			String[] paramNames = new String[types.length];
			for (int i = 0; i < paramNames.length; i++) {
				// 按变量槽位取参数名称(long、double占两个槽位)，无调试信息时为argN
				paramNames[i] = attr == null ? "arg" + i : attr.variableNameByIndex(pos);
				// Example: for instance method m(long a, String b), a is read from slot 1 and b
				// from slot 3, because the long fills slots 1 and 2.
				pos += types[i] == CtClass.longType || types[i] == CtClass.doubleType ? 2 : 1;
				paras.put(paramNames[i], types[i].getSimpleName());
			}
		}
		return newFunctions;

	}

	/**
	 * 获取Public方法signature，格式为 Method(paramType...) ，参数类型为类名，非全限定性名称
	 * 
	 * @Title: getClassMethods
	 * @param clazz
	 * @return Map<String,Method>
	 */
	public static Map<String, Method> getClassMethods(Class<?> clazz) {
		Method[] methods = clazz.getDeclaredMethods();
		Map<String, Method> methodMap = new LinkedHashMap<String, Method>();
		for (Method method : methods) {

			// Clearing the static, final and synchronized bits and requiring exactly PUBLIC keeps
			// plain public methods only. Non-public, abstract and native methods are excluded, and
			// so are inherited ones, because getDeclaredMethods is used.
			if ((method.getModifiers() & ~(Modifier.STATIC | Modifier.FINAL | Modifier.SYNCHRONIZED)) == Modifier.PUBLIC) {
				Class<?>[] types = method.getParameterTypes();
				StringBuilder sb = new StringBuilder();
				sb.append(method.getName() + "(");
				if (types.length > 0) {
					for (Class<?> type : types) {
						String typeName = type.getSimpleName();
						sb.append(typeName + ",");
					}
					// Drops the trailing comma. Overloads whose parameter types share simple names
					// produce the same key, and the later method overwrites the earlier one.
					sb.deleteCharAt(sb.length() - 1);
				}
				sb.append(")");
				methodMap.put(sb.toString(), method);
			}
		}
		return methodMap;
	}

	/**
	 * 获取Public方法signature，格式为 Method(paramType...) ，参数类型为类名，非全限定性名称
	 * 
	 * @Title: getClassMethods
	 * @param cc
	 * @return Map<String,CtMethod>
	 * @throws NotFoundException
	 */
	public static Map<String, CtMethod> getClassMethods(CtClass cc) throws NotFoundException {
		CtMethod[] methods = cc.getDeclaredMethods();
		Map<String, CtMethod> methodMap = new LinkedHashMap<String, CtMethod>();
		for (CtMethod method : methods) {

			// Applies the same modifier filter to Javassist's flags so that both variants select
			// the same methods.
			if ((method.getModifiers() & ~(Modifier.STATIC | Modifier.FINAL | Modifier.SYNCHRONIZED)) == Modifier.PUBLIC) {
				int pos = Modifier.isStatic(method.getModifiers()) ? 0 : 1;
				MethodInfo methodInfo = method.getMethodInfo();
				CodeAttribute codeAttribute = methodInfo.getCodeAttribute();
				LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute.getAttribute(LocalVariableAttribute.tag);
				CtClass[] types = method.getParameterTypes();

				String[] paramNames = new String[types.length];
				for (int i = 0; i < paramNames.length; i++) {
					paramNames[i] = attr == null ? "arg" + i : attr.variableNameByIndex(pos);
					pos += types[i] == CtClass.longType || types[i] == CtClass.doubleType ? 2 : 1;
				}

				// Builds the key the same way as the reflection variant, so keys from either path
				// match.
				StringBuilder sb = new StringBuilder();
				sb.append(method.getName() + "(");
				if (types.length > 0) {
					for (CtClass type : types) {
						String typeName = type.getSimpleName();
						sb.append(typeName + ",");
					}
					sb.deleteCharAt(sb.length() - 1);
				}
				sb.append(")");
				methodMap.put(sb.toString(), method);
			}
		}
		return methodMap;
	}

	/**
	 * 根据动态参数配置，设置入参，调用方法，返回方法结果
	 * 
	 * @Title: invokerMemory
	 * @param args
	 *            用户端传入的参数
	 * @param valueGetter
	 * @return Object
	 * @throws InterfaceInvokeException
	 *             任何异常都封装成InterfaceInvokeException
	 */
	public Object invokerMemory(Map<String, Object> args, DynamicParameterValueGetter valueGetter) throws InterfaceInvokeException {
		try {
			// The configured method signature, the caller's arguments and the value getter
			// together give the ordered argument array.
			Object[] parameterValues = IfaceParamentsUtils.createParameterValues(memory, args, valueGetter).getParameterValues();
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
	 * @param methodDefine
	 *            格式为 {methoName}({argType...}) 参数类型为类名，非全限定性名称
	 * @param args
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	protected Object invoke(String methodDefine, Object[] args) throws Exception {

		// The method map is rebuilt on every call, and only public declared methods can be found.
		// Inherited methods cannot.
		Method method = getClassMethods(bean.getClass()).get(methodDefine);
		if (method == null) {
			throw new NoSuchMethodException(bean.getClass().getName() + "." + methodDefine);
		}
		Class<?>[] argsTypes = method.getParameterTypes();
		// The argument count must match exactly, since no defaults or varargs are filled in.
		if (args.length != argsTypes.length) {
			throw new IllegalArgumentException("args count not equals method arg defind count.");
		}

		Object[] invokeArgs = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			invokeArgs[i] = conversionArgs(argsTypes[i], args[i]);
			logger.debug("type:" + argsTypes[i] + " in:" + args[i] + " out:" + invokeArgs[i]);
		}

		// An exception thrown by the target method arrives wrapped in InvocationTargetException.
		return method.invoke(bean, invokeArgs);
	}

	/**
	 * 类型转化
	 * 
	 * @Title: conversionArgs
	 * @param type
	 * @param arg
	 * @return Object
	 */
	public static final Object conversionArgs(Class<?> type, Object arg) {
		// Null is passed through unchanged, and Method.invoke rejects it later if the parameter is
		// primitive.
		if (arg == null) {
			return null;
		}
		Class<?> argType = arg.getClass();
		// A primitive target is never assignable from a boxed class, so an Integer 5 bound for int
		// takes the string path: "5" becomes Integer.valueOf("5").
		if (type.isAssignableFrom(argType)) {
			return arg;
		}
		String argString = arg.toString();
		if (type == Boolean.TYPE || type == Boolean.class) {
			// Only "true", in any case, gives true; every other string gives false.
			return Boolean.valueOf(argString);
		} else if (type == Byte.TYPE || type == Byte.class) {
			return Byte.valueOf(argString);
		} else if (type == Character.TYPE || type == Character.class) {
			// Only the first character is used, and an empty string throws
			// StringIndexOutOfBoundsException.
			return Character.valueOf(argString.charAt(0));
		} else if (type == Short.TYPE || type == Short.class) {
			return Short.valueOf(argString);
		} else if (type == Integer.TYPE || type == Integer.class) {
			// The numeric branches parse the string form, so "1.5" for an int parameter throws
			// NumberFormatException.
			return Integer.valueOf(argString);
		} else if (type == Long.TYPE || type == Long.class) {
			return Long.valueOf(argString);
		} else if (type == Double.TYPE || type == Double.class) {
			return Double.valueOf(argString);
		} else if (type == Float.TYPE || type == Float.class) {
			return Float.valueOf(argString);
		} else if (type == String.class) {
			return argString;
		} else {
			// Only an argument that itself implements StringToObject converts its own string form.
			// Any other value is parsed as JSON into the target type.
			if (arg instanceof StringToObject<?>) {
				return ((StringToObject<?>) arg).string2Object(argString);
			} else {
				return JSONObject.parseObject(argString, type);
			}
		}
	}

}
