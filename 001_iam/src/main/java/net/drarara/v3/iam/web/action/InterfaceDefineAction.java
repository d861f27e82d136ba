/*
 * Serves the admin pages for interface definitions. It builds grid filters from request parameters
 * and turns each IfaceDefine into a grid row, and it handles add, edit and batch update. The data
 * and define fields are filled through their setters before add, edit or batchUpdate run. add and
 * edit then store the one populated part of define as a JSON string on the record. Title works as
 * a uniqueness key: add refuses any existing match, and edit refuses a match held by a different
 * id. Subclasses reuse this flow and add test endpoints for specific interface kinds.
 */
package net.drarara.v3.iam.web.action;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.drarara.v3.core.web.action.AbstractSimpleGridBaseAction;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.iam.IfaceType;
import net.drarara.v3.iam.entity.DefineBean;
import net.drarara.v3.iam.entity.IfaceDefine;
import net.drarara.v3.iam.manager.InterfaceDefineManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes each lookup of this bean a fresh instance, so the bound data and define
 * fields are not shared between lookups.
 */
@Controller("v3.iam.interfaceDefineAction")
@Scope("prototype")
public class InterfaceDefineAction extends AbstractSimpleGridBaseAction<IfaceDefine> {
	private static final long serialVersionUID = 1L;

	/**
	 * Type-specific settings bound from the request; getDefineJson reads one part of it, and
	 * batchUpdate passes it on whole.
	 */
	private DefineBean define;

	/**
	 * Builds a grid row from fastjson's bean conversion, then adds typeTitle from the type map. It
	 * rewrites modifyDate as short text with a two-digit year and minutes, and sets define to null
	 * so the stored settings JSON is left out of the row.
	 */
	protected JSONObject dataToJSONObject(IfaceDefine data) {
		JSONObject jsonObj = (JSONObject) JSONObject.toJSON(data);
		jsonObj.put("typeTitle", IfaceType.IFACE_TYPE_MAP.get(data.getType()));
		jsonObj.put("modifyDate", DateFormatUtils.format(data.getModifyDate(), "yy-MM-dd HH:mm"));
		jsonObj.put("define", null);
		return jsonObj;
	}

	public void setData(IfaceDefine data) {
		this.data = data;
	}

	public IfaceDefine getData() {
		return this.data;
	}

	/**
	 * Each blank or missing parameter is skipped, so a request with none of them gives an empty
	 * list. The alise parameter filters the alias property with like, while data_type must equal
	 * type exactly.
	 */
	protected Collection<Condition> createConditions() throws Exception {
		Collection<Condition> conditions = new ArrayList<Condition>();

		String title = getParameterUTF8("title");
		if (StringUtils.isNotBlank(title)) {
			conditions.add(Conditions.like("title", title));
		}
		String alise = getParameterUTF8("alise");
		if (StringUtils.isNotBlank(alise)) {
			conditions.add(Conditions.like("alias", alise));
		}
		String data_type = getParameterUTF8("data_type");
		if (StringUtils.isNotBlank(data_type)) {
			conditions.add(Conditions.eq("type", data_type));
		}

		return conditions;
	}

	@Override
	protected Serializable getObjectId(IfaceDefine data) {
		return data.getId();
	}

	/**
	 * Gives the add page the requested interfaceType, or an empty string when it is blank or
	 * missing, plus the type map, before the base class picks the view.
	 */
	@Override
	public String enterAdd() throws Exception {
		String interfaceType = getParameter("interfaceType");
		if (StringUtils.isNotBlank(interfaceType)) {
			setAttribute("interfaceType", interfaceType);
		} else {
			setAttribute("interfaceType", "");
		}
		setAttribute("types", IfaceType.IFACE_TYPE_MAP);

		return super.enterAdd();
	}

	/**
	 * 返回接口定义的具体性质数据
	 */
	protected String getDefineJson() {
		// Checks the kinds in a fixed order (jdbc, webservice, webpost, socket, memory) and
		// serialises only the first non-null one. Later parts are ignored when several are set,
		// and the result is null when none is.
		String define = null;
		if (define == null && this.define.getJdbc() != null) {
			define = JSONObject.toJSONString(this.define.getJdbc());
		}
		if (define == null && this.define.getWebservice() != null) {
			define = JSONObject.toJSONString(this.define.getWebservice());
		}
		if (define == null && this.define.getWebpost() != null) {
			define = JSONObject.toJSONString(this.define.getWebpost());
		}
		if (define == null && this.define.getSocket() != null) {
			define = JSONObject.toJSONString(this.define.getSocket());
		}
		if (define == null && this.define.getMemory() != null) {
			define = JSONObject.toJSONString(this.define.getMemory());
		}

		return define;
	}

