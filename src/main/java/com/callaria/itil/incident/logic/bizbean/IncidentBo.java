/*
 * Adds page-level extras to the incident entity: end dates for time-range searches, the resolved
 * user and department records behind stored ids, derived planned-solve periods and an over-SLA
 * check. Most person lookups go through the user service and keep the first non-null result in a
 * field. The record time is filled in with the current time when missing. The planned-period
 * getters and the SLA check both measure time from that record time.
 */
package com.callaria.itil.incident.logic.bizbean;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.bean.impl.IncidentBean;
import com.callaria.itil.incident.logic.IncidentFacade;
import com.callaria.itil.incident.logic.IncidentFactory;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 事件通告单实体Bean。为页面应用提供的额外属性
 */
public class IncidentBo extends IncidentBean {

	private String opinion;

	/** 备注 */
	private String memo;

	private String allocated;

	/** 公告时间的结束时间 */
	private Date announceTime_end;
	/** 关闭时间的结束时间 */
	private Date closeTime_end;
	/** 发现时间的结束时间 */
	private Date occurTime_end;
	/** 登记时间的结束时间 */
	private Date recordTime_end;
	/** 解决时间的结束时间 */
	private Date solveTime_end;

	private String outSys;

	private UserBean announcerInfo;
	private UserBean solverInfo;
	private UserBean scorerInfo;
	private UserBean closerInfo;

	private List<IncidentCurActor> curActors;
	private String userId;
	private UserBean processerInfo;
	
	private int solveHours;
	private int solveMinutes;
	private int solveDays;

	public String getOutSys() {
		return outSys;
	}

	public void setOutSys(String outSys) {
		this.outSys = outSys;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * @return Returns the memo.
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo
	 *            The memo to set.
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return Returns the allocated.
	 */
	public String getAllocated() {
		// An empty string is written back into the field as null, so callers see null for both ""
		// and unset.
		if (StringUtils.isEmpty(allocated))
			allocated = null;
		return allocated;
	}

	/**
	 * @param allocated
	 *            The allocated to set.
	 */
	public void setAllocated(String allocated) {
		this.allocated = allocated;
	}

	/**
	 * @return Returns the announceTime_end.
	 */
	public Date getAnnounceTime_end() {
		return announceTime_end;
	}

	/**
	 * @param announceTime_end
	 *            The announceTime_end to set.
	 */
	public void setAnnounceTime_end(Date announceTime_end) {
		this.announceTime_end = announceTime_end;
	}

	/**
	 * @return Returns the closeTime_end.
	 */
	public Date getCloseTime_end() {
		return closeTime_end;
	}

	/**
	 * @param closeTime_end
	 *            The closeTime_end to set.
	 */
	public void setCloseTime_end(Date closeTime_end) {
		this.closeTime_end = closeTime_end;
	}

	/**
	 * @return Returns the occurTime_end.
	 */
	public Date getOccurTime_end() {
		return occurTime_end;
	}

	/**
	 * @param occurTime
	 *            The occurTime_end to set.
	 */
	public void setOccurTime_end(Date occurTime) {
		this.occurTime_end = occurTime;
	}

	/**
	 * @return Returns the recordTime_end.
	 */
	public Date getRecordTime_end() {
		return recordTime_end;
	}

	/**
	 * @param recordTime
	 *            The recordTime_end to set.
	 */
	public void setRecordTime_end(Date recordTime) {
		this.recordTime_end = recordTime;
	}

	/**
	 * @return Returns the solveTime_end.
	 */
	public Date getSolveTime_end() {
		return solveTime_end;
	}

	/**
	 * @param solveTime_end
	 *            The solveTime_end to set.
	 */
	public void setSolveTime_end(Date solveTime_end) {
		this.solveTime_end = solveTime_end;
	}

	/**
	 * Writes the current time into the inherited record time the first time it is read as null, so
	 * later reads return that same moment and the period and SLA calculations below get a start
	 * time.
	 */
	public Date getRecordTime() {
		if (super.getRecordTime() == null)
			super.setRecordTime(new Date());
		return super.getRecordTime();
	}

	/**
	 * 将解决方式分割为字符串数组
	 * 
	 * @return
	 */
	public String[] getSolveMode2Array() {
		// Checks the inherited value for null first; a null mode gives an empty array. Split
		// removes trailing empty items, so "a,b," gives ["a","b"], while "" still gives one empty
		// string.
		String[] retVal = null;
		if (super.getSolveMode() == null)
			retVal = new String[0];
		else {
			retVal = getSolveMode().split(",");
		}
		return retVal;
	}

	/**
	 * 将一般事件类型分割为字符串数组
	 * 
	 * @return
	 */
	public String[] getFaultType2Array() {
		// Same rule as getSolveMode2Array: null gives an empty array, otherwise the text is split
		// on commas.
		String[] retVal = null;
		if (getFaultType2() == null)
			retVal = new String[0];
		else
			retVal = getFaultType2().split(",");
		return retVal;
	}

	/**
	 * 获取记录人员信息
	 * 
	 * @return
	 */
	public UserBean getRecorderInfo() {
		// Not cached: each call asks the user service again, and with no recorder id it returns
		// the current user instead of null.
		if (StringUtils.isNotEmpty(getRecorder()))
			return UserServiceProvider.getInstance().getUserFacade().getUserById(getRecorder());
		else
			return AppContextMgr.getCurrentUser();
	}

	/**
	 * 获取公告人员信息
	 * 
	 * @return
	 */
	public UserBean getAnnouncerInfo() {
		// The first non-null lookup is kept in the field and returned by later calls without a new
		// lookup; if the id is empty or the service returns null, the result is null and the next
		// call tries again.
		if (announcerInfo != null)
			return announcerInfo;
		if (StringUtils.isNotEmpty(getAnnouncer()))
			announcerInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getAnnouncer());

		return announcerInfo;
	}

