package net.drarara.v3.security.manager.impl;

import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.security.entity.UserModelExtField;
import net.drarara.v3.security.manager.UserModelExtFieldManager;

/**
 * 用户模型自定义字段管理对象的实现类
 * 
 * 
 */
public class UserModelExtFieldManagerImpl extends BaseManagerImpl<UserModelExtField> implements UserModelExtFieldManager {

}
