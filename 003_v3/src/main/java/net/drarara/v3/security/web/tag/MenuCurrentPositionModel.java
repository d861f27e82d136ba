/*
 * Renders the current user's menu position inside a FreeMarker template. The directive reads the
 * optional string arguments debug and spaceMark and fetches the user's menu manager from
 * V3SecurityContext. With a nested body, it exposes the position object to that body as the
 * variable items; without one, it writes the titles joined by the separator. Any failure is
 * logged, and in debug mode it is also printed into the page, so a broken position does not abort
 * the rest of the template.
 */
package net.drarara.v3.security.web.tag;

import freemarker.core.Environment;
import freemarker.ext.beans.BeanModel;
import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import net.drarara.v3.extend.security.UserAuthorizationMenuManagerial;
import net.drarara.v3.extend.security.V3SecurityContext;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 当前用户访问的菜单位置。
 * <pre>
 * 例如：“学工管理-&gt;学生管理-&gt;学生基本信息管理”。
 * 使用方式：&lt;@menuCurrentPosition spaceMark="分割符"/&gt;。
 * 使用之前,需要在application.xml中定义menuCurrentPosition，方便使用
 *      &lt;bean id="menuCurrentPosition" class="net.drarara.v3.security.web.tag.MenuCurrentPositionModel"/&gt;
 * 例如:你要显示：学工管理    财务管理     授课教师管理
 *你应该这样：&lt;@menuCurrentPosition spaceMark="    "/&gt;
 *spaceMark后面就是你要分割的符号， @menuCurrentPosition 是你配置在后台文件中的值
 * </pre>
 */
public class MenuCurrentPositionModel implements TemplateDirectiveModel
{
    /**
     * The logger is named after the runtime class, so subclasses log under their own name.
     */
    protected final transient Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 例如：“学工管理-&gt;学生管理-&gt;学生基本信息管理”
     * 
     * @param spaceMark 标题之间的分割符（缺省取值“ || ”）。
     * @param debug 是否输出标记执行中的输出语句（缺省取值false）。
     * @param content 标签体。
     */
    public void execute(Environment env, @SuppressWarnings("rawtypes") Map args, TemplateModel[] model,
            TemplateDirectiveBody directiveBody) throws TemplateException, IOException
    {
        boolean debug = false;
        // The argument must be passed as a string, for example debug="true"; BooleanUtils accepts
        // true, on or yes in any case, and anything else leaves debug off.
        SimpleScalar isDebugArg = (SimpleScalar) args.get("debug");
        if (null != isDebugArg)
        {
            if (BooleanUtils.toBoolean(isDebugArg.getAsString()))
            {
                debug = true;
            }
        }
        Writer writer = env.getOut();
        try
        {
            UserAuthorizationMenuManagerial auMng = V3SecurityContext.getUserAuthorizationMenuManagerial();
            SimpleScalar spaceMark = (SimpleScalar) args.get("spaceMark");

            // Without spaceMark the titles are joined with " || ", so three levels print as A || B
            // || C.
            String spaceMarkStr = (null == spaceMark) ? " || " : spaceMark.getAsString();

            if (null != directiveBody)
            {
                // With a body the separator is unused, and the body decides how to print items.
                env.setVariable("items", new BeanModel(auMng.getCurrentPosition(), new BeansWrapper(
                        Configuration.VERSION_2_3_22)));
                directiveBody.render(writer);
            }
            else
            {
                logger.warn("当前位置菜单标题：" + auMng.getCurrentPositionTitle(spaceMarkStr) + "  class:"
                        + auMng.getClass());
                writer.write(auMng.getCurrentPositionTitle(spaceMarkStr));
            }
        }
        catch (Exception e)
        {
            if (debug)
            {
                writer.write("标签执行错误：" + e);
            }
            logger.warn("当前位置菜单标题标签执行错误。", e);
        }
        // Flushing runs on both the success and the failure path, so the error text or the partial
        // output reaches the page.
        writer.flush();
    }
}
