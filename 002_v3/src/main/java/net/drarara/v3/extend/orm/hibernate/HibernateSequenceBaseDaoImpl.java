package net.drarara.v3.extend.orm.hibernate;

/**
 * Long型主键（保存时生成）实体的通用DAO实现
 */
public class HibernateSequenceBaseDaoImpl<T> extends HibernateBaseDaoImpl<T> {
}
