/*
 * Covers adding, editing, viewing and listing notices, including the rule that unchanged content
 * is not stored again. The find helper is reused by the main-frame tests to get a notice's row by
 * title.
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 公告管理：新增、修改（内容相同不重复保存）、查看、列表查询条件
 */
public class NoticeActionTest extends WebTestSupport {

	static final String N = "/security/notice_";

	/** 按标题查询公告列表，返回唯一的一行 */
	static JSONObject find(Browser b, String title, String... filters) throws Exception {
		String[] p = new String[filters.length + 2];
		p[0] = "data_title";
		p[1] = title;
		System.arraycopy(filters, 0, p, 2, filters.length);
		JSONObject json = JSON.parseObject(b.post(N + "list.action", p));
		return json.getIntValue("totalCount") == 1 ? json.getJSONArray("rows").getJSONObject(0) : null;
	}

	@Test
	public void addEditViewAndList() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		String title = "公告测试" + System.nanoTime();
		assertEquals("ajax:请输入公告内容！", b.post(N + "add.action", "data.title", title, "content", " "));
		assertEquals(null, find(b, title));
		assertEquals("success", b.post(N + "add.action", "data.title", title, "data.type", "7", "content", "<b>内容一</b>"));
		JSONObject row = find(b, title);
		String id = row.getString("id");
		// A notice added without an org is listed under "系统平台".
		assertEquals("系统平台", row.getString("orgName"));
		assertTrue(find(b, title, "noticeType", "7") != null && find(b, title, "noticeType", "8") == null);
		// An end-time filter of 2000-01-01 excludes the new notice.
		assertTrue(find(b, title, "data_endtime", "2000-01-01") == null);
		assertTrue(b.get(N + "enterEdit.action?dataid=" + id).contains("<b>内容一</b></textarea>"));
		// 内容相同：只改标题，内容不重新保存
		Long content = row.getLong("content");
		assertEquals("success", b.post(N + "edit.action", "data.id", id, "data.title", title + "改", "content", "<b>内容一</b>"));
		row = find(b, title + "改");
		// The same content keeps the same reference even though the title changed.
		assertEquals(content, row.getLong("content"));
		// 内容变化：指向新的内容
		assertEquals("ajax:请输入公告内容！", b.post(N + "edit.action", "data.id", id, "data.title", title, "content", ""));
		assertEquals("success", b.post(N + "edit.action", "data.id", id, "data.title", title + "改", "content", "内容二"));
		// New content gets a new reference.
		assertTrue(!content.equals(find(b, title + "改").getLong("content")));
		String html = b.get(N + "view.action?dataid=" + id);
		assertEquals(200, b.status);
		assertTrue(html, html.contains(title + "改") && html.contains("<div id=\"content\">内容二</div>"));
		assertTrue(b.get(N + "manager.action").contains("notice_list.action"));
	}
}
