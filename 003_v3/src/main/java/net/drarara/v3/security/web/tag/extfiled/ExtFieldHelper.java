/*
 * Holds a static registry that maps type names to ExtField instances. The instance setter replaces
 * the map shared by every caller, and until the setter runs, lookups see an empty map and
 * getExtField returns null.
 */
package net.drarara.v3.security.web.tag.extfiled;

import java.util.Collections;
import java.util.Map;

/**
 * 扩展字段处理器
 */
public class ExtFieldHelper
{

    /**
     * 注入的所有扩展字段。
     */
    private static Map<String, ExtField> extFields = Collections.emptyMap();

    /**
     * 扩展字段容器
     * 
     * @param extFields 扩展字段容器
     */
    public void setExtFields(Map<String, ExtField> extFields)
    {
        ExtFieldHelper.extFields = extFields;
    }

    /**
     * 获取所有扩展字段信息
     * 
     * @return 扩展字段信息的map集合，没有返回空集合
     */
    public static Map<String, ExtField> getExtFields()
    {
        return extFields;
    }

    /**
     * 获取指定类型的扩展字段
     * 
     * @param extFieldType 扩展字段的类型
     * @return 不存在返回null
     */
    public static ExtField getExtField(String extFieldType)
    {
        // Keys must match the type argument exactly.
        return extFields.get(extFieldType);
    }
}
