/*
 * Reads and updates rota duty records through iBATIS statements under the rota.ITIL_ROTA_DUTY.
 * prefix. Conditions are either a RotaDuty probe or a map that nests the Rota under rota beside a
 * time. No domain id is added here.
 */
package com.callaria.itil.rota.dao.ibatis;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.spring.dao.IbatisDaoSupport;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaDuty;
import com.callaria.itil.rota.bean.RotaDutyKey;
import com.callaria.itil.rota.bean.RotaKey;
import com.callaria.itil.rota.dao.RotaDutyDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public class IbatisRotaDutyDao extends IbatisDaoSupport<RotaDuty, RotaDutyKey> implements RotaDutyDao	{

	@Override
	public String getNameSpace() {
		return "rota.ITIL_ROTA_DUTY.";
	}

	@SuppressWarnings("unchecked")
	public List<RotaDuty> getAllDuties(String module, String type) throws DataAccessException {
		// Builds a probe with only module and type set, used as the selectAll condition.
		RotaDuty rd = new RotaDuty();
		rd.setModule(module);
		rd.setType(type);
		List<RotaDuty> rotaDutys = getSqlMapClientTemplate().queryForList(getNameSpace() + "selectAll", rd);
		return rotaDutys;
	}

	public RotaDuty getRotaDuty(RotaDuty cond) {
		return (RotaDuty)getSqlMapClientTemplate().queryForObject(getNameSpace()+"selectRotaDuty", cond);
	}

	@SuppressWarnings("unchecked")
	public List<UserBean> getRotaWatcher(Rota rota, Date time) throws DataAccessException {
		Map<String,Object> map = new HashMap<String, Object>();
		// The Rota is nested whole under rota rather than flattened, so the statement reads its
		// properties through that key.
		map.put("rota", rota);
		map.put("time", time);
		return getSqlMapClientTemplate().queryForList(getNameSpace() +"selectWatcher",map);
	}
	
	public RotaDuty loadRotaDuty(RotaKey cond, Date now) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("rota", cond);
		map.put("time", now);
		return (RotaDuty) getSqlMapClientTemplate().queryForObject(getNameSpace() + "loadRotaDuty", map);
	}
	
	public void updateFlagDelete(RotaDuty rotaDuty)throws DataAccessException{
		getSqlMapClientTemplate().update(getNameSpace()+"flagDelete",rotaDuty);
	}

	public void updateWatcher(RotaDuty rotaDuty) throws DataAccessException {
		getSqlMapClientTemplate().update(getNameSpace()+"updateWatcher",rotaDuty);
	}

	public int getDutyTypeCount(RotaDuty cond) throws DataAccessException {
		Integer i = (Integer)getSqlMapClientTemplate().queryForObject(getNameSpace()+"selectByType", cond);
		// A missing count becomes 0 instead of failing when the null Integer is unboxed.
		if(i==null) return 0;
		else return i;
	}
	
	/**
	 * Routes the inherited delete to deleteRotaDuty with the whole condition object and returns
	 * the affected row count.
	 */
	@Override
	public int delete(RotaDuty cond) {
		return getSqlMapClientTemplate().delete(getNameSpace() + "deleteRotaDuty", cond);
	}
}
