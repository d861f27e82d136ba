/*
 * Records how often each user clicks each menu, in one of two modes chosen from the security
 * preferences once the V3 context has loaded. In real-time mode each hit goes straight to the
 * MenuHitsDao. Otherwise hits are gathered in a shared in-memory buffer, one entry per menu and
 * user pair, and written in bulk by addBatchUpdateMenuHits, which also runs when the bean is
 * destroyed. Removing a user's hits clears matching buffer entries as well as stored rows.
 */
package net.drarara.v3.security.manager.impl;

import java.io.Serializable;
import java.util.ArrayList;

import net.drarara.v3.common.utils.SynchronizedCollection;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.dao.MenuHitsDao;
import net.drarara.v3.security.entity.MenuHits;
import net.drarara.v3.security.manager.MenuHitsManager;

import org.springframework.beans.factory.DisposableBean;

public class MenuHitsManagerImpl extends BaseManagerImpl<MenuHits> implements MenuHitsManager,V3InitializingBean,DisposableBean {

	/**
	 * Buffer of not yet stored hit counts; it is read and changed under its own monitor.
	 */
	private SynchronizedCollection<MenuHits> menuHitses = SynchronizedCollection.decorate(new ArrayList<MenuHits>());	
	/**
	 * Starts false, so hits recorded before afterLoaderV3Context runs are buffered.
	 */
	private boolean actualTimeCommit = false;


	/**
	 * Flushes the buffer on shutdown so buffered counts are stored.
	 */
	public void destroy() throws Exception {
		addBatchUpdateMenuHits();
	}

	public void addMenuHits(MenuHits menuHits) {
		/*保存时间基准类型的菜单点击率*/
		if (!actualTimeCommit) synchronized (menuHitses) {//查找、累加与添加须与其它请求及批量保存互斥
			/*是否已经存在于临时的Collection中*/
			boolean isExists = false;
			// Linear search on menuID and userID. Three clicks by the same user on the same menu
			// leave one entry with hits 3.
			for (MenuHits mh : menuHitses) {
				if (mh.getMenuID().equals(menuHits.getMenuID()) && mh.getUserID().equals(menuHits.getUserID())) {
					mh.setHits(mh.getHits()+1);
					isExists = true;
					break;
				}
			}
			if (!isExists) {
				// The first buffered hit resets the entity's count to 1 whatever value it carried.
				menuHits.setHits(1L);
				menuHitses.add(menuHits);
			}
			return;
		} 
		/*保存实时性类型的菜单点击率*/
		getMenuHitsDao().addMenuHits(menuHits);
	}
	
	public int addBatchUpdateMenuHits(){
		// Passes what the buffer's removeAll returns to the DAO and returns the DAO's count.
		return getMenuHitsDao().addMenuHits(menuHitses.removeAll());
	}
	
	public void afterLoaderV3Context() throws Exception {
		actualTimeCommit = SecurityPreferenceUtils.isActualTimeCommit();		
	} 

	private MenuHitsDao getMenuHitsDao() {
		return (MenuHitsDao)this.dao;
	}
	/**
	 * 根据用户ID，删除菜单点选数。除了删除数据库当中数据以外，如果实时性策略是非实时保存的时候，需要删除内存当中的缓存
	 */
	public int removeMenuHitsByUserId(Serializable userId){
		int resultCount =0;
		if(!actualTimeCommit){//如果为非实时保存模式，则需要同时删除内存中的缓存
			for (MenuHits mh : menuHitses) {
				if(mh.getUserID().equals(userId)){
					menuHitses.remove(mh);
					resultCount++;
				}
			}
		}
		// The result adds the removed buffer entries to the rows deleted by the "userID" property.
		return resultCount+this.deleteByProperty("userID", new Serializable[]{userId});
	}
}
