/*
 * Builds the final argument values for an interface call from its definition, the caller's input
 * map and an optional template context. createParameterValues walks the parameter names in order
 * and picks each value by the rule locked, then input, then defined. It renders any ${...}
 * placeholders against the context's parameter map and rebuilds non-string inputs from JSON into
 * their original class. Results come back both as an array aligned with the name order and as a
 * map keyed by name. createIfaceParameterContext assembles a context for compilerTemplate, and
 * template errors in either path surface as IfaceDefineErrorException.
 */
package net.drarara.v3.iam.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.drarara.v3.common.utils.StringTemplateUtils;
import net.drarara.v3.iam.service.DefaultIfaceParameterContext;
import net.drarara.v3.iam.service.IfaceDefineErrorException;
import net.drarara.v3.iam.service.IfaceParameterContext;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 接口参数工具包
 * </p>
 * 
 *
 */
public class IfaceParamentsUtils {

    /**
     * 日志管理
     */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(IfaceParamentsUtils.class);


    /**
     * 动态变量接口参数信息创建
     * 
     * 参数说明:
     * <ul>
     * <li>参数列表数组: 不可为null，每一个元素为参数名称</li>
     * <li>参数定义Map：可为空(但不可为null)，参数定义Map，Key: 参数名称, Value: 参数值</li>
     * <li>锁定参数名称数组：可为null，定义的哪些参数的值不允许修改</li>
     * <li>入口参数Map: 可为空(或者null)，由调用者传入的参数</li>
     * </ul>
     * 
     * <p>
     * 在执行接口之前，需要生成最终的参数，最后排序好的参数按paraOradering的顺序放入最后返回值的数组中<br>
     * 锁定参数定义时，优先级如下:<br>
     * 锁定参数 > 入口参数 > 定义参数
     * </p>
     * 
     * @param defineBody
     *            接口定义（参数列表、参数定义及锁定参数）
     * @param inArgs
     *            入口参数Map
     * @param context
     *            其他参数，可用于模板渲染中作为变量参数值出现
     * @return 最终参数值
     */
    public static ParameterValues createParameterValues(IfaceBodyDefine defineBody, Map<String, Object> inArgs, IfaceParameterContext context) {
    	// With scopeAll false, input keys that are not in the defined ordering are ignored.
    	return createParameterValues(defineBody, inArgs, context, false);
    }
    
