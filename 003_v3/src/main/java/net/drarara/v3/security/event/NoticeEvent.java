/*
 * Application event that carries an organisation id and a version number along with its source.
 * The one-argument constructor leaves both at 0 until the setters are called.
 */
package net.drarara.v3.security.event;

import net.drarara.v3.core.context.V3Event;

/**
 * 
 *通知公告事件
 */
public class NoticeEvent extends V3Event {
	private static final long serialVersionUID = 1L;
	private long orgId;
	private long version;

	public NoticeEvent(Object source) {
		super(source);
	}

	public NoticeEvent(Object source, long orgId, long version) {
		super(source);
		this.orgId=orgId;
		this.version=version;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}


}
