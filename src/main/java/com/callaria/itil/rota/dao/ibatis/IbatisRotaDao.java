/*
 * Runs rota queries and updates against iBATIS mapped statements named under the rota.ITIL_ROTA.
 * prefix. Most methods copy the Rota condition's bean properties into a HashMap through BeanMap
 * and add the current domain id. The watcher update and the mapping methods pass their bean
 * straight through instead. Three lookups share the selectByTime statement and differ only in the
 * time keys they put in the map.
 */
package com.callaria.itil.rota.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.spring.dao.IbatisDaoSupport;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaKey;
import com.callaria.itil.rota.bean.RotaMapping;
import com.callaria.itil.rota.dao.RotaDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.lang.StringUtils;
import org.springframework.dao.DataAccessException;

public class IbatisRotaDao extends IbatisDaoSupport<Rota, RotaKey> implements RotaDao {

	@Override
	public String getNameSpace() {
		// The prefix ends with a dot, so appending a statement id gives, for example,
		// rota.ITIL_ROTA.loadRota.
		return "rota.ITIL_ROTA.";
	}

	public void deleteRotasAfterTime(Rota rota) throws DataAccessException {
		Map<String,Object> map = new HashMap<String, Object>();
		map.putAll(new BeanMap(rota));
		// Added after putAll so it replaces any domainId property copied from the bean.
		map.put("domainId", AppContextMgr.getCurrentDomain().getId());
		getSqlMapClientTemplate().delete(getNameSpace() + "deleteRotasAfterTime", map);
	}
	
	public void deleteRotaById(String id){
		// Passes the bare id, with no domain id, as the statement parameter.
		getSqlMapClientTemplate().delete(getNameSpace() + "deleteByPrimaryKey", id);
	}


	public String getLastRotaTime(Rota rota) throws DataAccessException {
		Map<String,Object> params = new HashMap<String, Object>();
		params.putAll(new BeanMap(rota));
		params.put("domainId", AppContextMgr.getCurrentDomain().getId());
		Object obj = getSqlMapClientTemplate().queryForObject(getNameSpace() + "selectLastRotaTime", params);
		// Null when the query finds nothing; otherwise whatever value comes back is turned into
		// its string form.
		return obj == null ? null : obj.toString();
	}

	@SuppressWarnings("unchecked")
	public List<Rota> getRotas(Rota rota, Date bDate, Date eDate)
			throws DataAccessException {
		// Writes the range, and below it a default module of incident, into the caller's Rota, so
		// the caller sees these changes after the call.
		rota.setStarttime(bDate);
		rota.setEndtime(eDate);
		if(rota.getModule() == null) {
			rota.setModule("incident");
		}
		Map map = new HashMap<Object, Object>();
		map.putAll(new BeanMap(rota));
		map.put("domainId", AppContextMgr.getCurrentDomain().getId());
		return getSqlMapClientTemplate().queryForList(
				getNameSpace() + "selectByTime", map);
	}
	
	/**
	 * 查询包含当前时间的班次
	 * @param rota
	 * @param currentTime
	 * @return
	 * @throws DataAccessException
	 */
	@SuppressWarnings("unchecked")
	public List<Rota> getRotas(Rota rota, Date currentTime)
			throws DataAccessException {
		Map<String,Object> map = new HashMap<String, Object>();
		map.putAll(new BeanMap(rota));
		// Only currentTime is added here; the range overload instead sets starttime and endtime on
		// the bean itself.
		map.put("currentTime", currentTime);
		map.put("domainId", AppContextMgr.getCurrentDomain().getId());
		return getSqlMapClientTemplate().queryForList(
				getNameSpace() + "selectByTime", map);
	}

	public Rota loadRota(RotaKey rota, Date now) {
		Map<String,Object> map = new HashMap<String, Object>();
		// The key is cast to Rota to read its type, so the argument must really be a Rota or a
		// ClassCastException is thrown.
		map.put("type", ((Rota) rota).getType());
		map.put("time", now);
		map.put("domainId",AppContextMgr.getCurrentDomainId());
		return (Rota) getSqlMapClientTemplate().queryForObject(
				getNameSpace() + "loadRota", map);
	}

	public String getDoingRotaEndTime(Rota rota) throws DataAccessException{
		Map<String,Object> params = new HashMap<String, Object>();
		params.putAll(new BeanMap(rota));
		params.put("domainId", AppContextMgr.getCurrentDomain().getId());
		Object obj = getSqlMapClientTemplate().queryForObject(getNameSpace() + "selectDoingRotaEndTime", params);
		return obj == null ? null : obj.toString();
	}
	
	public void updateWatcher(Rota rota) throws DataAccessException{
		getSqlMapClientTemplate().update(getNameSpace()+"updateWatcher",rota);
	}

	public void deleteRotaMapping(RotaMapping cond) {
		assert cond != null;
		getSqlMapClientTemplate().delete(getNameSpace() + "deleteRotaMapping", cond);
	}
	
	public void insertRotaMapping(RotaMapping mapping){
		// A null or empty id is replaced by a new UUID, which is written back into the caller's
		// mapping before the insert.
		if(StringUtils.isEmpty(mapping.getId())){
			mapping.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(getNameSpace() + "insertRotaMapping", mapping);
	}
	
	public RotaMapping selectRotaMapping(RotaMapping cond){
		return (RotaMapping)getSqlMapClientTemplate().
				queryForObject(getNameSpace() + "selectRotaMapping", cond);
	}

	public List<Rota> getRotasByStartDate(Rota rota, Date startStartTime,
			Date startEndTime) {
		Map map = new HashMap<Object, Object>();
		map.putAll(new BeanMap(rota));
		// Adds startStartTime and startEndTime, keys that the other two selectByTime callers do
		// not set.
		map.put("startStartTime", startStartTime);
		map.put("startEndTime", startEndTime);
		map.put("domainId", AppContextMgr.getCurrentDomain().getId());
		return getSqlMapClientTemplate().queryForList(
				getNameSpace() + "selectByTime", map);
	}

}
