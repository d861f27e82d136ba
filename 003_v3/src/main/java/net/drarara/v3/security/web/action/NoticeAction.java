/*
 * Serves the notice screens of a grid-based admin page: listing, viewing, creating and editing
 * notices. The notice body is kept apart from the notice row. The row's content value is used as
 * the key for byteDataManager, and the stored bytes are read back as UTF-8 text. Organization
 * names are resolved through departmentService and departmentObjectMapper, and
 * setDepartmentService assigns both. The current operator from V3SecurityContext supplies the
 * organization and admin flag that each page receives. Ajax replies are either "success" or a
 * message prefixed with "ajax:".
 */
package net.drarara.v3.security.web.action;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.web.action.AbstractSimpleGridBaseAction;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.log.V3Logger;
import net.drarara.v3.log.V3LoggerFactory;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.entity.ByteData;
import net.drarara.v3.security.entity.DepartmentObjectMapper;
import net.drarara.v3.security.entity.NoticeVo;
import net.drarara.v3.security.entity.SysNotice;
import net.drarara.v3.security.manager.ByteDataManager;
import net.drarara.v3.security.manager.NoticeManager;
import net.drarara.v3.security.service.DepartmentService;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在线公告Action
 */
public class NoticeAction extends
		AbstractSimpleGridBaseAction<SysNotice> {

	private static final long serialVersionUID = 1L;
	/** LOG */
	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	/** 系统平台 */
	private static final String SYS_PLATFORM = "系统平台";

	/** 日志接口 */
	protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(getClass());

	/**
	 * Holds notice bodies as byte records, looked up with the value returned by
	 * SysNotice.getContent().
	 */
	private ByteDataManager byteDataManager;
	
	private DepartmentService<? super Object> departmentService;
	/**
	 * Assigned only inside setDepartmentService, so it stays null until that setter has run.
	 */
	DepartmentObjectMapper<? super Object> departmentObjectMapper;

	@Override
	public SysNotice getData() {
		return data;
	}

	@Override
	public void setData(SysNotice data) {
		this.data = data;
	}

	@Override
	protected Serializable getObjectId(SysNotice notice) {
		return notice.getId();
	}

	@Override
	protected JSONObject dataToJSONObject(SysNotice data) {
		// The organization name stored on the notice wins. Otherwise the department is looked up
		// by orgId, and SYS_PLATFORM is used when there is no department or its title is blank.
		JSONObject jsonObj = (JSONObject) JSONObject.toJSON(data);
		String orgName = data.getOrgName();
		if (StringUtils.isNotBlank(orgName)) {
			jsonObj.put("orgName", orgName);
		} else {
			Object orgObj = departmentService
					.getDepartmentByID(data.getOrgId());
			if (orgObj != null) {
				orgName = departmentObjectMapper.getTitle(orgObj);
			}
			if (StringUtils.isBlank(orgName)) {
				jsonObj.put("orgName", SYS_PLATFORM);
			} else {
				jsonObj.put("orgName", orgName);
			}
		}
		// ISO_DATE_FORMAT keeps only the year-month-day part, so the time of creation is dropped
		// from the grid row.
		jsonObj.put("createTime", DateFormatUtils.ISO_DATE_FORMAT.format(data.getCreateTime()));
		jsonObj.put("creator", data.getCreator());
		return jsonObj;
	}

	/**
	 * Reads the notice id from the dataid parameter and decodes its body into a NoticeVo.
	 * schoolName becomes the department title, or "无" when the notice has no organization. It
	 * stays unset when orgId is present but no department is found.
	 */
	public String view() {
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		setAttribute("schoolId", currentOperator.getOrganization());
		setAttribute("isAdmin", currentOperator.isAdministrator());

		Long dataid = getLongParameter("dataid");
		SysNotice notice = getManager().findById(dataid);
		ByteData byteData = byteDataManager.get(notice.getContent());
		NoticeVo vo = new NoticeVo();
		vo.setTitle(notice.getTitle());
		vo.setOrgId(notice.getOrgId());
		vo.setCreateTime(notice.getCreateTime());
		// When the stored bytes are null, the view object's content is left unset.
		if (byteData.getBytes() != null) {
			try {
				vo.setContent(new String(byteData.getBytes(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				logger.error(null, e);
				// Falls back to the platform default charset so the page still gets text.
				vo.setContent(new String(byteData.getBytes()));
			}
		}
		if (notice.getOrgId() != null) {
			Object orgObj = departmentService
					.getDepartmentByID(notice.getOrgId());
			if (orgObj != null) {
				setAttribute("schoolName",
						departmentObjectMapper.getTitle(orgObj));
			}
		} else {
			setAttribute("schoolName", "无");
		}
		setAttribute("data", vo);
		return "success";
	}

	@Override
	public String enterAdd() throws Exception {
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		setAttribute("orgId", currentOperator.getOrganization());
		setAttribute("isAdmin", currentOperator.isAdministrator());
		setAttribute("allowUseDepartment",
				SecurityPreferenceUtils.allowUseDepartment());
		return "success";
	}

	/**
	 * A non-administrator's notice is always bound to the operator's own organization, whose
	 * string must parse as a long. An administrator keeps the orgId submitted with the form.
	 * Creator fields and the creation time are filled in next, and the notice is saved only when
	 * the content parameter is non-blank.
	 */
	@Override
	public void add() throws Exception {
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		if (!currentOperator.isAdministrator()) {
			data.setOrgId(Long.parseLong(currentOperator.getOrganization()));
			Object orgObj = departmentService
					.getDepartmentByID(Long.parseLong(currentOperator
							.getOrganization()));
			if (orgObj != null) {
				data.setOrgName(departmentObjectMapper.getTitle(orgObj));
			}
		} else {
			data.setOrgId(data.getOrgId());
			Object orgObj = departmentService
					.getDepartmentByID(data.getOrgId());
			if (orgObj != null) {
				data.setOrgName(departmentObjectMapper.getTitle(orgObj));
			}
		}
		// The creator fields are set only when an operator is present.
		Operator operator = V3SecurityContext.getCurrentOperator();
		if (operator != null) {
			data.setCreatorId((Long) operator.getOperatorId());
			data.setCreator(operator.getName());
		}
		data.setCreateTime(new Date());
		String content = getParameter("content");
		if (StringUtils.isNotBlank(content)) {
			// The body is passed apart from the entity so the manager can store the two together.
			// The log line below reads data.getId() after this call.
			getNoticeManager().save(data, content);
			ajaxOutPutText("success");
			if (v3Logger.isInfoEnabled()) {
				v3Logger.info(
						V3SecurityContext.getCurrentOperator(),
						"创建公告信息成功",
						new StringBuffer("公告信息Id为").append(data.getId())
								.append("公告信息标题为：").append(data.getTitle()).toString());
			}
		} else {
			// When the content is blank nothing is saved, and the page gets the "ajax:" error
			// text.
			ajaxOutPutText("ajax:请输入公告内容！");
		}
	}

	@Override
	public String enterEdit() throws Exception {
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		setAttribute("orgId", currentOperator.getOrganization());
		setAttribute("isAdmin", currentOperator.isAdministrator());
		NoticeVo vo = new NoticeVo();
		String dataid = getParameter("dataid");
		if (StringUtils.isNotBlank(dataid)) {
			SysNotice notice = getNoticeManager().findById(
					Long.valueOf(dataid));
			vo.setId(notice.getId());
			vo.setTitle(notice.getTitle());
			vo.setOrgId(notice.getOrgId());

			ByteData byteData = byteDataManager.get(notice.getContent());
			if (byteData.getBytes() != null) {

				vo.setContent(new String(byteData.getBytes(), "UTF-8"));
			}
		}
		setAttribute("data", vo);
		setAttribute("allowUseDepartment",
				SecurityPreferenceUtils.allowUseDepartment());
		return "success";
	}

	@Override
	public void edit() throws Exception {
		String content = getParameter("content");
		Object orgObj = departmentService.getDepartmentByID(data.getOrgId());
		if (orgObj != null) {
			data.setOrgName(departmentObjectMapper.getTitle(orgObj));
		}
		if (StringUtils.isNotBlank(content)) {
			getNoticeManager().updateNotice(data, content);
			if (v3Logger.isInfoEnabled()) {
				v3Logger.info(
						V3SecurityContext.getCurrentOperator(),
						"修改公告信息成功",
						new StringBuffer("公告信息Id为").append(data.getId())
								.append("公告信息标题为：").append(data.getTitle()).toString());
			}
			ajaxOutPutText("success");
		} else {
			ajaxOutPutText("ajax:请输入公告内容！");
		}
	}

	@Override
	protected void setAttributeOnManager() throws Exception {
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		setAttribute("orgId", currentOperator.getOrganization());
		setAttribute("isAdmin", currentOperator.isAdministrator());
		setAttribute("allowUseDepartment",
				SecurityPreferenceUtils.allowUseDepartment());
	}

	/**
	 * The configured manager must be a NoticeManager, or the cast fails.
	 */
	protected NoticeManager getNoticeManager() {
		return (NoticeManager) getManager();
	}

	@Override
	protected Collection<Condition> createConditions() throws Exception {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable parsing
		// state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Collection<Condition> conditions = new ArrayList<Condition>();
		String noticeType = getParameter("noticeType"); // 公告类型
		if (StringUtils.isNotBlank(noticeType)) {
			conditions.add(Conditions.eq("type", Integer.parseInt(noticeType)));
		}
		conditions.add(Conditions.desc("id"));
		String data_title = getParameter("data_title"); // 公告标题
		if (StringUtils.isNotBlank(data_title)) {
			conditions.add(Conditions.like("title", data_title));
		}
		String data_begintime = getParameter("data_begintime"); // 开始时间
		if (StringUtils.isNotBlank(data_begintime)) {
			data_begintime += " 00:00:00";
			conditions.add(Conditions.ge("createTime",
					sdf.parse(data_begintime)));
		}
		String data_endtime = getParameter("data_endtime"); // 结束时间
		if (StringUtils.isNotBlank(data_endtime)) {
			data_endtime += " 23:59:59";
			conditions.add(Conditions.le("createTime", sdf.parse(data_endtime)));
		}
		String data_orgId = getParameter("data_orgId");
		if (StringUtils.isNotBlank(data_orgId)) {
			conditions.add(Conditions.eq("orgId", Long.parseLong(data_orgId)));
		}
		// When the operator belongs to an organization, rows are also restricted to that
		// organization's id.
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		String orgId = currentOperator.getOrganization();
		if (StringUtils.isNotBlank(orgId)) {
			conditions.add(Conditions.eq("orgId", Long.parseLong(orgId)));
		}
		return conditions;
	}

	public void setByteDataManager(ByteDataManager byteDataManager) {
		this.byteDataManager = byteDataManager;
	}

	/**
	 * Also caches the department mapper, so departmentService must not be null.
	 */
	public void setDepartmentService(
			DepartmentService<? super Object> departmentService) {
		this.departmentService = departmentService;
		this.departmentObjectMapper = this.departmentService
				.getDepartmentObjectMapper();
	}
}
