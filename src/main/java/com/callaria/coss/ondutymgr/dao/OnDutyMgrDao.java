package com.callaria.coss.ondutymgr.dao;

import com.callaria.coss.ondutymgr.bean.RelieveBean;
import com.callaria.coss.ondutymgr.bean.SignInInfo;
import com.callaria.coss.ondutymgr.bean.WorkLogInfo;

import java.util.List;

 /**
  * Persistence contract for sign-in records, shift handovers and work logs. Each select method
  * takes a bean of the same type as its criteria and returns the matching rows. Callers fill in
  * the id before any insert or update, since no method here creates one.
  */
 public interface OnDutyMgrDao {

	/**
	 * 增加一条签到信息,id不能为空
	 */
	public void insertSignInInfo(SignInInfo signInInfo);
	
	/**
	 * 删除签到信息
	 * @param id 签到信息Id
	 */
	public void deleteSignInInfo(String id);

	/**
	 * 更新签到信息，id不能为空
	 */
	public void updateSignInInfo(SignInInfo signInInfo);
	
	/**
	 * 根据SigninInfo查询数据
	 * @param signInInfo
	 * @return
	 */
	public List<SignInInfo> selectSignInInfo(SignInInfo signInInfo);
	
	/**
	 * 增加一条交接班信息,id不能为空
	 */
	public void insertRelieve(RelieveBean relieve);
	
	/**
	 * 
	 * @param id 交接班信息Id
	 */
	public void deleteRelieve(String id);
	
	/**
	 * 更新交接班信息，id不能为空
	 */
	public void updateRelieve(RelieveBean relieve);
	
	/**
	 * 根据RelieveBean查询数据
	 * @param relieve
	 * @return
	 */
	public List<RelieveBean> selectRelieve(RelieveBean relieve);
	
	/**
	 * 增加一条工作日志,id不能为空
	 * @param workLog
	 */
	public void insertWorkLog(WorkLogInfo workLog);
	
	/**
	 * 
	 * @param id 工作日志信息Id
	 */
	public void deleteWorkLog(String id);
	
	/**
	 * 更新工作日志信息，id不能为空
	 * @param workLog
	 */
	public void updateWorkLog(WorkLogInfo workLog);
	
	/**
	 * 根据WorkLogInfo查询数据
	 * @param workLog
	 * @return
	 */
	public List<WorkLogInfo> selectWorkLog(WorkLogInfo workLog);
}
