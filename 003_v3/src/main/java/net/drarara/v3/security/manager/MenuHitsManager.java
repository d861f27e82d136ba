package net.drarara.v3.security.manager;

import java.io.Serializable;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.security.entity.MenuHits;

/**
 * Per-user menu click records. removeMenuHitsByUserId works on all records of one user id.
 */
public interface MenuHitsManager extends BaseManager<MenuHits>{

	/**
	 * 按规则更新用户菜单点击表
	 */
	public int addBatchUpdateMenuHits();
	
	/**
	 * 新增或更新用户菜单点击表.
	 * @param menuHits 用户菜单点击实体
	 */
	public void addMenuHits(MenuHits menuHits);

	/**
	 * 按用户ID删除用户菜单点击表.
	 * @param userId 用户ID
	 * @return
	 */
	public int removeMenuHitsByUserId(Serializable userId);
}
