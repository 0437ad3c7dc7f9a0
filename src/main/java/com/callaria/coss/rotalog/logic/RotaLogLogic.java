package com.callaria.coss.rotalog.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.rotalog.entity.RotaLog;

import java.util.List;

/**
 * 值班日志单据业务处理接口
 */

public interface RotaLogLogic {
	
	/**
	 * 创建新的值班日志单据
	 * @param rotalog
	 */
	public void create(RotaLog rotalog) ;
	/**
	 * 查询值班日志列表
	 * @param rotalog,page
	 * @return List
	 */
	public List selectRotalog(RotaLog rotalog,PageInfoWrapper page);
	
	/**
	 * 更新值班长批复
	 * @param rotalog
	 */
	public void updateDutyUserRotalog(RotaLog rotalog);
	
	/**
	 * 删除值班日志信息
	 * @param rotalogIds
	 */
	public void deleteRotalog(String rotalogIds) ;
	
	/**
	 * 通过ID查询值班日志信息
	 * @param id
	 * @return
	 */
	public RotaLog selectRotalogById(String id);
	
	/**
	 * 更新值班日志内容
	 * @param rotalog
	 */
	public void updateRotolog(RotaLog rotalog);
	
	
	/**
	 * 查询自己创建的值班日志
	 * @param creaId,page
	 * @return
	 */
	public List selectMineRotalog(String creaId,PageInfoWrapper page);
	
	/**
	 * Unlike the other list queries this one takes no page, so the DAO alone decides how many rows
	 * come back.
	 */
	public List selectRotalogDate(RotaLog rotaLog );
}
