/*
 * Stores system notices whose text lives in a separate ByteData record, with the notice holding
 * that record's id. Saving encodes the text, stores the ByteData first so its id exists, then
 * saves the notice and publishes a NoticeEvent through the V3Context. Updating copies the title,
 * and the organization only for operators without one. It replaces the content record only when
 * the new bytes differ from the stored ones.
 */
package net.drarara.v3.security.manager.impl;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.security.dao.ByteDataDao;
import net.drarara.v3.security.entity.ByteData;
import net.drarara.v3.security.entity.SysNotice;
import net.drarara.v3.security.event.NoticeEvent;
import net.drarara.v3.security.manager.NoticeManager;

import org.apache.commons.lang.StringUtils;

public class NoticeManagerImpl extends BaseManagerImpl<SysNotice> implements NoticeManager,PublicBean,V3ContextAware {
	private V3Context v3Context;
	/**
	 * Package-visible DAO for content records, set through setByteDataDao.
	 */
	ByteDataDao byteDataDao;
	public void updateNotice(SysNotice notice,String content) {
		SysNotice persistenceData = get(notice.getId());
		persistenceData.setTitle(notice.getTitle());
		Operator currentOperator = V3SecurityContext.getCurrentOperator();
		// StringUtils.isBlank is true for null, empty or whitespace, so only operators without an
		// organization may move a notice to another organization.
		if(StringUtils.isBlank(currentOperator.getOrganization())){
			persistenceData.setOrgId(notice.getOrgId());
			persistenceData.setOrgName(notice.getOrgName());
		}
		ByteData newByteData = null;
		try {
			newByteData = new ByteData(content.getBytes(CHARSETNAME));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default encoding if CHARSETNAME is not supported.
			newByteData = new ByteData(content.getBytes());
			logger.warn("公告内容保存异常，采用默认编码", e);
		}
		ByteData oldByteData = byteDataDao.get(persistenceData.getContent());
		
		/*如果内容和以前的那份完全相同，就不需要对内容作任何更改了*/
		if (newByteData.equals(oldByteData)) {
			logger.info("对公告Id[{}]进行编辑,内容相同，不对内容进行修改",persistenceData.getId());
		}
		/*否则新增内容，让Notice指向新的内容*/
		else {
			logger.info("对公告Id[{}]进行编辑,内容发生变化，需要对内容进行修改",persistenceData.getId());
			/*删除旧的内容*/
			byteDataDao.delete(oldByteData);
			
			newByteData.setType("notice");
			newByteData.setCreateStamp(new Date().getTime());
			byteDataDao.save(newByteData);
			persistenceData.setContent(newByteData.getId());
		}
		update(persistenceData);
	}
	@Override
	public SysNotice save(SysNotice entity,String content){
		ByteData byteData = null;
		try {
			byteData = new ByteData(content.getBytes(CHARSETNAME));
		} catch (UnsupportedEncodingException e) {
			byteData = new ByteData(content.getBytes());
			logger.warn("公告内容保存异常，采用默认编码", e);
		}
		byteData.setType("notice");
		byteData.setCreateStamp(new Date().getTime());
		// The content must be saved before the notice so its generated id can be stored on the
		// notice.
		byteDataDao.save(byteData);
		entity.setContent(byteData.getId());
		entity = super.save(entity);
		// A notice with no organization is announced with organization id -1.
		v3Context.publishEvent(new NoticeEvent(this,entity.getOrgId() == null ? -1L : entity.getOrgId(),entity.getId()));
		return entity;
	}
	public void setByteDataDao(ByteDataDao byteDataDao) {
		this.byteDataDao = byteDataDao;
	}
	@Override
	public void setV3Context(V3Context v3Context) {
		this.v3Context=v3Context;
	}
	
}
