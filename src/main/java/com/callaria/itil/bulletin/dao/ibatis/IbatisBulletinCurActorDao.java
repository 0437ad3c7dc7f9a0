/*
 * Keeps the current-actor rows of bulletins through iBatis statements in the
 * bulletin.bulletinCurActor namespace. The create method fills an empty id with a UUID before
 * inserting. Deletes and selects are keyed by bulletin id, and the update passes the whole bean as
 * the statement parameter.
 */
package com.callaria.itil.bulletin.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.bulletin.bean.BulletinCurActor;
import com.callaria.itil.bulletin.dao.BulletinCurActorDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisBulletinCurActorDao extends SqlMapClientDaoSupport implements BulletinCurActorDao {
	public final static String NAME_SPACE = "bulletin.bulletinCurActor.";

	/**
	 * 创建公告当前处理人信息
	 */
	public void createBulletinCurActor(BulletinCurActor bulletinCurActor) {
		// Covers both null and an empty string; the generated id is set on the caller's bean, so
		// the caller can read it after the insert.
		if (StringUtils.isEmpty(bulletinCurActor.getId())) {
			bulletinCurActor.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "createBulletinCurActor",
				bulletinCurActor);
	}

	/**
	 * 删除公告当前处理人信息
	 */
	public void deleteBulletinCurActor(String bulletinId) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBulletinCurActor",
				bulletinId);

	}

	/**
	 * 加载公告当前处理人信息
	 */
	public void loadBulletinCurActor(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "loadBulletinCurActor",
				id);
	}

	/**
	 * 选择公告当前处理人信息
	 */
	public List selectBulletinCurActors(String bulletinId) {
		// Returns a raw List whose element type comes from the result mapping of the statement;
		// nothing here checks it.
		return getSqlMapClientTemplate().queryForList(
				NAME_SPACE + "selectBulletinCurActors", bulletinId);
	}

	/**
	 * 更改公告当前处理人信息
	 */
	public void updateBulletinCurActor(BulletinCurActor bulletinCurActor) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateBulletinCurActor",
				bulletinCurActor);
	}
}
