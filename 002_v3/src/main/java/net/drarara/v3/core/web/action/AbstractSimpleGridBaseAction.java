/*
 * Base class for simple grid maintenance actions. manager() renders the entry page, list() writes
 * one page of rows as JSON, and enterAdd/add and enterEdit/edit handle creating and updating
 * records. Subclasses supply the data accessors and primary key, and may override the query
 * conditions, the row conversion and the entry-page attributes. All persistence goes through the
 * injected BaseManager.
 */
package net.drarara.v3.core.web.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;

/**
 * 简单表格数据维护Action基类：入口页面、分页列表（JSON）、新增、修改。
 * <p>
 * 列表JSON：{rows:[...],totalCount:n,currPage:n}
 */
public abstract class AbstractSimpleGridBaseAction<T> extends BaseAction {
	private static final long serialVersionUID = 1L;

	/** 当前数据 */
	protected T data;

	/**
	 * Must be injected through setManager before list, add, enterEdit or edit run, since each of
	 * them dereferences it.
	 */
	private BaseManager<T> manager;

	public abstract T getData();

	public abstract void setData(T data);

	/** 数据主键 */
	protected abstract Serializable getObjectId(T data);

	/** 数据转换为表格行JSON */
	protected JSONObject dataToJSONObject(T data) {
		return (JSONObject) JSONObject.toJSON(data);
	}

	/** 列表查询条件 */
	protected Collection<Condition> createConditions() throws Exception {
		return new ArrayList<Condition>();
	}

	/** 入口页面的请求属性 */
	protected void setAttributeOnManager() throws Exception {
	}

	/**
	 * 入口（管理）页面
	 */
	public String manager() throws Exception {
		setAttributeOnManager();
		return "success";
	}

	/**
	 * 分页列表，参数currPage（默认1）、pageSize（默认10），输出{rows,totalCount,currPage}
	 */
	public void list() throws Exception {
		Integer currPage = getIntParameter("currPage");
		// A missing or non-positive value falls back to page 1. Non-numeric text makes
		// getIntParameter throw NumberFormatException.
		if (currPage == null || currPage < 1) {
			currPage = 1;
		}
		Integer pageSize = getIntParameter("pageSize");
		if (pageSize == null || pageSize < 1) {
			pageSize = 10;
		}
		Collection<Condition> conditions = createConditions();
		// The offset is (currPage - 1) * pageSize. For currPage 3 and pageSize 10, the query
		// starts at record 20 and returns up to 10 rows.
		Pagination<T> page = getManager().findAll((currPage - 1) * pageSize, pageSize,
				conditions.toArray(new Condition[conditions.size()]));
		JSONArray rows = new JSONArray();
		// Guards against a null result collection, in which case the emitted rows array is empty.
		if (page.getResults() != null) {
			for (T row : page.getResults()) {
				rows.add(dataToJSONObject(row));
			}
		}
		JSONObject json = new JSONObject();
		json.put("rows", rows);
		json.put("totalCount", page.getTotalCount());
		// Echoes the normalized page number, so a request with currPage=0 reports 1.
		json.put("currPage", currPage);
		ajaxOutPutJson(json.toJSONString());
	}

	/**
	 * 进入新增页面
	 */
	public String enterAdd() throws Exception {
		return "success";
	}

	/**
	 * 新增保存
	 */
	public void add() throws Exception {
		// Saves whatever data holds at call time, then replies with the plain text success.
		getManager().save(data);
		ajaxOutPutText("success");
	}

	/**
	 * 进入修改页面：按请求参数dataid加载数据
	 */
	public String enterEdit() throws Exception {
		Long dataid = getLongParameter("dataid");
		if (dataid != null) {
			// Without a dataid parameter, data keeps its current value and the edit page renders
			// with it.
			this.data = getManager().findById(dataid);
		}
		return "success";
	}

	/**
	 * 修改保存
	 */
	public void edit() throws Exception {
		getManager().update(data);
		ajaxOutPutText("success");
	}

	protected BaseManager<T> getManager() {
		return manager;
	}

	public void setManager(BaseManager<T> manager) {
		this.manager = manager;
	}
}
