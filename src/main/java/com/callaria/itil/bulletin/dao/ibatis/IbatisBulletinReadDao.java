/*
 * Records and removes bulletin read records through iBatis statements in the bulletin.bulletinRead
 * namespace. Creating a record fills an empty id with a UUID. Deletion works either by bulletin id
 * or, in the overload, by a time window that deleteBulletinReadByDate receives as a map.
 */
package com.callaria.itil.bulletin.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.bulletin.bean.BulletinRead;
import com.callaria.itil.bulletin.dao.BulletinReadDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisBulletinReadDao extends SqlMapClientDaoSupport implements BulletinReadDao {
	public final static String NAME_SPACE = "bulletin.bulletinRead.";

	/**
	 * 插入公告阅读记录
	 */
	public void createBulletinRead(BulletinRead bulletinRead) {
		// A null or empty id gets a UUID; an id that is already set is inserted unchanged.
		if (StringUtils.isEmpty(bulletinRead.getId())) {
			bulletinRead.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "createBulletinRead",
				bulletinRead);
	}

	/**
	 * 删除公告阅读记录
	 */
	public void deleteBulletinRead(String bulletinId) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBulletinRead", bulletinId);
	}

	/**
	 * 查询公告阅读记录
	 */
	public List selectBulletinReads(BulletinRead bulletinRead) {
		// The bean itself is the query parameter, so the statement decides which of its properties
		// filter the rows.
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectBulletinReads", bulletinRead);
	}

	public void deleteBulletinRead(Date startTime, Date endTime) {
	    // BulletinFacadeImpl.deleteBulletinRead calls this with startTime set to new Date(0), so
	    // in that use the window opens at the epoch.
	    Map map = new HashMap();
	    map.put("startTime", startTime);
	    map.put("endTime", endTime);
	    this.getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBulletinReadByDate", map);
	}
}
