/*
 * Resolves a target bean from a Memory definition and inspects its public methods through
 * Javassist. The constructor either instantiates the class named in the definition or fetches the
 * bean from the dynamic bean factory by bean id. Methods are keyed by a signature string built
 * from the method name and its simple parameter type names. invokerMemory resolves parameter
 * values, looks up the configured method by that key, checks the argument count and converts each
 * value with conversionArgs.
 */
package net.drarara.v3.iam.utils.memory;

import com.alibaba.fastjson.JSONObject;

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

public class JavassistBeanInvokeTools {
    private static final transient Logger LOGGER = LoggerFactory.getLogger(JavassistBeanInvokeTools.class);

    private Memory memory;

    private Object bean;

    /**
     * With bean type "classname" the class needs an accessible no-argument constructor. Any other
     * bean type is resolved through the dynamic bean factory.
     */
    public JavassistBeanInvokeTools(Memory memory) {
        this.memory = memory;
        if (memory.getBeanType().equals("classname")) {
            try {
                bean = Class.forName(memory.getClassName()).newInstance();
            } catch (Exception e) {
                throw new IfaceDefineErrorException(e);
            }
        } else {
            // When no bean id is set, the class name is written back into the definition as the
            // bean id, so the Memory object passed in is modified.
            if (StringUtils.isBlank(memory.getBeanId())) {
                LOGGER.warn("beanid类型下调用 MemoryTools(Memory memory) 创建MemoryTools时,beanId为空，className为【{}】,做为beanid",
                        memory.getClassName());
                memory.setBeanId(memory.getClassName());
            }
            bean = IamManagerBeanUtils.getDynamicBeanFactory().getDynamicBean(memory.getBeanId());
        }
    }

    /**
     * Loads the bean's class by name from the default ClassPool, so the class must be findable on
     * that pool's class path.
     */
    public Map<String, Map<String, String>> getFunctions() throws NotFoundException {
        ClassPool pool = ClassPool.getDefault();
        CtClass cc = pool.get(bean.getClass().getName());
        return getClassFunctions(cc);
    }

