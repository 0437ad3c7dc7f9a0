/*
 * Contract for a scheduled job that is also a ticket. It joins the Ticket interface with the
 * common schedule Job interface and adds scheduling properties (cron expression, start, release
 * and abate times, duration), the people assigned to it, a Quartz JobDataMap and a list of data
 * dimensions.
 */
package com.callaria.itil.schedule.bean;

import com.callaria.itil.ticket.bean.Ticket;

import java.util.Date;
import java.util.List;

import org.quartz.JobDataMap;

public interface Job extends Ticket, com.callaria.itil.common.schedule.Job {

	/**
	 * Ticket type and process name are both "job", unlike the "jobRun" values of JobRun.
	 */
	public final static String TICKET_TYPE = "job";
	public final static String PROCESS_NAME = "job";
	/**
	 * Prefix constant for owner types of dynamic data objects.
	 */
	public final static String DYNAOBJECT_OWNERTYPE_PREFIX = "JOB_";

	public String getDataObjectOwnerType();

	public List<JobDataDim> getDims();

	public void setDims(List<JobDataDim> dims);

	public Date getAbateTime();

	public void setAbateTime(Date abateTime);

	public String getContent();

	public void setContent(String content);

	public String getCreator();

	public void setCreator(String creator);

	public String getCron();

	public void setCron(String cron);

	public int getDuration();

	public void setDuration(int duration);

	public String getDuty();

	public void setDuty(String duty);

	public String getDutyType();

	public void setDutyType(String dutyType);

	public String getFlowNo();

	public void setFlowNo(String flowNo);

	public String getInspector();

	public void setInspector(String ins);

	/**
	 * Quartz JobDataMap of key/value data for the job.
	 */
	public JobDataMap getJobData();

	public void setJobData(JobDataMap jobData);

	public Date getLastScheduledTime();

	public void setLastScheduledTime(Date lastScheduledTime);

	public Date getReleaseTime();

	public void setReleaseTime(Date releaseTime);

	public String getScorer();

	public void setScorer(String scorer);

	public Date getStartTime();

	public void setStartTime(Date startTime);

	public String getTitle();

	public void setTitle(String title);

	public void setCreateTime(Date createTime);
}
