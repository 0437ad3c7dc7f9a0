// Stand-in for the joinwork BPM engine (outside code): one run of a case (a call that moved it) with the nodes it passed.
package net.joinwork.bpm.engine.wapi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaseLog {
	private final String action;
	private final String userId;
	private final Date logDate;
	private final List<CaseDetailLog> detailLogList = new ArrayList<CaseDetailLog>();

	public CaseLog(String action, String userId, Date logDate) {
		this.action = action;
		this.userId = userId;
		this.logDate = logDate;
	}

	public String getAction() {
		return action;
	}

	public String getUserId() {
		return userId;
	}

	public Date getLogDate() {
		return logDate;
	}

	public List<CaseDetailLog> getDetailLogList() {
		return detailLogList;
	}
}
