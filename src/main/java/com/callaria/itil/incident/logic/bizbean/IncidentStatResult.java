/*
 * Holds one row of incident statistics on top of the incident fields. Callers set the counts, and
 * the two percentage rates are derived from them whenever they are read. The elapsed solve time is
 * worked out from record and solve times. IncidentManageFacadeImpl may overwrite statType with a
 * department name after loading the rows.
 */
package com.callaria.itil.incident.logic.bizbean;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.bean.impl.IncidentBean;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class IncidentStatResult extends IncidentBean {
	private int totalCount; // 按类型查询的总记录数
	private int solvedIntimeCount; // 按时解决总记录
	private int oneTimeSolveCount; // 一次性解决总数
	private double sovleIntimeRate; // 按时解决率
	private double oneTimeSolveRate; // 一次性解决率

	private String costTime;
	private String solverName;
	private List<UserBean> curActors;
	private String statType;
	private String processObjId;
	
	private String deptId;
	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getStatType() {
		return statType;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}

	/**
	 * Returns a raw List, although the setter only accepts a list of UserBean.
	 */
	public List getCurActors() {
		return curActors;
	}

	public void setCurActors(List<UserBean> curActors) {
		this.curActors = curActors;
	}

	/**
	 * Not cached: it asks the user service on every call, and with no solver id it returns the
	 * current user.
	 */
	public UserBean getSolverInfo() {
		if (StringUtils.isNotEmpty(getSolver()))
			return UserServiceProvider.getInstance().getUserFacade().getUserById(getSolver());
		else
			return AppContextMgr.getCurrentUser();
	}

	public String getSolverName() {
		return solverName;
	}

	public void setSolverName(String solverName) {
		this.solverName = solverName;
	}

	public int getOneTimeSolveCount() {
		return oneTimeSolveCount;
	}

	public void setOneTimeSolveCount(int oneTimeSolveCount) {
		this.oneTimeSolveCount = oneTimeSolveCount;
	}

	public double getOneTimeSolveRate() {
		// Floating-point arithmetic, so 1 of 3 gives 33.33..., not 33.0. With totalCount 0 the
		// rate is 0.
		if (totalCount == 0)
			return 0;
		return 100.0 * (oneTimeSolveCount) / (totalCount);
	}

	public int getSolvedIntimeCount() {
		return solvedIntimeCount;
	}

	public void setSolvedIntimeCount(int solvedIntimeCount) {
		this.solvedIntimeCount = solvedIntimeCount;
	}

	public double getSovleIntimeRate() {

		// Same floating-point arithmetic and zero-total rule as getOneTimeSolveRate; the
		// sovleIntimeRate field is never used.
		if (totalCount == 0)
			return 0;
		return 100.0 * solvedIntimeCount / totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Counts whole minutes from record time to solve time, or to now while unsolved, and returns
	 * hours with a two-decimal fraction. For example, 140 minutes gives h = 2, and the 20 minutes
	 * left over give 0.333…, formatted to ".33". The result is 2.33 followed by the unit. h + m is
	 * numeric addition because it runs before the string concatenation.
	 */
	public String getCostTime() {

		if (getRecordTime() == null)
			return null;

		int ms = 0;
		if (getSolveTime() == null) {
			ms = (int) ((System.currentTimeMillis() - getRecordTime().getTime()) / (1000 * 60));
		} else {
			ms = (int) ((getSolveTime().getTime() - getRecordTime().getTime()) / (1000 * 60));
		}

		int h = ms / 60;

		double m = Double.valueOf(new DecimalFormat(".##").format((ms % 60) / 60.0));

		return h + m + " 小时";
	}
	
	public String getProcessObjId() {
		return processObjId;
	}

	public void setProcessObjId(String processObjId) {
		this.processObjId = processObjId;
	}
}
