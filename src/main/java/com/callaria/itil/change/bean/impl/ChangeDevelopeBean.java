package com.callaria.itil.change.bean.impl;

import com.callaria.itil.change.bean.ChangeDevelope;
import com.callaria.itil.change.bean.ProcessRecordable;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Develop-stage ticket; it exposes its open time and a fixed process name to the process-record
 * contract.
 */
public class ChangeDevelopeBean implements ChangeDevelope,ProcessRecordable{

	private String id;

	private String rfcId;			//变更工单ID
	
	private String openner;			//开单人ID

	private Date openTime;			//开单时间

	private String emergency;		//紧急程度

	private String important;		//重要程度

	private String projectName;		//项目名称
	
	private String brief;			//摘要

	private String testReportId;	//项目组测试报告

	private String status;			//工单状态

	private String processId;		// 对应的BPM里的流程ID
	
	private String isDelete;    //是否删除
	
	private String opinion;
	
	private String memo;
	
	private String userId;

	/**
	 * Returns a new Timestamp each call so callers cannot alter openTime through it; a null open
	 * time gives null instead of throwing.
	 */
	public Timestamp getCreateTime() {
		if(openTime == null){
			return null;
		}else{
			return new Timestamp(openTime.getTime());
		}
	}

	/**
	 * Fixed process key that must match the process definition name; renaming it breaks the lookup
	 * by name.
	 */
	public String getProcessName() {
		return "chgDevelope";
	}

	public String getTitle() {
		return null;
	}

	/**
	 * Fixed type key, spelled exactly as written; anything that matches on this string depends on
	 * that spelling.
	 */
	public String getType() {
		return "chage_develope";
	}

	/**
	 * @return the emergency
	 */
	public String getEmergency() {
		return emergency;
	}

	/**
	 * @param emergency the emergency to set
	 */
	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the important
	 */
	public String getImportant() {
		return important;
	}

	/**
	 * @param important the important to set
	 */
	public void setImportant(String important) {
		this.important = important;
	}

	/**
	 * @return the openner
	 */
	public String getOpenner() {
		return openner;
	}

	/**
	 * @param openner the openner to set
	 */
	public void setOpenner(String openner) {
		this.openner = openner;
	}

	/**
	 * @return the openTime
	 */
	public Date getOpenTime() {
		return openTime;
	}

	/**
	 * @param openTime the openTime to set
	 */
	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}

	/**
	 * @return the processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * @param processId the processId to set
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * @return the brief
	 */
	public String getBrief() {
		return brief;
	}

	/**
	 * @param brief the brief to set
	 */
	public void setBrief(String brief) {
		this.brief = brief;
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * @return the rfcId
	 */
	public String getRfcId() {
		return rfcId;
	}

	/**
	 * @param rfcId the rfcId to set
	 */
	public void setRfcId(String rfcId) {
		this.rfcId = rfcId;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the testReportId
	 */
	public String getTestReportId() {
		return testReportId;
	}

	/**
	 * @param testReportId the testReportId to set
	 */
	public void setTestReportId(String testReportId) {
		this.testReportId = testReportId;
	}

	/**
	 * @return the isDelete
	 */
	public String getIsDelete() {
		return isDelete;
	}

	/**
	 * @param isDelete the isDelete to set
	 */
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * The allocated user is stored in the userId field, so getAllocated and setAllocated are the
	 * only access to it.
	 */
	public String getAllocated() {
		return userId;
	}

	public void setAllocated(String userId) {
		this.userId=userId;
		
	}

	/**
	 * No engine ID is kept: the setter below ignores its argument and this always returns null.
	 */
	public String getProcessEngineId() {
		return null;
	}

	public void setProcessEngineId(String processEngineId) {
		
	}


}
