/*
 * Declares data access for the periods that belong to a rota time, looked up, updated or deleted
 * by the owning time id or singly by key.
 */
package com.callaria.itil.rota.dao;

import com.callaria.itil.common.spring.dao.BaseEnityDao;
import com.callaria.itil.rota.bean.RotaTimePeriods;
import com.callaria.itil.rota.bean.RotaTimePeriodsKey;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface RotaTimePeriodsDao extends BaseEnityDao<RotaTimePeriods, RotaTimePeriodsKey> {
	public List<RotaTimePeriods> selectPeriodsByTime(String timeId);
	public void updatePeriod(RotaTimePeriods period);
	/**
	 * 根据timeId删除所有周期
	 * @param timeId
	 * @throws DataAccessException
	 */
	public void deleteByTimeId(String timeId)throws DataAccessException;
}
