/*
 * Holds one release record linked to a change request by rfcId, together with its planning, test
 * and status fields. Most members are plain getters and setters. Two getters derive data on every
 * call: one looks up the release type label through the shared business-code facade, and the other
 * resolves the comma-separated test group user ids through the user facade. Neither result is
 * cached, so each call repeats the lookup and reflects the current releaseType or testGroupUser
 * value.
 */
package com.callaria.itil.change.bean.impl;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.bean.ChangeRelease;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeReleaseBean implements ChangeRelease{
	
	private String id;
	
	private String rfcId;			//变更工单ID
	
	private String releaseCode;		//发布编号

	private String emergency;		//紧急程度

	private String important;		//重要程度

	private String performDutyUser;	//执行责任人

	private Date performPlanTime;	//实际执行时间
	
	private Date completeTime;		//完成时间

	private String isSimpleRelease;	//是否简单发布

	private String releaseType;		//发布类型

	private String releasePlan;		//发布计划

	private String testResult;		//测试小组确认信息

	/**
	 * Stored as a comma-separated list of user ids, for example "u1, u2", which
	 * getTestGroupUserList splits and trims.
	 */
	private String testGroupUser;	//测试小组用户

	private String status;			//工单状态

	private String processId;		// 对应的BPM里的流程ID
	
	private String isChange;//是否已做过变更流程
	
	private Date finishTime;//变更最终结束日期
	
	private String urgentRfcNo;//紧急发布的RFCNO
	
	private String projectName;

	private String projectItem;
	
	private String uatTestResult;
	
	private String isDelete;
	
	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	
	public String getEmergency() {
		return emergency;
	}

	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	public String getId() {
          return id;
        }

    public void setId(String id) {
          this.id = id;
        }

	public String getImportant() {
		return important;
	}

	public void setImportant(String importance) {
		this.important = importance;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getIsSimpleRelease() {
		return isSimpleRelease;
	}

	public void setIsSimpleRelease(String isSimpleRelease) {
		this.isSimpleRelease = isSimpleRelease;
	}

	public String getPerformDutyUser() {
		return performDutyUser;
	}

	public void setPerformDutyUser(String performDutyUser) {
		this.performDutyUser = performDutyUser;
	}

	public Date getPerformPlanTime() {
		return performPlanTime;
	}

	public void setPerformPlanTime(Date performPlanTime) {
		this.performPlanTime = performPlanTime;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getReleaseCode() {
		return releaseCode;
	}

	public void setReleaseCode(String releaseCode) {
		this.releaseCode = releaseCode;
	}

	public String getReleasePlan() {
		return releasePlan;
	}

	public void setReleasePlan(String releasePlan) {
		this.releasePlan = releasePlan;
	}

	public String getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(String releaseType) {
		this.releaseType = releaseType;
	}

	public String getRfcId() {
		return rfcId;
	}

	public void setRfcId(String rfcId) {
		this.rfcId = rfcId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTestGroupUser() {
		return testGroupUser;
	}

	public void setTestGroupUser(String testGroupUser) {
		this.testGroupUser = testGroupUser;
	}

	public String getTestResult() {
		return testResult;
	}

	public void setTestResult(String testResult) {
		this.testResult = testResult;
	}
	
	/**
	 * Returns null when releaseType is null or when the facade has no code for it; otherwise it
	 * returns that code's full label. Nothing is cached, so a new releaseType takes effect on the
	 * next call.
	 */
	public String getReleaseTypeName(){
		if(getReleaseType() == null)
			return null;
		// The raw releaseType value is the key passed to the facade.
		BizCode bizCode = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(getReleaseType());
		if(bizCode==null)
			return null;
		return bizCode.getFullLabel();
	}

	/**
	 * Returns null rather than an empty list when testGroupUser is null, so callers must handle
	 * both.
	 */
	public List<UserBean> getTestGroupUserList() {
		if(getTestGroupUser()==null)
			return null;
		// Splits on commas only; each piece is trimmed before lookup, so "a, b" gives lookups for
		// "a" and "b". An empty string still splits into one empty id and makes one lookup.
		String[] ids = getTestGroupUser().split(",");
		List<UserBean> users = new ArrayList<UserBean>();
		
		for (int i = 0; i < ids.length; i++) {
			UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserById(ids[i].trim());
			// Each facade result is added as returned, so the list holds one entry per id in input
			// order, including duplicates and any null result.
			users.add(user);
		}
		return users;
	}

	public String getIsChange() {
		return isChange;
	}

	public void setIsChange(String isChange) {
		this.isChange = isChange;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	public String getUrgentRfcNo() {
		return urgentRfcNo;
	}

	public void setUrgentRfcNo(String urgentRfcNo) {
		this.urgentRfcNo = urgentRfcNo;
	}

	public String getProjectItem() {
		return projectItem;
	}

	public void setProjectItem(String projectItem) {
		this.projectItem = projectItem;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getUatTestResult() {
		return uatTestResult;
	}

	public void setUatTestResult(String uatTestResult) {
		this.uatTestResult = uatTestResult;
	}
		

}
