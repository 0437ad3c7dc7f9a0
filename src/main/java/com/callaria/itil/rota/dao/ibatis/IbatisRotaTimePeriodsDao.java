/*
 * Reads, updates and deletes rota time periods through iBATIS statements under the
 * rota.ITIL_ROTA_TIMEPERIODS. prefix, keyed by the owning time id or by the period's own id.
 */
package com.callaria.itil.rota.dao.ibatis;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.spring.dao.IbatisDaoSupport;
import com.callaria.itil.rota.bean.RotaTimePeriods;
import com.callaria.itil.rota.bean.RotaTimePeriodsKey;
import com.callaria.itil.rota.dao.RotaTimePeriodsDao;

import java.util.List;

import org.springframework.dao.DataAccessException;

public class IbatisRotaTimePeriodsDao extends
		IbatisDaoSupport<RotaTimePeriods, RotaTimePeriodsKey> implements
		RotaTimePeriodsDao {

	@Override
	public String getNameSpace() {
		return "rota.ITIL_ROTA_TIMEPERIODS.";
	}

	@SuppressWarnings("unchecked")
	public List<RotaTimePeriods> selectPeriodsByTime(String timeId) {
		return getSqlMapClientTemplate().queryForList(getNameSpace() + "selectByTimeID", timeId);
	}
	
	public void updatePeriod(RotaTimePeriods period) {
		// A null id stops the update with an unchecked exception before any SQL runs; an empty id
		// still passes.
		if(period.getId() == null){
			throw new ApplicationInformUncheckedException("ID不能为空!");
		}
		getSqlMapClientTemplate().update(getNameSpace() + "updateByPrimaryKey", period);
	}

	public void deleteByTimeId(String timeId) throws DataAccessException {
		// The time id alone is the parameter, with no domain id added.
		getSqlMapClientTemplate().delete(getNameSpace() + "deleteByTimeId", timeId);
	}
}