	/**
	 * Same caching rule as getAnnouncerInfo, keyed by the solver id.
	 */
	public UserBean getSolverInfo() {
		if (solverInfo != null)
			return solverInfo;

		if (StringUtils.isNotEmpty(getSolver()))
			solverInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getSolver());
		return solverInfo;
	}

	public UserBean getScorerInfo() {
		if (scorerInfo != null)
			return scorerInfo;
		if (StringUtils.isNotEmpty(getScorer()))
			scorerInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getScorer());

		return scorerInfo;
	}

	public UserBean getCloserInfo() {
		if (closerInfo != null)
			return closerInfo;
		if (StringUtils.isNotEmpty(getCloser()))
			closerInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getCloser());

		return closerInfo;
	}

	public void setCurActors(List<IncidentCurActor> curActors) {
		this.curActors = curActors;
	}

	/**
	 * @return Returns the curActors.
	 */
	public List<IncidentCurActor> getCurActors() {
		return curActors;
	}

	/**
	 * @return Returns the userId.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            The userId to set.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Same caching rule, but keyed by userId from this class rather than an inherited person
	 * field.
	 */
	public UserBean getProcesserInfo() {
		if (processerInfo != null)
			return processerInfo;
		else
			if (StringUtils.isNotEmpty(getUserId()))
				processerInfo = UserServiceProvider.getInstance().getUserFacade().getUserById(getUserId());
		return processerInfo;
	}
	
	/**
	 * Computed from planned solve time minus record time, not from the solveDays field.
	 */
	public int getSolveDays() {
		return resolvePlanSolveTime2Period("days");
	}

	public void setSolveDays(int solveDays) {
		this.solveDays = solveDays;
	}

	public int getSolveMinutes() {
		return resolvePlanSolveTime2Period("minutes");
	}

	public void setSolveMinutes(int solveMinutes) {
		this.solveMinutes = solveMinutes;
	}

	public int getSolveHours() {
		return resolvePlanSolveTime2Period("hours");
	}

	public void setSolveHours(int solveHours) {
		this.solveHours = solveHours;
	}
	
	/**
	 * Splits the gap between planned solve time and record time into whole days, then hours, then
	 * minutes. For example, 93,780 s gives d = 1, leaving 7,380 s, which gives h = 2, leaving 180
	 * s, which gives m = 3. A part name other than days, hours or minutes (matched ignoring case)
	 * returns 0. If the plan is earlier than the record time, the parts come out negative, because
	 * Java division truncates toward zero.
	 */
	private int resolvePlanSolveTime2Period(String part) {
		int returnValue = 0;
		if (StringUtils.isEmpty(part))
			return returnValue;
		
		if (getPlanSolveTime() != null && getRecordTime() != null) {
			long distanceTime = getPlanSolveTime().getTime() - getRecordTime().getTime();
			distanceTime = distanceTime / 1000;
			
			long d = distanceTime / 60 / 60 / 24; 
			distanceTime = distanceTime % (60*60*24);
			
			long h = distanceTime / 60/60;
			distanceTime = distanceTime % (60*60);
			
			long m = distanceTime / 60;
			
			if ("days".equalsIgnoreCase(part)) {
				returnValue = (int)d;
			} else if ("hours".equalsIgnoreCase(part)) {
				returnValue = (int)h;
			} else if ("minutes".equalsIgnoreCase(part)) {
				returnValue = (int)m;
			}
			
			
			return returnValue;
		}
		

		return returnValue;
	}
	
	/**
	 * Defaults to true until a caller sets it.
	 */
	private boolean needSatisfy=true;

	public boolean getNeedSatisfy() {
		return needSatisfy;
	}

	public void setNeedSatisfy(boolean needSatisfy) {
		this.needSatisfy = needSatisfy;
	}
	
	/**
	 * 判断事件是否超处服务水平协议
	 * @return
	 */
	public boolean isOutofSLA() {
		
		// With no priority there is no SLA level to look up, so the incident counts as within SLA.
		if (getPriority()==null) {
			return false;
		}
		
		IncidentFacade inf = IncidentFactory.getIncidentFacade();
		
		SLA sla = inf.getSLAByLevel(getPriority());
		
		if (sla == null) {
			return false;
		} else {
			// Elapsed time runs from record time to solve time, or to now while unsolved. It is
			// truncated to whole seconds and must be strictly greater than the limit: with a limit
			// of 3,600, 3,600 s is not over and 3,601 s is.
			long timeGone =0;
			if (getSolveTime()!=null) {
				timeGone = getSolveTime().getTime() - getRecordTime().getTime();
			} else {
				timeGone = System.currentTimeMillis() - getRecordTime().getTime();
			}
			timeGone = timeGone /1000;
			/*过去的时间已经超过最大服务级别*/
			return timeGone>sla.getTimeLimitInSeconds();
		}
	}
	
	private String announcerDeptId;
	private DepartmentBean announcerDeptInfo;
	
	public String getAnnouncerDeptId() {
		return announcerDeptId;
	}
	public void setAnnouncerDeptId(String announcerDeptId) {
		this.announcerDeptId = announcerDeptId;
	}
	/**
	 * Cached like the user lookups; an empty department id returns null without calling the
	 * service.
	 */
	public DepartmentBean getAnnouncerDeptInfo() {
		if (this.announcerDeptInfo==null) {
			if (StringUtils.isEmpty(announcerDeptId)) {
				return null;
			}
			announcerDeptInfo = UserServiceProvider.getInstance().getUserFacade().getDepartmentById(this.getAnnouncerDeptId());
			
		}
		return announcerDeptInfo;
	}


	
}
