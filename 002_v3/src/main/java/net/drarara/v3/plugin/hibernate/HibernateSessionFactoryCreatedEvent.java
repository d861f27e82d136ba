/*
 * V3 event marking the database as ready; DefaultV3Context publishes it in lifecycle phase 2,
 * before afterLoaderV3Context runs.
 */
package net.drarara.v3.plugin.hibernate;

import net.drarara.v3.core.context.V3Event;

/**
 * 数据库（SessionFactory）就绪事件，在afterLoaderV3Context阶段之前发布。
 */
public class HibernateSessionFactoryCreatedEvent extends V3Event {

	private static final long serialVersionUID = 1L;

	public HibernateSessionFactoryCreatedEvent(Object source) {
		super(source);
	}
}
