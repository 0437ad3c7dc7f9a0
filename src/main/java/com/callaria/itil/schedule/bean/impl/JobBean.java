/*
 * Holds one scheduled job's definition as plain fields with accessors, plus values worked out on
 * each call. The Quartz data map and the task chain are kept as objects, and the blob accessors
 * turn them into and out of bytes through IOUtil. The creator, scorer, inspector and duty user ids
 * are turned into UserBean objects through UserServiceProvider. The current actors are fetched
 * from the ticket template by process id once and then cached.
 */
package com.callaria.itil.schedule.bean.impl;

import com.callaria.common.util.IOUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.schedule.JobTaskChain;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobDataDim;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;

public class JobBean implements Job {
	private static final Log log = LogFactory.getLog(JobBean.class);
	private String id;
	private String creator;
	private Date createTime;
	private int duration;
	private Date releaseTime;
	private Date startTime;
	private Date abateTime;
	private String cron;
	private Date lastScheduledTime;
	private String title;
	private String flowNo;
	private String content;
	private String duty;
	private String dutyType;
	/**
	 * Quartz data map for the job; it can also be read and written as serialized bytes through
	 * getJobDataBlob and setJobDataBlob.
	 */
	private JobDataMap jobData;
	private String scorer;
	private String inspector;
	private String status;
	private String processId;
	private String cronDesc;
	private JobTaskChain jobTaskChain;
	/**
	 * Starts as an empty ArrayList, so getDims can add the default dimension without a null check;
	 * setDims replaces it with the caller's own list.
	 */
	private List<JobDataDim> jobDataDims = new ArrayList<JobDataDim>();
	private String taskClass;
	private String memo;
	private String allocated;

	private Date createTime_end;
	private Date releaseTime_end;
	private Date startTime_end;
	private Date abateTime_end;
	private Date lastScheduledTime_end;
	
	private List<UserBean> curActors;

	public String getName() {
		return id;
	}
	
	public Date getAbateTime() {
		return abateTime;
	}

	public void setAbateTime(Date abateTime) {
		this.abateTime = abateTime;
	}

