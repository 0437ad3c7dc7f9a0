package com.callaria.coss.ondutymgr.logic;

import com.callaria.coss.ondutymgr.bean.RelieveBean;
import com.callaria.coss.ondutymgr.bean.SignInInfo;
import com.callaria.coss.ondutymgr.bean.WorkLogInfo;

import java.util.Date;
import java.util.List;

/**
 * 值班管理功能门面接口
 */
public interface OnDutyMgrFacade {


	/**
	 * 签到类型常量:上午签到
	 */
	public final static int SIGNIN_TYPE_AM_ONDUTY = 1;

	/**
	 * 签到类型常量:上午签退
	 */
	public final static int SIGNIN_TYPE_AM_OFFDUTY = 2;

	/**
	 * 签到类型常量:下午签到
	 */
	public final static int SIGNIN_TYPE_PM_ONDUTY = 3;

	/**
	 * 签到类型常量:下午签退
	 */
	public final static int SIGNIN_TYPE_PM_OFFDUTY = 4;

	/**
	 * 增加一条签到记录
	 * @param signInInfo
	 */
	public void insertSignInInfo(SignInInfo signInInfo);

	/**
	 * 根据签到信息查询数据
	 * @param signInInfo
	 * @return
	 */
	public List selectSignInInfo(SignInInfo signInInfo);
	
	/**
	 * 查询当前时间段内所有的签到签退信息
	 * 
	 * @param startTime
	 * @param endTime
	 * @return 值类型为<code>SignInInfo</code>对象的List
	 */
	List selectSignInInfo(Date startTime, Date endTime);

	/**
	 * 查询当前时间段内所有的签到签退信息
	 * 
	 * 
	 * @param startTime
	 * @param endTime
	 * @param type 签到类型 参考<code>SIGNIN_XXXX</code>常量
	 * @return 值类型为<code>SignInInfo</code>对象的List
	 */
	List selectSignInInfo(Date startTime, Date endTime, int type);
	
	/**
	 * 记录交接班信息
	 * @param relieve
	 */
	public void insertRelieveInfo(RelieveBean relieve);
	
	/**
	 * 更新交接班信息
	 * @param relieve
	 */
	public void updateRelieveInfo(RelieveBean relieve);

	/**
	 * 根据RelieveBean查询数据
	 * @param relieve
	 * @return
	 */
	public List selectRelieveInf(RelieveBean relieve);
	
	/**
	 * 记录工作日志信息
	 * @param workLog
	 */
	public void insertWorkLogInfo(WorkLogInfo workLog);
	
	/**
	 * 更新工作日志信息
	 * @param workLog
	 */
	public void updateWorkLogInfo(WorkLogInfo workLog);
	
	/**
	 * 根据WorkLogInfo查询数据
	 * @param workLog
	 * @return
	 */
	public List selectWorkLogInfo(WorkLogInfo workLog);
}