    /**
     * Returns, in declaration order, each public method key such as "find(String,int)" mapped to
     * pairs of parameter name and simple type name, e.g. {"id": "String", "limit": "int"}.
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
            // For instance methods, local-variable slot 0 holds this, so parameter names start at
            // slot 1. Static methods start at slot 0.
            int pos = Modifier.isStatic(method.getModifiers()) ? 0 : 1;
            // 这行代码是获取函数体执行的参数，通过这个可以获取本地
            MethodInfo methodInfo = method.getMethodInfo();
            CodeAttribute codeAttribute = methodInfo.getCodeAttribute();
            // Parameter names come from the local-variable table, so the class must be compiled
            // with that debug information.
            LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute.getAttribute(LocalVariableAttribute.tag);
            CtClass[] types = method.getParameterTypes();
            String[] paramNames = new String[types.length];
            for (int i = 0; i < paramNames.length; i++) {
                paramNames[i] = attr.variableName(i + pos);
                paras.put(attr.variableName(i + pos), types[i].getSimpleName());
            }
        }
        return newFunctions;
    }


    /**
     * getDeclaredMethods covers only methods declared in this class, not inherited ones.
     */
    public static Map<String, CtMethod> getClassMethods(CtClass cc) throws NotFoundException {
        CtMethod[] methods = cc.getDeclaredMethods();
        Map<String, CtMethod> methodMap = new LinkedHashMap<String, CtMethod>();
        for (CtMethod method : methods) {
            // 只获取public方法
            if ((method.getModifiers() & ~(Modifier.STATIC | Modifier.FINAL | Modifier.SYNCHRONIZED)) == Modifier.PUBLIC) {
                int pos = Modifier.isStatic(method.getModifiers()) ? 0 : 1;
                // 这行代码是获取函数体执行的参数，通过这个可以获取本地
                MethodInfo methodInfo = method.getMethodInfo();
                CodeAttribute codeAttribute = methodInfo.getCodeAttribute();
                LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute.getAttribute(LocalVariableAttribute.tag);
                CtClass[] types = method.getParameterTypes();
                String[] paramNames = new String[types.length];
                for (int i = 0; i < paramNames.length; i++) {
                    paramNames[i] = attr.variableName(i + pos);
                }
                // Builds the key from simple type names: find(String id, int limit) becomes
                // "find(String,int)", and a method without parameters becomes "reset()". The
                // trailing comma is removed before the closing bracket.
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


    public Object invokerMemory(Map<String, Object> in, DynamicParameterValueGetter context)
            throws InterfaceInvokeException {
        try {
            Object[] inparams = IfaceParamentsUtils.createParameterValues(this.memory, in, context).getParameterValues();
            // The method name in the definition must be a full signature key as built by
            // getClassMethods, such as "find(String,int)".
            return invoke(memory.getMethodName(), inparams);
        } catch (Exception e) {
            LOGGER.error("调用方法获取结果集异常！", e);
            throw new InterfaceInvokeException(e);
        }
    }


    protected Object invoke(String methodDefine, Object[] args) throws Exception {
        ClassPool pool = ClassPool.getDefault();
        CtClass cc = pool.get(bean.getClass().getName());
        CtMethod method = getClassMethods(cc).get(methodDefine);
        if (method == null) {
            throw new NoSuchMethodException(bean.getClass().getName() + "." + methodDefine);
        }
        CtClass[] argsTypes = method.getParameterTypes();
        // Parameter values are positional, so their count must match the method's parameter count
        // exactly.
        if (args.length != argsTypes.length) {
            throw new IllegalArgumentException("args count not equals method arg defind count.");
        }
        Object[] invokeArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            invokeArgs[i] = conversionArgs(argsTypes[i], args[i]);
            LOGGER.debug("type:" + argsTypes[i] + " in:" + args[i] + " out:" + invokeArgs[i]);
        }
        return null;
    }

    /**
     * Converts one value to a declared parameter type. Null stays null, and a value of exactly
     * that class passes through unchanged. Primitives and String are parsed from toString, a
     * StringToObject value converts itself, and anything else is parsed as JSON into the named
     * class.
     */
    public static final Object conversionArgs(CtClass type, Object arg) throws Exception {
        if (arg == null) {
            return null;
        }
        ClassPool pool = ClassPool.getDefault();
        CtClass argType = pool.get(arg.getClass().getName());
        // A boxed value never equals a primitive CtClass. For example, an Integer 5 for an int
        // parameter goes through the text "5" and comes back as 5.
        if (type.equals(argType)) {
            return arg;
        }
        String argString = arg.toString();

        if (type.equals(CtClass.booleanType)) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
            // false.
            return Boolean.valueOf(argString).booleanValue();
        } else if (type.equals(CtClass.charType)) {
            // Only the first character is kept, so "abc" becomes 'a'.
            return argString.charAt(0);
        } else if (type.equals(CtClass.byteType)) {
            return Byte.valueOf(argString).byteValue();
        } else if (type.equals(CtClass.shortType)) {
            return Short.valueOf(argString).shortValue();
        } else if (type.equals(CtClass.intType)) {
            return Integer.valueOf(argString).intValue();
        } else if (type.equals(CtClass.longType)) {
            return Long.valueOf(argString).longValue();
        } else if (type.equals(CtClass.doubleType)) {
            return Double.valueOf(argString).doubleValue();
        } else if (type.equals(CtClass.floatType)) {
            return Float.valueOf(argString).floatValue();
        } else if (type.getName().equals(java.lang.String.class.getName())) {
            return argString;
        } else if (arg instanceof StringToObject) {
            return ((StringToObject) arg).string2Object(argString);
        }
        Class<?> clazz = Class.forName(type.getName()); // 取已加载的类，toClass会重复定义而失败
        return JSONObject.parseObject(argString, clazz);

    }
}
