// Stand-in for the joinwork BPM engine (outside code): a row of JW_TIMER (job types Case: a timer activity; Deadline: a work item's time limit).
package net.joinwork.bpm.engine.timer;

import java.util.Date;

public class TimerJob {
	String name;
	String jobType;
	int caseId;
	String processId;
	String nodeId;
	int workItemId;
	Date fireTime;
	Date createDate;

	public String getName() {
		return name;
	}

	public String getJobType() {
		return jobType;
	}

	public int getCaseId() {
		return caseId;
	}

	public String getProcessId() {
		return processId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public int getWorkItemId() {
		return workItemId;
	}

	public Date getFireTime() {
		return fireTime;
	}

	public Date getCreateDate() {
		return createDate;
	}
}
