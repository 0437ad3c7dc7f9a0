/*
 * This is the service layer over OnDutyMgrDao for sign-in, relieve and work-log records. Inserts
 * give the caller's bean a fresh UUID when its id is empty, and updates refuse an empty id. Failed
 * writes and the date-range query log the error and rethrow it as
 * ApplicationInformUncheckedException. Queries by example bean instead log the error and return an
 * empty list. The DAO must be injected through the setter before any method runs.
 */
package com.callaria.coss.ondutymgr.logic.impl;

import com.callaria.common.util.UUID;
import com.callaria.coss.ondutymgr.bean.RelieveBean;
import com.callaria.coss.ondutymgr.bean.SignInInfo;
import com.callaria.coss.ondutymgr.bean.WorkLogInfo;
import com.callaria.coss.ondutymgr.dao.OnDutyMgrDao;
import com.callaria.coss.ondutymgr.logic.OnDutyMgrFacade;
import com.callaria.itil.common.ApplicationInformUncheckedException;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OnDutyMgrFacadeImpl implements OnDutyMgrFacade {
	private static final Log logger = LogFactory.getLog(OnDutyMgrFacadeImpl.class);
	private OnDutyMgrDao onDutyMgrDao;
	
	public void setOnDutyMgrDao(OnDutyMgrDao onDutyMgrDao) {
		this.onDutyMgrDao = onDutyMgrDao;
	}

	public void insertSignInInfo(SignInInfo signInInfo) {
		if (signInInfo == null) {
			return;
		}
		// StringUtils.isEmpty is true for both null and "". The id is set on the caller's own
		// object, so the caller can read the generated id after the insert.
		if (StringUtils.isEmpty(signInInfo.getId())) {
			signInInfo.setId(UUID.getUUID());
		}
		try {
			onDutyMgrDao.insertSignInInfo(signInInfo);
		} catch (Exception e) {
			logger.error("记录值班管理签到信息时发生错误！", e);
			throw new ApplicationInformUncheckedException("记录值班管理签到信息时发生错误！", e);
		}
	}

	public List selectSignInInfo(SignInInfo signInInfo) {
		if (signInInfo == null) {
			// Collections.EMPTY_LIST is immutable, so a caller that tries to add to the result
			// gets UnsupportedOperationException.
			return Collections.EMPTY_LIST;
		}
		try {
			return onDutyMgrDao.selectSignInInfo(signInInfo);
		} catch (Exception e) {
			logger.error("查询值班管理签到信息时发生错误！", e);
			// A query failure is swallowed here and looks the same as "no rows" to the caller,
			// unlike the date-range overload.
			return Collections.EMPTY_LIST;
		}
	}

	public List selectSignInInfo(Date startTime, Date endTime) {
		// This passes 0 as the type, which is none of the SIGNIN_TYPE constants 1 to 4.
		return selectSignInInfo(startTime, endTime, 0);
	}

	/**
	 * The dates and type are copied into a fresh SignInInfo used as the query example. Null dates
	 * are passed through unchecked.
	 */
	public List selectSignInInfo(Date startTime, Date endTime, int type) {
		SignInInfo signInInfo = new SignInInfo();
		signInInfo.setRecDate_start(startTime);
		signInInfo.setRecDate_end(endTime);
		signInInfo.setType(type);
		try {
			return onDutyMgrDao.selectSignInInfo(signInInfo);
		} catch (Exception e) {
			logger.error("查询值班管理签到信息时发生错误！", e);
			throw new ApplicationInformUncheckedException("查询值班管理签到信息时发生错误！", e);
		}
	}

	public void insertRelieveInfo(RelieveBean relieve) {
		// A null bean is silently ignored rather than rejected.
		if(relieve==null) return;
		if(StringUtils.isEmpty(relieve.getId())) {
			relieve.setId(UUID.getUUID());
		}
		try {
			onDutyMgrDao.insertRelieve(relieve);
		} catch (Exception e) {
			logger.error("记录值班管理交接班信息时发生错误！", e);
			throw new ApplicationInformUncheckedException("记录值班管理交接班信息时发生错误！", e);
		}
	}
	
	public void insertWorkLogInfo(WorkLogInfo workLog) {
		if(workLog==null) return;
		if(StringUtils.isEmpty(workLog.getId())) {
			workLog.setId(UUID.getUUID());
		}
		try {
			onDutyMgrDao.insertWorkLog(workLog);
		} catch (Exception e) {
			logger.error("记录值班管理工作日志信息时发生错误！", e);
			throw new ApplicationInformUncheckedException("记录值班管理工作日志信息时发生错误！", e);
		}	
	}

	public List selectRelieveInf(RelieveBean relieve) {
		if(relieve==null) return Collections.EMPTY_LIST;
		try {
			return onDutyMgrDao.selectRelieve(relieve);
		} catch (Exception e) {
			logger.error("查询值班管理交接班信息时发生错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	public List selectWorkLogInfo(WorkLogInfo workLog) {
		if(workLog==null) return Collections.EMPTY_LIST;
		try {
			return onDutyMgrDao.selectWorkLog(workLog);
		} catch (Exception e) {
			logger.error("查询值班管理工作日志信息时发生错误！", e);
			return Collections.EMPTY_LIST;
		}
	}

	public void updateRelieveInfo(RelieveBean relieve) {
		if(relieve==null) return;
		// The empty id is rejected before the DAO call, so no update statement runs without a key.
		if(StringUtils.isEmpty(relieve.getId())) {
			logger.error("更新交接班信息时发生错误，relieve.id为空！" );
			throw new ApplicationInformUncheckedException("更新交接班信息时发生错误，relieve.id为空！");
		}
		try {
			onDutyMgrDao.updateRelieve(relieve);
		} catch (Exception e) {
			logger.error("更新交接班信息时发生错误！", e);
			throw new ApplicationInformUncheckedException("更新交接班信息时发生错误！", e);
		}
		
	}

	public void updateWorkLogInfo(WorkLogInfo workLog) {
		if(workLog==null) return;
		// This follows the same guard as updateRelieveInfo: a null bean returns quietly, while an
		// empty id throws.
		if(StringUtils.isEmpty(workLog.getId())) {
			logger.error("更新工作日志信息时发生错误，workLog.id为空！" );
			throw new ApplicationInformUncheckedException("更新工作日志信息时发生错误，workLog.id为空！");
		}
		try {
			onDutyMgrDao.updateWorkLog(workLog);
		} catch (Exception e) {
			logger.error("更新工作日志信息时发生错误！", e);
			throw new ApplicationInformUncheckedException("更新工作日志信息时发生错误！", e);
		}
	}

}
