/*
 * Handles the duty-log (值班日志) records by passing each call straight to a RotaLogDAO injected
 * through setRotalogDao, which has to be set before any method runs. The only step that does more
 * than forward is create, which fills in the record's identity and audit fields first. Queries,
 * updates and deletes reach the DAO with their arguments unchanged.
 */
package com.callaria.coss.rotalog.logic.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.rotalog.dao.RotaLogDAO;
import com.callaria.coss.rotalog.entity.RotaLog;
import com.callaria.coss.rotalog.logic.RotaLogLogic;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.utils.UUID;

import java.util.Date;
import java.util.List;

/**
 * 值班日志业务处理实现类
 */

public class RotaLogLogicImpl implements RotaLogLogic {

	private RotaLogDAO rotalogDao;

	public RotaLogDAO getRotalogDao() {
		return rotalogDao;
	}

	public void setRotalogDao(RotaLogDAO rotalogDao) {
		this.rotalogDao = rotalogDao;
	}

	
	/**
	 * 创建新的值班日志
	 */
	@Override
	public void create(RotaLog rotalog) {
		// These three values always overwrite whatever the caller put into id, create time and
		// creator id. A new record therefore gets a fresh UUID and the logged-in user as creator,
		// even when a form sent other values.
		rotalog.setId(UUID.getUUID());
		rotalog.setCreateTime(new Date());
		rotalog.setCreatorId(AppContextMgr.getCurrentUser().getId());
		rotalogDao.create(rotalog);
	}

	/**
	 * 查询值班日志列表
	 */
	@Override
	public List selectRotalog(RotaLog rotalog, PageInfoWrapper page) {
		return rotalogDao.selectRotalog(rotalog, page);
	}

	@Override
	public void deleteRotalog(String id) {
		rotalogDao.deleteRotalog(id);

	}

	@Override
	public void updateDutyUserRotalog(RotaLog rotalog) {
		rotalogDao.updateDutyUserRotalog(rotalog);

	}

	@Override
	public RotaLog selectRotalogById(String id) {
		return rotalogDao.selectRotalogById(id);
	}

	@Override
	public void updateRotolog(RotaLog rotalog) {
		rotalogDao.updateRotolog(rotalog);

	}

	@Override
	public List selectMineRotalog(String creatorId, PageInfoWrapper page) {
		return rotalogDao.selectMineRotalog(creatorId, page);
	}

	@Override
	public List selectRotalogDate(RotaLog rotalog) {
		return rotalogDao.selectRotalogDate(rotalog);
	}

}
