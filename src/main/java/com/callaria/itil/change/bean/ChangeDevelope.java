package com.callaria.itil.change.bean;

import com.callaria.itil.ticket.bean.Ticket;

import java.util.Date;

/**
 * Development ticket. Extending ChangeConstant gives implementors the type and process-name
 * constants without importing them.
 */
public interface ChangeDevelope extends Ticket, ChangeConstant{

	public abstract String getId();

	public abstract void setId(String id);

	/**
	 * @return Returns the openTime.
	 */
	public abstract Date getOpenTime();

	/**
	 * @param openTime
	 *            The openTime to set.
	 */
	public abstract void setOpenTime(Date openTime);

	// 发起人
	/**
	 * @return Returns the openner.
	 */
	public abstract String getOpenner();

	/**
	 * @param openner
	 *            The openner to set.
	 */
	public abstract void setOpenner(String openner);

	// 所属项目
	/**
	 * @return Returns the projectName.
	 */
	public abstract String getProjectName();

	/**
	 * @param projectName
	 *            The projectName to set.
	 */
	public abstract void setProjectName(String projectName);

	/**
	 * @return Returns the brief.
	 */
	public abstract String getBrief();

	/**
	 * @param brief
	 *            The brief to set.
	 */
	public abstract void setBrief(String brief);

	// 是否重要
	/**
	 * @return Returns the important.
	 */
	public abstract String getImportant();

	/**
	 * @param important
	 *            The important to set.
	 */
	public abstract void setImportant(String important);

	// 是否紧急
	/**
	 * @return Returns the emergency.
	 */
	public abstract String getEmergency();

	/**
	 * @param emergency
	 *            The emergency to set.
	 */
	public abstract void setEmergency(String emergency);

	// 测试报告
	/**
	 * @return Returns the testReportId.
	 */
	public abstract String getTestReportId();

	/**
	 * @param testReportId
	 *            The testReportId to set.
	 */
	public abstract void setTestReportId(String testReportId);

	// 当前状态
	/**
	 * @return Returns the status.
	 */
	public abstract String getStatus();

	/**
	 * @param status
	 *            The status to set.
	 */
	public abstract void setStatus(String status);
	
	/**
	 * rfcId holds the id of the change request this development work belongs to.
	 */
	public abstract String getRfcId();
	
	public abstract void setRfcId(String rfcId);

	public abstract String getProcessId();

	public abstract void setProcessId(String processId);

	/**
	 * The deletion flag is a String rather than a boolean, so it is compared as text.
	 */
	public abstract String getIsDelete();

	public abstract void setIsDelete(String isDelete);
	
}
