/*
 * Builds an input element with no type attribute, which browsers render as a text box, and lists
 * the two scripts and one stylesheet this field depends on.
 */
package net.drarara.v3.security.web.tag.extfiled.impl;

import freemarker.core.Environment;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.drarara.v3.security.web.tag.extfiled.ExtField;

public class CodeExtField implements ExtField
{
    // 项目中该字段的所需脚本
    private static Collection<String> jsPath = new ArrayList<String>();

    // 项目中该字段的所需样式
    private static Collection<String> cssPath = new ArrayList<String>();

    /**
     * The lists are filled once at class load and shared by every instance.
     */
    static
    {
        jsPath.add("/pub/code/script/code_selector/code_selector.js");
        jsPath.add("/pub/code/ztree/js/jquery.ztree.all-3.2.js");

        cssPath.add("/pub/code/script/code_selector/css/default.css");
    }

    /**
     * @see net.drarara.v3.security.web.tag.extfiled.ExtField#getHtml(freemarker.core.Environment, java.util.Map)
     */
    @Override
    public String getHtml(Environment env, Map<String, Object> params) throws TemplateModelException
    {
        StringBuffer html = new StringBuffer();
        html.append("<input");

        // Each attribute is emitted only when its argument was passed, and its value is
        // XHTML-escaped inside single quotes, so id "a'b" becomes id='a&#39;b'.
        if (params.containsKey("id"))
        {
            SimpleScalar id = (SimpleScalar) params.get("id");
            html.append(" id='").append(StringUtil.XHTMLEnc(id.getAsString())).append("'");
        }

        if (params.containsKey("name"))
        {
            SimpleScalar name = (SimpleScalar) params.get("name");
            html.append(" name='").append(StringUtil.XHTMLEnc(name.getAsString())).append("'");
        }
        
        if (params.containsKey("value"))
        {
            SimpleScalar value = (SimpleScalar) params.get("value");
            html.append(" value='").append(StringUtil.XHTMLEnc(value.getAsString())).append("'");
        }
        // With no id, name or value the result is just "<input />".
        html.append(" />");
        return html.toString();
    }

    /**
     * @see net.drarara.v3.security.web.tag.extfiled.ExtField#getCSSPath()
     */
    @Override
    public Collection<String> getCSSPath()
    {
        // The shared static list itself is returned, not a copy, so a change made by one caller is
        // seen by every instance.
        return cssPath;
    }

    /**
     * @see net.drarara.v3.security.web.tag.extfiled.ExtField#getJSPath()
     */
    @Override
    public Collection<String> getJSPath()
    {
        // This is the same shared static list as above, with the same consequence for changes.
        return jsPath;
    }

}
