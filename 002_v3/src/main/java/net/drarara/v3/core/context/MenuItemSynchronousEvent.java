/*
 * Event that carries the id of a changed menu; the same id also serves as the event source.
 */
package net.drarara.v3.core.context;

/**
 * 菜单URL同步事件：某菜单的定义变化，需重新计算其角色URL。
 */
public class MenuItemSynchronousEvent extends V3Event {

	private static final long serialVersionUID = 1L;

	private final String menuId;

	public MenuItemSynchronousEvent(String menuId) {
		super(menuId);
		this.menuId = menuId;
	}

	public String getMenuId() {
		return menuId;
	}
}
