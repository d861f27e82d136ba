/*
 * Renders a user extension field chosen by the type argument. With a body, the directive just
 * renders the body. Without one, it looks the type up in ExtFieldHelper's registry and writes the
 * HTML that the field builds from the same directive arguments, so id, name and value pass
 * straight through.
 */
package net.drarara.v3.security.web.tag;

import freemarker.core.Environment;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import net.drarara.v3.security.web.tag.extfiled.ExtField;
import net.drarara.v3.security.web.tag.extfiled.ExtFieldHelper;

/**
 * 扩展的用户模块的扩展字段显示标签
 * 使用之前,需要在applicationContext-farmework.xml中定义userModelExtField
 *   &lt;bean id="userModelExtField" class="net.drarara.v3.security.web.tag.UserModelExtField" &gt;&lt;/bean&gt;
 * <pre>使用方法:&lt;@userModelExtField type="text" /&gt;
 * type就是你配置在后台的属性名，例如你想查看后台用户昵称属性类型，可以使用下面方式访问
 * &lt;@userModelExtField type="nickname" /&gt;
 * &lt;@userModelExtField type="title" /&gt;
 * 例如：&lt;@userModelExtField type="nickname" /&gt; 如果前台显示没问题，则nickname是后台配置好的</pre>
 */
public class UserModelExtField implements TemplateDirectiveModel
{

    @Override
    public void execute(Environment env, @SuppressWarnings("rawtypes") Map params, TemplateModel[] model,
            TemplateDirectiveBody directiveBody) throws TemplateException, IOException
    {

        Writer writer = env.getOut();
        // A body takes precedence, and type is then neither required nor looked up.
        if (directiveBody != null)
        {
            directiveBody.render(writer);
        }
        else
        {
            // The type must be a string argument, and an unknown type fails the template rather
            // than writing an empty field.
            if (!params.containsKey("type"))
            {
                throw new TemplateException("参数'type'必须存在", env);
            }
            SimpleScalar type = (SimpleScalar) params.get("type");

            ExtField extField = ExtFieldHelper.getExtField(type.getAsString());
            if (extField == null)
            {
                throw new TemplateException("扩展字段类型\"" + type + "\"不存在", env);
            }
            // All directive arguments are forwarded, so type="text" name="nick" produces a text
            // input named nick.
            writer.write(extField.getHtml(env, params));
        }
        writer.flush();
    }
}
