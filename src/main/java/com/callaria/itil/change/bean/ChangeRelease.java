/*
 * Contract for a release record tied to a change request through its rfc id. It carries the
 * planned and actual times, the responsible and test users, test and UAT results, status, workflow
 * process id and project ownership. Unlike the RFC, development and test contracts, it does not
 * extend Ticket.
 */
package com.callaria.itil.change.bean;

import java.util.Date;

public interface ChangeRelease {

	/**
	 * A property separate from finishTime, which is declared further down; each has its own
	 * accessors.
	 */
	public abstract Date getCompleteTime();

	public abstract void setCompleteTime(Date completeTime);

	/**
	 * Like important and isSimpleRelease, this flag is a String rather than a boolean, so the
	 * accepted values are not fixed by this contract.
	 */
	public abstract String getEmergency();

	public abstract void setEmergency(String emergency);

	public abstract String getId();

	public abstract void setId(String id);

	public abstract String getImportant();

	public abstract void setImportant(String important);

	public abstract String getIsSimpleRelease();

	public abstract void setIsSimpleRelease(String isSimpleRelease);

	public abstract String getPerformDutyUser();

	public abstract void setPerformDutyUser(String performDutyUser);

	public abstract Date getPerformPlanTime();

	public abstract void setPerformPlanTime(Date performPlanTime);

	public abstract String getProcessId();

	public abstract void setProcessId(String processId);

	public abstract String getReleaseCode();

	public abstract void setReleaseCode(String releaseCode);

	public abstract String getReleasePlan();

	public abstract void setReleasePlan(String releasePlan);

	public abstract String getReleaseType();

	public abstract void setReleaseType(String releaseType);

	public abstract String getRfcId();

	public abstract void setRfcId(String rfcId);

	public abstract String getStatus();

	public abstract void setStatus(String status);

	public abstract String getTestGroupUser();

	public abstract void setTestGroupUser(String testGroupUser);

	public abstract String getTestResult();

	public abstract void setTestResult(String testResult);

	// 简单发布是否存在配置项变更
	public abstract String getIsChange();

	public abstract void setIsChange(String isChange);

	// 完成时间
	public abstract Date getFinishTime();

	public abstract void setFinishTime(Date finishTime);

	// 紧急变更编号
	public abstract String getUrgentRfcNo();

	public abstract void setUrgentRfcNo(String urgentRfcNo);

	// 归属项
	public abstract String getProjectItem();

	public abstract void setProjectItem(String projectItem);

	// 归属项目
	public abstract String getProjectName();

	public abstract void setProjectName(String projectName);

	/**
	 * The UAT result is kept apart from testResult, as ChangeTest keeps a UAT report id apart from
	 * testReportId.
	 */
	public abstract String getUatTestResult();

	public abstract void setUatTestResult(String uatTestResult);

}
