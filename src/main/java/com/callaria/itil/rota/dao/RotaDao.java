package com.callaria.itil.rota.dao;

import com.callaria.itil.common.spring.dao.BaseEnityDao;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaKey;
import com.callaria.itil.rota.bean.RotaMapping;

import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access for rota shifts; the implementation scopes most queries to the current domain.
 */
public interface RotaDao extends BaseEnityDao<Rota, RotaKey> {
	
	/**
	 * 根据条件删除指定班次之后的班次
	 * @param rota
	 * @throws DataAccessException
	 */
	public void deleteRotasAfterTime(Rota rota) throws DataAccessException;

	/**
	 * Deletes by primary key without domain scoping.
	 */
	public void deleteRotaById(String id);
	/**
	 * 查询最后的班次的结束时间
	 * @param rota
	 * @return
	 * @throws DataAccessException
	 */
	public String getLastRotaTime(Rota rota) throws DataAccessException;

	/**
	 * 查询正在运行的班次最后的结束时间
	 * @param rota
	 * @return
	 * @throws DataAccessException
	 */
	public String getDoingRotaEndTime(Rota rota) throws DataAccessException;
	/**
	 * 查询指定范围内的班次
	 * @param rota
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return
	 */
	public List<Rota> getRotas(Rota rota, Date startTime, Date endTime) throws DataAccessException;

	/**
	 * 获取某班次记录
	 * @param rota
	 * @param now 时间点
	 * @return
	 */
	public Rota loadRota(RotaKey rota, Date now);
	
		
	/**
	 * 查询包含当前时间的班次
	 * @param rota
	 * @param currentTime 时间
	 * @return
	 */
	public List<Rota> getRotas(Rota rota, Date currentTime) throws DataAccessException;
	
	/**
	 * 修改班次负责人列表
	 * @param rota
	 * @throws DataAccessException
	 */
	public void updateWatcher(Rota rota) throws DataAccessException;
	
	/**
	 * Deletes the mappings matching the given condition; the condition must not be null.
	 */
	public void deleteRotaMapping(RotaMapping m);
	
	/**
	 * Assigns a generated id if the mapping has none.
	 */
	public void insertRotaMapping(RotaMapping m);
	
	public RotaMapping selectRotaMapping(RotaMapping m);
	
	/**
	 * Selects shifts whose start time falls between the two bounds.
	 */
	public List<Rota> getRotasByStartDate(Rota cond,Date startStartTime,Date startEndTime);
}
