package net.drarara.v3.security.web.tag.extfiled;

import freemarker.core.Environment;
import freemarker.template.TemplateModelException;

import java.util.Collection;
import java.util.Map;

/**
 * 扩展字段接口
 * 
 */
public interface ExtField
{
    /**
     * 获取扩展字段Html代码
     * 
     * @param env Freemarker环境
     * @param params 标签中定义的参数
     * @return 扩展字段的HTML代码
     * @throws TemplateModelException
     */
    String getHtml(Environment env, Map<String, Object> params) throws TemplateModelException;

    /**
     * 扩展字段的JS脚本路径
     * 
     * @return JS脚本路径的集合，没有为空集合
     */
    Collection<String> getJSPath();

    /**
     * 扩展字段的CSS脚本路径
     * 
     * @return CSS脚本的集合，没有为空
     */
    Collection<String> getCSSPath();
}
