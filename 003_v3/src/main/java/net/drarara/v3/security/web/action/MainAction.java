/*
 * Serves the main frame of the security module: the top bar, the menu tree, the desktop, notice
 * viewing and the user's choice of page style. Each action reads the current operator from
 * V3SecurityContext and puts its results into request attributes for the view, returning
 * "success"; changeUserStyle instead writes a short text reply. A style choice is checked against
 * SecurityPreferenceUtils' style definitions, stored in the database and on the operator, then
 * copied to the session and a cookie by rememberStyle. Notice lookups share one visibility rule:
 * an operator with an organization sees notices of that organization plus those with no
 * organization.
 */
package net.drarara.v3.security.web.action;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.security.UserAuthorizationMenuManagerial;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.log.V3Logger;
import net.drarara.v3.log.V3LoggerFactory;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.entity.ByteData;
import net.drarara.v3.security.entity.DepartmentObjectMapper;
import net.drarara.v3.security.entity.NoticeVo;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.SysNotice;
import net.drarara.v3.security.manager.ByteDataManager;
import net.drarara.v3.security.manager.NoticeManager;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.security.service.DepartmentService;
import net.drarara.v3.security.service.SecurityCoreServiceSearcheBean;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 主页面Action类
 */
public class MainAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	protected final static Log logger = LogFactory.getLog(MainAction.class);

	/** V3 框架日志框架 */
	@SuppressWarnings("unused")
	protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(this.getClass());

	/** 用户管理 */
	private UserManager userManager;

	/** 拟被注入 业务用戶查尋服务 */
	private SecurityCoreServiceSearcheBean securityCoreServiceSearcheBean;

	private NoticeManager noticeManager;

	private ByteDataManager byteDataManager;

	/**
	 * Not injected directly; setDepartmentService derives it from the department service, and
	 * viewNotice uses it to turn a department object into a title.
	 */
	DepartmentObjectMapper<? super Object> departmentObjectMapper;

	/**
	 * 用戶更換可選的樣式
	 */
	@SuppressWarnings("unchecked")
	public void changeUserStyle() throws Exception {
		String style = this.getRequest().getParameter("userStyle");
		java.util.Map<String, SecurityPreferenceUtils.SystemStyle> sysStyleDef = SecurityPreferenceUtils
				.getSysStyleDefine();
		// 存在指定的样式名称
		if (sysStyleDef.containsKey(style)) {
			// Only a name that exists in the style definitions reaches this branch, so the
			// database, the operator and the session and cookie all receive the same valid name.
			Operator currOperator = V3SecurityContext.getCurrentOperator();
			// 更新用戶样式表到数据库
			userManager.updateUserStyle(currOperator.getOperatorId(), style);
			// 更新当前使用存储样式
			currOperator.setStyle(style);
			rememberStyle(style, true, true);
			this.ajaxOutPutText("success");
		} else if (StringUtils.isBlank(style)) {
			this.ajaxOutPutText("ajax:请求参数‘userStyle’样式名为空。");
		} else {
			this.ajaxOutPutText("ajax:样式名“" + style + "”不存在。");
		}
	}

	/**
	 * 用戶樣式更換的入口。
	 */
	@SuppressWarnings("rawtypes")
	public String enterChangeUserStyle() throws Exception {
		java.util.Map<String, SecurityPreferenceUtils.SystemStyle> sysStyleDef = SecurityPreferenceUtils
				.getSysStyleDefine();
		// Only the style objects are exposed to the view; their map keys are not.
		this.getRequest().setAttribute("sysStyleDef", sysStyleDef.values());
		return "success";
	}

	/**
	 * 加载用戶对应给权限的菜单信息
	 */
	public String menu() throws Exception {
		this.setAttribute("rootMenuID", "ROOT");
		// 用于获取当前用户可见菜单的树
		this.setAttribute("childrenMenuItems", V3SecurityContext.getTreeMenuItems());
		return "success";
	}

	/**
	 * 生成当前时间与当前用户信息
	 */
	public String top() {
		// The date text is built from the server clock, not the client's.
		Operator currOperator = V3SecurityContext.getCurrentOperator();
		Calendar cal = Calendar.getInstance();
		String[] weekStr = { "日", "一", "二", "三", "四", "五", "六" };
		StringBuffer currTime = new StringBuffer();
		currTime.append("今天是").append(cal.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so March (2) is shown as 3.
		currTime.append("年").append(cal.get(Calendar.MONTH) + 1).append("月");
		currTime.append(cal.get(Calendar.DAY_OF_MONTH)).append("日");
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 indexes the array, e.g.
		// Wednesday is 4, giving index 3 and the character for three.
		currTime.append("星期").append(weekStr[(cal.get(Calendar.DAY_OF_WEEK) - 1)]);
		// 基本信息
		this.setAttribute("currUserName", currOperator.getName());
		this.setAttribute("isAdmin", currOperator.isAdministrator());
		this.setAttribute("currTime", currTime.toString());
		return "success";
	}

	/**
	 * 桌面信息
	 */
	public String desktop() {
		UserAuthorizationMenuManagerial authorizationMenuManagerial = V3SecurityContext
				.getUserAuthorizationMenuManagerial();

		// 常用菜单
		Collection<IMenuItem> commonlyMenuItems = authorizationMenuManagerial.getCommonlyUsedMenuItems();
		// 快捷方式菜单
		Collection<IMenuItem> shortMenuItems = authorizationMenuManagerial.getShortcutMenuItems();

		this.setAttribute("commonlyMenuItems", commonlyMenuItems);
		this.setAttribute("shortMenuItems", shortMenuItems);
		// 在线情况
		this.setAttribute("operators", securityCoreServiceSearcheBean.getBean().getOnlineOperator());

		// 当前用户所具有的角色
		String[] canOperatorRoleNames = V3SecurityContext.getCurrentOperatorRoles();
		// 当前用户可具有的角色
		Collection<Role> canGrantRoles = userManager.searchAllGrantUserRoles(V3SecurityContext
				.getCurrentOperator().getOperatorId());
		Collection<Condition> conditions = new ArrayList();
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		String orgId = currentOperator.getOrganization();
		// The organization is parsed with Long.parseLong, so a non-blank organization must be a
		// decimal number or a NumberFormatException ends the request.
		if (StringUtils.isNotBlank(orgId)) {
			conditions.add(Conditions.or(Conditions.eq("orgId", Long.parseLong(orgId)), Conditions.isNull("orgId")));
		}
		// Newest notices by id come first; this sort is passed as one more condition.
		conditions.add(Conditions.desc("id"));

		// The desktop requests notices with the bounds 0 and 10 and hands the Pagination object to
		// the view unchanged.
		Pagination<SysNotice> noticesPagination = noticeManager.findAll(0, 10, conditions.toArray(new Condition[0]));
		this.setAttribute("notices", noticesPagination);
		this.setAttribute("canOperatorRoleNames", canOperatorRoleNames);
		this.setAttribute("canGrantRoles", canGrantRoles);
		this.setAttribute("listArguments", authorizationMenuManagerial.getInputArguments());
		return "success";
	}

	/**
	 * 获取客户端Cookies中保存的样式名称，没有则返回null。
	 */
	@SuppressWarnings("unused")
	protected String getUserStyle4Cookie() {
		String userStyle = null;
		// 获取Cookies中用戶樣式表
		Cookie[] cookies = getRequest().getCookies();
		// getCookies returns null when the request carries no cookies, and null entries are
		// skipped, so both cases fall through to a null result.
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie == null) {
					continue;
				}
				// The first cookie with this name wins; later duplicates are ignored.
				if ("userViewStyleKey".equals(cookie.getName())) {
					userStyle = cookie.getValue();
					break;
				}
			}
		}
		return userStyle;
	}

	/**
	 * 获取当前操作员的样式名称，如果为空则采用默认样式。
	 */
	protected String getUserStyle4User() {
		String userStyle = V3SecurityContext.getCurrentOperator().getStyle();
		if (StringUtils.isBlank(userStyle)) {
			// An operator with no stored style gets the first defined style, not null.
			userStyle = getDefaultStyle();
		}
		return userStyle;
	}

	/**
	 * 获取默认的样式
	 */
	@SuppressWarnings({ "rawtypes" })
	protected String getDefaultStyle() {
		Map<String, SecurityPreferenceUtils.SystemStyle> sysStyleDef = SecurityPreferenceUtils.getSysStyleDefine();
		// The default is whatever key the definition map yields first, so it depends on that map's
		// iteration order; an empty definition map makes next() throw NoSuchElementException.
		return sysStyleDef.keySet().iterator().next();
	}

	/**
	 * 保存样式信息。
	 */
	@SuppressWarnings({ "rawtypes" })
	protected void rememberStyle(String userStyle, boolean remember2Session, boolean remember2Cookie) {
		Map<String, SecurityPreferenceUtils.SystemStyle> sysStyleDef = SecurityPreferenceUtils.getSysStyleDefine();
		// An unknown or null name is replaced by the first defined style, so the session and
		// cookie only ever hold a defined name.
		if (!sysStyleDef.containsKey(userStyle)) {
			userStyle = sysStyleDef.keySet().iterator().next();
		}
		if (remember2Session) {
			this.getRequest().getSession().setAttribute("userViewStyleKey", userStyle);
		}
		if (remember2Cookie) {
			Cookie cookie = new Cookie("userViewStyleKey", userStyle);
			// The configured validity is in days and the cookie age in seconds, e.g. 30 days gives
			// 30 * 86400 = 2,592,000 seconds.
			cookie.setMaxAge(SecurityPreferenceUtils.getCookiesValidity() * 24 * 60 * 60);
			getResponse().addCookie(cookie);
		}
	}

	/**
	 * 查看通知公告
	 */
	public String viewNotice() {
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		this.setAttribute("isAdmin", currentOperator.isAdministrator());

		Long dataid = getLongParameter("dataid");
		String orgId = currentOperator.getOrganization();
		// 与桌面、更多公告相同：有单位的用户只能查看本单位及不属于任何单位的公告
		SysNotice notice = StringUtils.isBlank(orgId) ? noticeManager.findById(dataid)
				: noticeManager.findUniqueByCondition(Conditions.eq("id", dataid),
						Conditions.or(Conditions.eq("orgId", Long.parseLong(orgId)), Conditions.isNull("orgId")));
		// The notice stores only a key to its body; the text lives in a separate ByteData record.
		ByteData byteData = byteDataManager.get(notice.getContent());
		NoticeVo vo = new NoticeVo();
		vo.setTitle(notice.getTitle());
		vo.setOrgId(notice.getOrgId());
		vo.setCreateTime(notice.getCreateTime());
		// The body is decoded as UTF-8; since every Java platform supports UTF-8, the
		// default-charset fallback in the catch is not expected to run.
		if (byteData.getBytes() != null) {
			try {
				vo.setContent(new String(byteData.getBytes(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				logger.error(null, e);
				vo.setContent(new String(byteData.getBytes()));
			}
		}

		// Notices without an organization get no organization name; one whose department can no
		// longer be found keeps a null name.
		if (notice.getOrgId() != null) {
			Object orgObj = departmentService.getDepartmentByID(notice.getOrgId());
			if (orgObj != null) {
				vo.setOrgName(departmentObjectMapper.getTitle(orgObj));
			}
		}
		this.setAttribute("data", vo);
		return "success";
	}

	/**
	 * Lists every visible notice, newest by creation time first, with the same organization rule
	 * as the desktop but with no page limit.
	 */
	public String showMore() {
		List<SysNotice> notices = new ArrayList();
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		String orgId = currentOperator.getOrganization();
		if (StringUtils.isNotBlank(orgId)) {
			notices = noticeManager.findByCondition(new Condition[] { Conditions.desc("createTime"),
					Conditions.or(Conditions.eq("orgId", Long.parseLong(orgId)), Conditions.isNull("orgId")) });
		} else {
			notices = noticeManager.findByCondition(new Condition[] { Conditions.desc("createTime") });
		}
		this.setAttribute("notices", notices);
		return "success";
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setSecurityCoreServiceSearcheBean(SecurityCoreServiceSearcheBean securityCoreServiceSearcheBean) {
		this.securityCoreServiceSearcheBean = securityCoreServiceSearcheBean;
	}

	public void setNoticeManager(NoticeManager noticeManager) {
		this.noticeManager = noticeManager;
	}

	public void setByteDataManager(ByteDataManager byteDataManager) {
		this.byteDataManager = byteDataManager;
	}

	private DepartmentService<? super Object> departmentService;

	/**
	 * Must be called before viewNotice runs, because it also fills departmentObjectMapper from the
	 * service.
	 */
	@SuppressWarnings("unchecked")
	public void setDepartmentService(DepartmentService<? super Object> departmentService) {
		this.departmentService = departmentService;
		this.departmentObjectMapper = this.departmentService.getDepartmentObjectMapper();
	}
}
