package com.callaria.itil.rota.dao;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.spring.dao.BaseEnityDao;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaDuty;
import com.callaria.itil.rota.bean.RotaDutyKey;
import com.callaria.itil.rota.bean.RotaKey;

import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access for duty arrangements and their watchers.
 */
public interface RotaDutyDao extends
		BaseEnityDao<RotaDuty, RotaDutyKey> {

	/**
	 * 获取所有排班信息
	 * 
	 * @param module
	 * @param type
	 * @return
	 */
	public List<RotaDuty> getAllDuties(String module, String type);

	/**
	 * 查询排班信息
	 * @param rd
	 * @return
	 */
	public RotaDuty getRotaDuty(RotaDuty rd);
	

	/**
	 * @param rota
	 *            班次
	 * @param time
	 *            时间,一般为当前时间
	 * @return 负责人信息(某班次在某时刻的负责人)
	 * @throws DataAccessException
	 */
	public List<UserBean> getRotaWatcher(Rota rota, Date time)
			throws DataAccessException;
	
	
	/**
	 * 获取某排班记录
	 * @param rota
	 * @param now 时间点
	 * @return
	 */
	public RotaDuty loadRotaDuty(RotaKey rota, Date now);
	
	/**
	 * 置排班已被删除
	 */
	public void updateFlagDelete(RotaDuty rotaDuty)throws DataAccessException;
	
	/**
	 * Updates the watcher list of a duty record.
	 */
	public void updateWatcher(RotaDuty rotaDuty)throws DataAccessException;
	
	/**
	 * Returns zero when the query yields no result.
	 */
	public int getDutyTypeCount(RotaDuty rotaDuty) throws DataAccessException;

}