    /**
     * 动态变量接口参数信息创建
     * 
     * 参数说明:
     * <ul>
     * <li>参数列表数组: 不可为null，每一个元素为参数名称</li>
     * <li>参数定义Map：可为空(但不可为null)，参数定义Map，Key: 参数名称, Value: 参数值</li>
     * <li>锁定参数名称数组：可为null，定义的哪些参数的值不允许修改</li>
     * <li>入口参数Map: 可为空(或者null)，由调用者传入的参数</li>
     * </ul>
     * 
     * <p>
     * 在执行接口之前，需要生成最终的参数，最后排序好的参数按paraOradering的顺序放入最后返回值的数组中<br>
     * 锁定参数定义时，优先级如下:<br>
     * 锁定参数 > 入口参数 > 定义参数
     * </p>
     * 
     * <p>scopeAll参数是说是否根据 定义参数 + 入口参数 合并创建paraOradering列表</p>
     * 
     * 
     * @param defineBody
     *            接口定义（参数列表、参数定义及锁定参数）
     * @param inArgs
     *            入口参数Map
     * @param context
     *            其他参数，可用于模板渲染中作为变量参数值出现
     * @param scopeAll
     *            是否将入口参数名称合并到参数列表中
     * @return 最终参数值
     * 
     */
    @SuppressWarnings("unchecked")
    public static ParameterValues createParameterValues(IfaceBodyDefine defineBody, Map<String, Object> inArgs, IfaceParameterContext context, boolean scopeAll) {
        // defineBody must not be null, since all three getters are called on it without a check.
        Map<String, String> defArgs        = defineBody.getParameters();
        String[]            paraNames      = defineBody.getParaOradering();
        String[]            locked         = defineBody.getLocks();
        // Replacing null with an empty array lets the lock scan below run without a null check.
        if(locked == null)
        	locked = new String[0];
        
        // The LinkedHashSet keeps the defined names first and appends unseen input keys; for
        // example, ordering [a,b] with inputs {b,c} becomes [a,b,c].
        if(scopeAll && inArgs != null && inArgs.size() > 0) {
        	Set<String> tempParaNames = new LinkedHashSet<String>(); // 保持定义的参数顺序
        	if(paraNames != null) {
	        	for(String n: paraNames) {
	        		tempParaNames.add(n);
	        	}
        	}
        	for(String n: inArgs.keySet()) {
        		tempParaNames.add(n);
        	}
        	paraNames = tempParaNames.toArray(new String[0]);
        }

        // No names means no work, so the shared empty result is returned and no logging or
        // templating happens.
        if (paraNames == null || paraNames.length == 0)
            return EMPTY_PARA_VALUES;

        LOGGER.debug("入口参数列表:" + JSONObject.toJSONString(paraNames));
        
        // paraValues[i] always belongs to paraNames[i], and callers rely on this positional
        // alignment.
        Object[]            paraValues     = new Object[paraNames.length];
        final Map<String, Object> paraValuesMap = new HashMap<String, Object>(paraNames.length);
        
        for (int i = 0; i < paraNames.length; i++) {
            String  pName        = paraNames[i];
            boolean defineValue  = defArgs != null && defArgs.containsKey(pName);
            boolean inValue      = inArgs != null && inArgs.containsKey(pName);
            // 判断是否在锁定列表中，如果在直接标记isLocked为true
            boolean isLocked     = false;
            // A linear scan of the lock names runs for each parameter, so the cost grows with
            // names times locks.
            for(String l: locked) {
            	if(pName.equals(l)) {
            		isLocked = true;
            		break;
            	}
            }

            String  pValue       = null;
            // 标识该参数值是一个对象,如果是对象需要使用用该对象类名生成对象，且值需要经过JSONObject转换 
            Class<?> inValueClass = null;
            boolean isJSONObject = false;
            
            // A locked name always takes the defined value, even when the caller passed one; if
            // the name is locked but not defined, the value is null.
            if(isLocked) {
            	pValue = defArgs.get(pName);
            }else if(inValue){
            	Object in = inArgs.get(pName);
            	// When an input key is present with a null value, the result stays null and does
            	// not fall back to the defined value.
            	if(in == null) {
            		pValue = null;
            	}else if(in instanceof String) {
                	pValue = in.toString();
                }else{
                	// For a non-string input, its JSON text is what gets templated, and its class
                	// is remembered so the text can be turned back into that type below.
                	isJSONObject = true;
                	pValue = JSONObject.toJSONString(in);
                	inValueClass = in.getClass();
                }
            }else if(defineValue) { 
            	pValue = defArgs.get(pName);
            }
            
            // Templating runs only when all four conditions hold: the value is not blank, a
            // context exists, the context's map is not null, and the value contains "${".
            if (StringUtils.isBlank(pValue)) {
            	LOGGER.debug("动态参数[{}]的值为blank，不执行模板编译。", pName);
            } else if (context == null) {
            	LOGGER.debug("未提供valueGetter，动态参数[{}]的值为[{}]，不执行模板编译。", pName, pValue);
            } else {
            	Map<String, Object> parameters = context.getParameterValue();
            	if (parameters == null) {
            		LOGGER.debug("提供valueGetter的参数表为空，动态参数[{}]的值为[{}]，不执行模板编译。", pName, pValue);
            	}else if (!checkDynamicPeremeter(pValue)) {
            		LOGGER.debug("动态参数[{}]的值[{}]未定义动态变量，不执行模板编译。", pName, pValue);
            	}else{
            		LOGGER.debug("开始编译动态参数[{}]的值为[{}]。", pName, pValue);
            		String template = pValue;
            		try {
            			pValue = StringTemplateUtils.parseTemplate(template, parameters);
            		} catch (Exception e) {
            			LOGGER.warn("动态参数[{}]的值为[{}]编译错误：", pName, pValue);
            			LOGGER.warn("错误原因：", e);
            			// The cause is only logged; callers receive an IfaceDefineErrorException
            			// with no message.
            			throw new IfaceDefineErrorException();
            		}
            		LOGGER.debug("编译成功，动态参数[{}]的值为[{}]->[{}]", pName,template, pValue);
            	}
            }

            LOGGER.info("参数[{}]使用[{}]值为[{}]。", pName, inValue ? "传入":(defineValue? "定义":"空值"), pValue);


            if(isJSONObject) {
            	// The rendered JSON must still parse into inValueClass; for example, a Map input
            	// comes back as a freshly parsed Map rather than the caller's instance.
            	paraValues[i] = JSONObject.parseObject(pValue, (Class<Object>) inValueClass);
            }else {
            	paraValues[i] = pValue;
            }

            // If the ordering lists a name twice, the array holds both values but the map keeps
            // only the later one.
            paraValuesMap.put(pName, paraValues[i]);
        }
        // Each getter returns the same array and map instance on every call, so a change made
        // through one is seen by later callers.
        return new ParameterValues() {
            @Override
            public Object[] getParameterValues() {
                return paraValues;
            }

            @Override
            public Map<String, Object> getParameterValuesMap() {
                return paraValuesMap;
            }
        };
    }

