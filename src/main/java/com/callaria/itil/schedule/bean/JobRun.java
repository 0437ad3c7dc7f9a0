/*
 * Contract for one execution of a job, kept as a ticket linked to its job by job id. It holds
 * start and end times, status, result, scores, inspection details, the control point and one
 * record per data dimension.
 */
package com.callaria.itil.schedule.bean;

import com.callaria.itil.ticket.bean.Ticket;

import java.util.Date;
import java.util.List;

public interface JobRun extends Ticket {
	/**
	 * Ticket type and process name are both "jobRun", unlike the "job" values of Job.
	 */
	public final static String TICKET_TYPE = "jobRun";
	public final static String PROCESS_NAME = "jobRun";

	public String getJobId();

	/**
	 * One run record per data dimension of the job.
	 */
	public List<JobDataDimRun> getDimRuns();

	public void setDimRuns(List<JobDataDimRun> runs);

	public String getCntlPoint();

	public void setCntlPoint(String cntlPoint);

	public void setCreateTime(Date time);

	public Date getEndTime();

	void setEndTime(Date endTime);

	public String getException();

	public void setException(String exception);

	public String getFulfill();

	public void setFulfill(String fulfill);

	public String getInspector();

	public void setInspector(String ins);

	public int getInspectScore();

	public void setInspectScore(int inspectScore);

	public Date getInspectTime();

	public void setInspectTime(Date insTime);

	public void setJobId(String jobId);

	public int getLagDif();

	public void setLagDif(int lagDif);

	public String getProcessor();

	public void setProcessor(String processor);

	public int getResult();

	public void setResult(int result);

	public int getScore();

	public void setScore(int score);

	public String getScorer();

	public void setScorer(String scorer);

	public Date getStartTime();

	public void setStartTime(Date startTime);

	public String getStatus();

	public void setStatus(String status);

	/**
	 * The job title is kept on the run itself.
	 */
	public void setJobTitle(String string);

	public String getJobTitle();

	public String getDomain();

	public void setDomain(String domain);
}
