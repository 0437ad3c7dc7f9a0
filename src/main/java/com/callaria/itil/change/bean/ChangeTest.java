/*
 * Contract for a change test ticket with the change codes. It holds the owning rfc id, workflow
 * process id and status, the test plan, cases, type, group and result, and both a test report id
 * and a UAT report id. Its important and emergency flags are Strings, as in the other change
 * contracts.
 */
package com.callaria.itil.change.bean;

import com.callaria.itil.ticket.bean.Ticket;

import java.util.Date;

public interface ChangeTest extends Ticket, ChangeConstant {

	public abstract String getBrief();

	public abstract void setBrief(String brief);

	public abstract String getEmergency();

	public abstract void setEmergency(String emergency);

	public abstract String getId();

	public abstract void setId(String id);

	public abstract String getImportant();

	public abstract void setImportant(String important);

	public abstract String getOpenner();

	public abstract void setOpenner(String openner);

	public abstract Date getOpenTime();

	public abstract void setOpenTime(Date openTime);

	public abstract String getProcessId();

	public abstract void setProcessId(String processId);

	public abstract String getProjectName();

	public abstract void setProjectName(String projectName);

	public abstract String getRfcId();

	public abstract void setRfcId(String rfcId);

	public abstract String getStatus();

	public abstract void setStatus(String status);

	public abstract String getTestCase();

	public abstract void setTestCase(String testCase);

	public abstract String getTestGroupUser();

	public abstract void setTestGroupUser(String testGroupUser);

	public abstract String getTestPlan();

	public abstract void setTestPlan(String testPlan);

	public abstract String getTestReportId();

	public abstract void setTestReportId(String testReportId);

	public abstract String getTestResult();

	public abstract void setTestResult(String testResult);

	public abstract String getTestType();

	public abstract void setTestType(String testType);

	/**
	 * The UAT report id is separate from testReportId, and its pair is declared with the setter
	 * first.
	 */
	public abstract void setUatTestReportId(String uatTestReportId) ;
	
	public abstract String getUatTestReportId(); 

}
