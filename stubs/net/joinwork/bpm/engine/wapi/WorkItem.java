// Stand-in for the joinwork BPM engine (outside code): a work item (states 1 cancelled, 2 finished, 3 to assign, 6 suspended, 7 open, 8 to claim).
package net.joinwork.bpm.engine.wapi;

import java.util.Date;
import java.util.Map;

public interface WorkItem {
	int CANCELLED = 1, FINISHED = 2, TO_ASSIGN = 3, SUSPENDED = 6, OPEN = 7, TO_CLAIM = 8;

	int getId();

	int getCaseId();

	String getProcessId();

	String getActivityId();

	String getName();

	int getState();

	String getStateName();

	/** ";"-separated user ids doing the item */
	String getPerformer();

	/** ";"-separated candidate user ids */
	String getOwner();

	String getDelegater();

	String getEntruster();

	String getFinisher();

	Date getCreateDate();

	boolean getCanClaim();

	boolean isCanDo();

	/** the item's own data, or null when not loaded */
	Map getDataMap();
}
