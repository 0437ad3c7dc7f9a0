package com.callaria.dynabiz.bizmodule.dao;

import com.callaria.dynabiz.bizmodule.entity.BizModule;

import java.util.List;

/**
 * 业务模块Dao方法接口
 *
 */
public interface BizModuleDao {
	/**
	 * 根据传递对象查询业务模块
	 * @param cond 查询条件
	 * @return
	 */
	public List<BizModule> selectBizModules(BizModule cond);
	
	/**
	 * 插入业务模块信息
	 * @param biz 业务模块信息
	 */
	public void insertBizModule(BizModule biz);
	
	/**
	 * 更新业务模块信息
	 * @param biz
	 */
	public void updateBizModule(BizModule biz);
	
	/**
	 * 根据主键删除业务模块信息
	 * @param id
	 */
	public void deleteBizModule(String id);
	
	/**
	 * 检索内置模块
	 * @return List<BizModule> 业务模块列表
	 */
	public List selectBuiltinModules(boolean builtin);
}
