// Stand-in for the joinwork BPM engine (outside code): a row of the engine table JW_CASE (states 1 running, 2 finished, 3 suspended, 4 cancelled).
package net.joinwork.bpm.engine.wapi;

import java.util.Date;

public class CaseInfo {
	int id;
	String processId;
	String processName;
	int state;
	String startUser;
	Date startDate;
	Date endDate;

	public CaseInfo(Object[] row) {
		id = ((Number) row[0]).intValue();
		processId = (String) row[1];
		processName = (String) row[2];
		state = ((Number) row[3]).intValue();
		startUser = (String) row[4];
		startDate = (Date) row[5];
		endDate = (Date) row[6];
	}

	public int getId() {
		return id;
	}

	public String getProcessId() {
		return processId;
	}

	public String getProcessName() {
		return processName;
	}

	public int getState() {
		return state;
	}

	public String getStateName() {
		return state == 1 ? "运行中" : state == 2 ? "已结束" : state == 3 ? "已挂起" : "已取消";
	}

	public String getStartUser() {
		return startUser;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