    /**
     * 创建运行时环境用于表达式渲染等
     * 
     * @param contextSource 上下文来源，可为null
     * @param ifaceDefine 接口定义
     * @param paras 参数
     * @return 运行时环境
     */
    public static final IfaceParameterContext createIfaceParameterContext(IfaceParameterContext contextSource,
    		IfaceBodyDefine ifaceDefine, Map<String, Object> paras) {
    	
    	// The new context is built fresh, so adding to it does not touch contextSource.
    	DefaultIfaceParameterContext runtimeContext = new DefaultIfaceParameterContext();
    	
    	if(contextSource != null) {
	    	runtimeContext.addParameters(contextSource.getParameterValue());
		}
		// The define map and the call parameters are added after the source's values, under two
		// fixed context keys, so templates can refer to both.
		runtimeContext.addParameter(IfaceParameterContext.CONTEXT_COMPARE_DEFINE, ifaceDefine.getParameters());
		runtimeContext.addParameter(IfaceParameterContext.CONTEXT_COMPARE_PARA, paras);
		
		return runtimeContext;
    }
    
    /**
     * 编译模板
     * 
     * @param context 运行时环境
     * @param template 模板
     * @return 编译结果
     */
    public final static String compilerTemplate(IfaceParameterContext context, String template) {
		String result = template;
		try {
			// Because this call sits inside the try, a null context also ends in
			// IfaceDefineErrorException rather than an uncaught NullPointerException.
			result = StringTemplateUtils.parseTemplate(template, context.getParameterValue());
			LOGGER.debug("接口调用前编译后，[{}] ->[{}]", template, result);
		} catch (Exception e) {
			LOGGER.warn("接口调用前编译错误：[{}] ->[{}]", template, e.getMessage(), e);
			throw new IfaceDefineErrorException();
		}
		return result;
	}
    
    /**
     * 判断字符串是否包含动态变量
     * @param pValue 待判断的字符串
     * @return 包含"${"时返回true
     */
    public static boolean checkDynamicPeremeter(String pValue) {
    	if(StringUtils.isBlank(pValue)) {
    		return false;
    	}
    	// Only the "${" marker counts, so "id=${uid}" is dynamic while "$uid" or "{uid}" is not.
    	return pValue.indexOf("${") >= 0;
    }

    /**
     * 动态变量接口内部参数
     * 
     *
     */
    public interface ParameterValues {
        /**
         * 获取参数值
         * 
         * @return 参数值（按参数名称排序顺序的值记录）
         */
        public Object[] getParameterValues();

        /**
         * 以Map形式返回参数值
         * 
         * @return 加载后的参数
         */
        public Map<String, Object> getParameterValuesMap();
    }

    /** 当参数为空时，返回使用此对象 */
    private static final ParameterValues EMPTY_PARA_VALUES = new ParameterValues() {
        @Override
        public Object[] getParameterValues() {
            // A new zero-length array is built on each call, so callers never share it.
            return new Object[0];
        }

        @Override
        public Map<String, Object> getParameterValuesMap() {
            // The map is immutable, so a caller that tries to put into it gets
            // UnsupportedOperationException.
            return Collections.emptyMap();
        }
    };
}
