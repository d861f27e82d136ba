/*
 * Looks up one menu entry by alias for the logged-in user and renders it in a FreeMarker template.
 * The directive validates menu, reads the optional debug and alias arguments, and then fetches the
 * entry through V3SecurityContext. A found entry is either bound under the alias for the nested
 * body or written as a link built from ctx, url and title. A missing entry writes nothing, or an
 * HTML comment when debug is on.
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

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.extend.security.V3SecurityContext;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.AuthenticationException;

/**
 * 获取指定菜单信息。
 * 使用之前,需要在application.xml中定义menuItem
 *<bean id="menuItem" class="net.drarara.v3.security.web.tag.MenuItemDirectiveModel" /> 
 * <pre>
 * 页面添加&lt;@menuItem menu="menu" alias="item" &gt; &lt;/@menuItem&gt;
 * menu就是你在后台配置的菜单别名，可以根据测试来添加别名
 * 页面添加&lt;a href="${ctx}${item.url}"&gt;${item.title}&lt;/a&gt; &lt;/@menuItem&gt;的代码将会被替换
 * ${item.url} 表示的是菜单的访问连接
 * ${item.title} 表示的是菜单的名字 
 * </pre>
 * 
 */
public class MenuItemDirectiveModel implements TemplateDirectiveModel
{

    /**
     * 根据菜单别名获得菜单对象。
     * 
     * @param menu 菜单别名。
     * @param alias 当前内容的别名。
     * @param content 标签体。
     */
    public void execute(Environment env, @SuppressWarnings("rawtypes") Map args, TemplateModel[] model,
            TemplateDirectiveBody directiveBody) throws TemplateException, IOException
    {

        boolean debug = false;
        SimpleScalar isDebugArg = (SimpleScalar) args.get("debug");
        if (null != isDebugArg)
        {
            if (BooleanUtils.toBoolean(isDebugArg.getAsString()))
            {
                debug = true;
            }
        }

        SimpleScalar menuArg = (SimpleScalar) args.get("menu");
        // The menu argument is required, and a missing or blank value fails the template instead
        // of rendering nothing.
        if (null == menuArg)
        {
            throw new TemplateException("参数‘menu’必须存在。", env);
        }

        String menuAlise = menuArg.getAsString();
        if (StringUtils.isBlank(menuAlise))
        {
            throw new TemplateException("参数‘menu’不能为空。", env);
        }

        // The body sees the entry as item unless a non-blank alias is given; for example,
        // alias="m" makes ${m.title} available.
        String itemAlias = "item";
        SimpleScalar itemAliasArg = (SimpleScalar) args.get("alias");
        if (null != itemAliasArg)
        {
            String tempAlias = itemAliasArg.getAsString();
            if (StringUtils.isNotBlank(tempAlias))
            {
                itemAlias = tempAlias;
            }
        }

        StringBuffer html = new StringBuffer();
        IMenuItem menuItem = null;
        try
        {
            menuItem = V3SecurityContext.getUserAuthorizationMenuManagerial().getMenuItemByAlias(menuAlise);
        }
        catch (AuthenticationException e)
        {
            // A missing authenticated user is reported as a template error that carries the
            // original cause.
            throw new TemplateException("当前没有认证用户登录系统。", e, env);
        }
        Writer writer = env.getOut();
        // A null result covers both an unknown alias and an entry the user may not access, as the
        // debug comment states.
        if (null == menuItem)
        {
            if (debug)
            {
                html.append("<!-- 别名对应的菜单“").append(menuAlise).append("”不存在，或当前用户没有权限访问 -->");
            }
        }
        else
        {
            if (null != directiveBody)
            {
                // The variable is set before the body renders, and BeansWrapper exposes the
                // entry's getters as properties such as url and title.
                env.setVariable(itemAlias, new BeanModel(menuItem, new BeansWrapper(Configuration.VERSION_2_3_22)));
                directiveBody.render(writer);
            }
            else
            {
                String menuTitle = menuItem.getTitle();
                String menuUrl = menuItem.getUrl();
                // Without a body, the namespace must define ctx, whose text prefixes the URL; ctx
                // "/app" and url "/stu/list" give href "/app/stu/list".
                String ctx = env.getCurrentNamespace().get("ctx").toString();
                writer.write(html.toString());
                writer.write("<a href=\"" + ctx + menuUrl + "\">");
                writer.write(menuTitle);
                writer.write("</a>");
            }
        }
        // The buffer is filled only in the missing-entry case, so this writes the debug comment
        // there and nothing otherwise.
        if (debug)
        {
            writer.write(html.toString());
        }
        writer.flush();

    }

}