	/**
	 * Replies with a text message and saves nothing when the title count is positive. Otherwise it
	 * stamps creator, mender and both dates, stores the define JSON and saves, then replies with
	 * id, title and the alias under key alise.
	 */
	public final void add() throws Exception {
		int count = getManager().countByProperty("title", getData().getTitle());
		if (count > 0) {
			ajaxOutPutText("ajax:标题名称已经存在，请更换其他标题。");
		} else {
			String define = getDefineJson();
			getData().setCreateDate(new Date());
			getData().setCreater(V3SecurityContext.getCurrentOperator().getName());
			// Copies the create date instead of making a new Date, so both stamps are exactly
			// equal.
			getData().setModifyDate(getData().getCreateDate());
			getData().setMender(getData().getCreater());
			getData().setDefine(define);
			getManager().save(this.data);

			JSONObject json = new JSONObject();
			json.put("result", "success");
			json.put("id", getData().getId());
			json.put("title", getData().getTitle());
			json.put("alise", getData().getAlias());
			this.ajaxOutPutJson(json.toJSONString());
		}
	}

	/**
	 * Sets the same page attributes as enterAdd, this time for the edit page.
	 */
	@Override
	public String enterEdit() throws Exception {
		String interfaceType = getParameter("interfaceType");
		if (StringUtils.isNotBlank(interfaceType)) {
			setAttribute("interfaceType", interfaceType);
		} else {
			setAttribute("interfaceType", "");
		}
		setAttribute("types", IfaceType.IFACE_TYPE_MAP);

		return super.enterEdit();
	}

	protected void setAttributeOnManager() throws Exception {
		setAttribute("types", IfaceType.IFACE_TYPE_MAP);
	}

	/**
	 * Only the first record with this title is checked. Unlike add, this sets the mender but no
	 * dates or creator, and its reply carries no alias.
	 */
	public void edit() throws Exception {
		List<IfaceDefine> persistenceData = getManager().findByProperty("title", getData().getTitle());
		if (persistenceData.size() > 0) {
			IfaceDefine ifaceDefine = persistenceData.get(0);
			// An id mismatch means another record owns the title, so the edit stops with a text
			// reply.
			if (!ifaceDefine.getId().equals(getData().getId())) {
				ajaxOutPutText("ajax:标题已经存在，请更换其他标题");
				return;
			}
		}

		String define = getDefineJson();
		getData().setMender(V3SecurityContext.getCurrentOperator().getName());
		getData().setDefine(define);
		getInterfaceDefineManager().updateInterfaceDefine(getData());

		JSONObject json = new JSONObject();
		json.put("result", "success");
		json.put("id", getData().getId());
		json.put("title", getData().getTitle());
		this.ajaxOutPutJson(json.toJSONString());
	}

	/**
	 * Loads only the first listed record and returns its type as the result name. For example, ids
	 * "7,9" picks the view for record 7's type. The full ids string goes to the page unchanged.
	 */
	public String enterBatchUpdate() {
		String ids = getParameter("ids");
		String[] idArray = ids.split(",");

		IfaceDefine ifaceDefine = getManager().get(Long.parseLong(idArray[0]));
		String type = ifaceDefine.getType();

		setAttribute("ids", ids);

		return type;
	}

	/**
	 * Every comma-separated id must parse as a long; a non-numeric entry throws before updateBatch
	 * is called, so nothing is updated.
	 */
	public void batchUpdate() throws IOException {
		String idstr = getParameter("ids");
		String[] idArray = idstr.split(",");
		long[] ids = new long[idArray.length];
		for (int i = 0; i < idArray.length; i++) {
			ids[i] = Long.parseLong(idArray[i]);
		}

		getInterfaceDefineManager().updateBatch(ids, this.define);

		JSONObject json = new JSONObject();
		json.put("result", "success");
		this.ajaxOutPutJson(json.toJSONString());
	}

	/**
	 * The type parameter is used directly as the result name, which picks the view for that
	 * interface type.
	 */
	public String showTypeView() throws Exception {
		return getParameter("type");
	}

	/**
	 * Relies on the injected manager being an InterfaceDefineManager; any other type fails this
	 * cast.
	 */
	protected InterfaceDefineManager getInterfaceDefineManager() {
		return (InterfaceDefineManager) getManager();
	}

	public DefineBean getDefine() {
		return define;
	}

	public void setDefine(DefineBean define) {
		this.define = define;
	}

}