	/**
	 * Builds the owner-type key for dynamic data objects from the id, e.g. id "42" gives "JOB_42";
	 * a null id gives "JOB_null" by string concatenation. JobDataDimRunBean passes this key when
	 * it loads or creates its data.
	 */
	public String getDataObjectOwnerType() {
		return "JOB_" + id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Builds a new Timestamp from the stored Date's milliseconds, so callers get a Timestamp even
	 * when a plain Date was set; a null time stays null.
	 */
	public Timestamp getCreateTime() {
		if (createTime != null)
			return new Timestamp(createTime.getTime());
		else
			return null;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInspector() {
		return inspector;
	}

	public void setInspector(String inspector) {
		this.inspector = inspector;
	}

	public JobDataMap getJobData() {
		return jobData;
	}

	/**
	 * Serializes the current map again on each call; a null map gives null rather than an empty
	 * array.
	 */
	public byte[] getJobDataBlob() {
		if (getJobData() == null)
			return null;
		else
			return IOUtil.ObjectToBytes(getJobData());
	}

	public void setJobData(JobDataMap jobData) {
		this.jobData = jobData;
	}

	public void setJobDataBlob(byte[] bytes) {
		// Null or zero-length input leaves the existing jobData untouched, so clearing it needs
		// setJobData(null).
		if (bytes == null || bytes.length == 0)
			return;
		// A failed read, or bytes holding some other type (ClassCastException), is only logged;
		// jobData keeps its previous value and no exception reaches the caller.
		try {
			setJobData((JobDataMap) IOUtil.BytesToObject(bytes));
		} catch (Exception e) {
			log.error("反序列化jobData属性时出错!", e);
		}
	}

	public Date getLastScheduledTime() {
		return lastScheduledTime;
	}

	public void setLastScheduledTime(Date lastScheduledTime) {
		this.lastScheduledTime = lastScheduledTime;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Date getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(Date releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getScorer() {
		return scorer;
	}

	public void setScorer(String scorer) {
		this.scorer = scorer;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public JobTaskChain getJobTaskChain() {
		return jobTaskChain;
	}

	public void setJobTaskChain(JobTaskChain jobTaskChain) {
		this.jobTaskChain = jobTaskChain;
	}

	/**
	 * Uses the same scheme as the job data blob: a fresh serialization per call, and null when
	 * there is no chain.
	 */
	public byte[] getJobTaskChainBlob() {
		if (getJobTaskChain() == null)
			return null;
		else
			return IOUtil.ObjectToBytes(getJobTaskChain());
	}

	public void setJobTaskChainBlob(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return;
		// As in setJobDataBlob, empty input is ignored, and deserialization or cast failures are
		// logged with jobTaskChain left unchanged.
		try {
			setJobTaskChain((JobTaskChain) IOUtil.BytesToObject(bytes));
		} catch (Exception e) {
			log.error("反序列化jobTaskChain属性时出错!", e);
		}
	}

	public String getTaskClass() {
		return taskClass;
	}

	public void setTaskClass(String taskClass) {
		this.taskClass = taskClass;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<JobDataDim> getDims() {
		// an empty dimension list gets the default dimension
		if (jobDataDims.size() == 0)
			jobDataDims.add(JobDataDimBean.DIMBEAN_DEFAULT);
		// Returns the live field, so a caller that adds or removes dimensions changes this bean's
		// list.
		return jobDataDims;
	}

	public void setDims(List<JobDataDim> dims) {
		this.jobDataDims = dims;
	}

	public String getProcessName() {
		return "job";
	}

	public String getType() {
		return "job".intern();
	}
	
	/**
	 * Quartz's do-nothing misfire rule for cron triggers: a missed firing is not run late, and the
	 * trigger waits for its next scheduled time.
	 */
	public int getMisfireInstruction(){
		return CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String opinion) {
		this.memo = opinion;
	}

	public String getAllocated() {
		return allocated;
	}

	public void setAllocated(String allocated) {
		this.allocated = allocated;
	}

	/**
	 * Unlike the scorer and inspector lookups, an empty creator falls back to the current
	 * application-context user instead of null.
	 */
	public UserBean getCreatorInfo() {
		if (StringUtils.isNotEmpty(this.getCreator()))
			return UserServiceProvider.getInstance().getUserFacade()
				.getUserById(this.getCreator());
		else
			return AppContextMgr.getCurrentUser();
	}
	
	public UserBean getScorerInfo() {
		if (StringUtils.isNotEmpty(this.getScorer()))
			return UserServiceProvider.getInstance().getUserFacade()
				.getUserById(this.getScorer());
		else
			return null;
	}
	
	public UserBean getInspectorInfo() {
		if (StringUtils.isNotEmpty(this.getInspector()))
			return UserServiceProvider.getInstance().getUserFacade()
				.getUserById(this.getInspector());
		else
			return null;
	}
	
	public UserBean getDutyInfo() {
		// Resolves duty as a user id only when dutyType is "1"; any other type, or an empty duty,
		// returns null.
		if ("1".equals(this.getDutyType()) && StringUtils.isNotEmpty(this.getDuty())){
			return UserServiceProvider.getInstance().getUserFacade()
			.getUserById(this.getDuty());
		}
		else
			return null;
	}
	
	/**
	 * Same lookup and same conditions as getDutyInfo.
	 */
	public UserBean getExecutorInfo() {
		if ("1".equals(this.getDutyType()) && StringUtils.isNotEmpty(this.getDuty())){
			return UserServiceProvider.getInstance().getUserFacade()
				.getUserById(this.getDuty());
		}
		else
			return null;
	}

	public Date getAbateTime_end() {
		return abateTime_end;
	}

	public void setAbateTime_end(Date abateTime_end) {
		this.abateTime_end = abateTime_end;
	}

	public Date getCreateTime_end() {
		return createTime_end;
	}

	public void setCreateTime_end(Date createTime_end) {
		this.createTime_end = createTime_end;
	}

	public Date getLastScheduledTime_end() {
		return lastScheduledTime_end;
	}

	public void setLastScheduledTime_end(Date lastScheduledTime_end) {
		this.lastScheduledTime_end = lastScheduledTime_end;
	}

	public Date getReleaseTime_end() {
		return releaseTime_end;
	}

	public void setReleaseTime_end(Date releaseTime_end) {
		this.releaseTime_end = releaseTime_end;
	}

	public Date getStartTime_end() {
		return startTime_end;
	}

	public void setStartTime_end(Date startTime_end) {
		this.startTime_end = startTime_end;
	}

	public void setCurActors(List<UserBean> curActors) {
		this.curActors = curActors;
	}

	public List<UserBean> getCurActors() {
		// Loads at most once: after a non-null list is stored, including an empty one, later calls
		// return it without a query. With no process id the field stays null.
		if (this.curActors == null && StringUtils.isNotEmpty(this.getProcessId())) {
			this.curActors = TicketFacadeMgr.getInstance().getTicketTemplate().getProcessActors(this.getProcessId());
		}
		return this.curActors;
	}
	
	public String getCurActorNames() {
		String curActorNames = "";
		// Joins actor names with commas and no trailing separator, e.g. actors A, B, C give
		// "A,B,C", one actor gives "A", none gives "". The loop condition calls getCurActors() to
		// trigger the lazy load, and the body then reads curActors directly.
		for (int i = 0; i < getCurActors().size(); i++) {
			curActorNames += this.curActors.get(i).getName();
			if(i != this.curActors.size() - 1)
				curActorNames += ",";
		}
		return curActorNames;
	}

	public String getCronDesc() {
		return cronDesc;
	}

	public void setCronDesc(String cronDesc) {
		this.cronDesc = cronDesc;
	}


	/**
	 * No process engine id is kept: the getter always returns null and the setter discards its
	 * argument.
	 */
	public String getProcessEngineId() {
		return null;
	}

	public void setProcessEngineId(String processEngineId) {}

}
