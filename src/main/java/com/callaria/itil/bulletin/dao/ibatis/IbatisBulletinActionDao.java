/*
 * Stores and reads bulletin action records through iBatis mapped statements. Each call names its
 * statement by joining NAME_SPACE and a statement id, so a matching statement must exist in the
 * SQL map. An insert gives a record with an empty id a fresh UUID. The other methods pass an id or
 * bulletin id straight to the template.
 */
package com.callaria.itil.bulletin.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.bulletin.bean.BulletinAction;
import com.callaria.itil.bulletin.dao.BulletinActionDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisBulletinActionDao extends SqlMapClientDaoSupport implements BulletinActionDao {
	/**
	 * Prefix ending in a dot, so joining it with a statement id gives a full name such as
	 * bulletin.bulletinAction.loadBulletinAction.
	 */
	public final static String NAME_SPACE = "bulletin.bulletinAction.";

	/**
	 * 删除公告处理信息
	 */
	public void deleteBulletinAction(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBulletinAction",
				id);
	}

	/**
	 * 创建公告处理信息
	 */
	public void insertBulletinAction(BulletinAction bulletinAction) {
		// isEmpty is true for null and for an empty string, so both get a generated id; an id the
		// caller has already set is kept as it is.
		if (StringUtils.isEmpty(bulletinAction.getId())) {
			bulletinAction.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertBulletinAction",
				bulletinAction);
	}

	/**
	 * 加载公告处理信息
	 */
	public BulletinAction loadBulletinAction(String id) {
		return (BulletinAction) getSqlMapClientTemplate().queryForObject(
				NAME_SPACE + "loadBulletinAction", id);
	}

	/**
	 * 查询公告处理信息
	 */
	public List selectBulletinAction(String bulletinId) {
		return getSqlMapClientTemplate().queryForList(
				NAME_SPACE + "selectBulletinAction", bulletinId);
	}

	/**
	 * 通过公告ID，删除公告处理信息
	 */
	public void deleteBulletinActionByBulletinId(String bulletinId) {
		getSqlMapClientTemplate().delete(
				NAME_SPACE + "deleteBulletinActionByBulletinId", bulletinId);
	}
}
