/*
 * Manager contract for SysNotice entities, whose save and update take the notice content as a
 * separate string.
 */
package net.drarara.v3.security.manager;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.security.entity.SysNotice;

public interface NoticeManager extends BaseManager<SysNotice> {
	public static final String CHARSETNAME="UTF-8";
	public void updateNotice(SysNotice notice,String content);
	public SysNotice save(SysNotice notice,String content);
}
