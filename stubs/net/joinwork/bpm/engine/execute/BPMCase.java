// Stand-in for the joinwork BPM engine (outside code): a case (process instance), a row of JW_CASE with its data (JW_DATA) and logs (JW_CASELOG).
package net.joinwork.bpm.engine.execute;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.engine.wapi.CaseLog;

public class BPMCase {
	public static final int RUNNING = 1, FINISHED = 2, SUSPENDED = 3, CANCELLED = 4;

	final ProcessEngineImpl engine;
	int id;
	String processId;
	String processName;
	String processType;
	int processIndex;
	int state;
	String startUser;
	Date startDate;
	Date endDate;
	final Map<String, Object> dataMap = new HashMap<String, Object>();
	/** ids of the activities the case waits at and of the status it rests or ended at */
	final List<String> readyNodes = new ArrayList<String>();
	private List<CaseLog> caseLogs;

	BPMCase(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	public int getId() {
		return id;
	}

	public String getProcessId() {
		return processId;
	}

	public int getProcessIndex() {
		return processIndex;
	}

	public int getState() {
		return state;
	}

	public String getStartUser() {
		return startUser;
	}

	public Map getDataMap() {
		return dataMap;
	}

	public List getReadyActivityList() {
		List<ReadyNode> list = new ArrayList<ReadyNode>();
		for (String n : readyNodes) {
			BPMAbstractNode node = engine.getProcess(processIndex).getNode(n);
			if (node instanceof BPMActivity)
				list.add(new ReadyNode(n, node.getName()));
		}
		return list;
	}

	public List<String> getReadyStatusList() {
		List<String> list = new ArrayList<String>();
		for (String n : readyNodes)
			if (engine.getProcess(processIndex).getStatusById(n) != null)
				list.add(n);
		return list;
	}

	/** One CaseLog for each call that moved the case, oldest first. */
	public List<CaseLog> getCaseLogList() {
		if (caseLogs == null)
			caseLogs = engine.caseLogs(id);
		return caseLogs;
	}

	/** The data of the last finished work item of the activity in this case. */
	public Map getNodeDataMap(String activityId) {
		return engine.nodeData(id, activityId);
	}
}
