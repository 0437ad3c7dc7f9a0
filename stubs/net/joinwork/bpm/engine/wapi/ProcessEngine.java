// Stand-in for the joinwork BPM engine (outside code): the case operations of an engine domain (dates are yyyy-MM-dd[ HH:mm[:ss]] text).
package net.joinwork.bpm.engine.wapi;

import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.execute.BPMCase;

public interface ProcessEngine {
	String getDomain();

	/** id of the domain's work item manager */
	String getTaskManager();

	/** id of the domain's organisation interface */
	String getOrgManager();

	/** the map conditions see as "context" */
	void setContext(Map context);

	/** Starts a case of the executable process at the node (null: its start status), along the transition when given. */
	int runCase(String userId, String processId, String appId, Map datas, String startNodeId, String transitionId, boolean reserved);

	void cancelCase(String userId, int caseId);

	void suspendCase(String userId, int caseId, boolean suspend);

	CaseInfo getCaseInfo(String userId, int caseId);

	/** Running (state 0: running and suspended) cases. */
	List getCaseList(String userId, String processType, String processId, String processName, String readyNodeId,
			String startUser, String startDate, String endDate, int state, int begin, int end);

	/** Finished (state 0: finished and cancelled) cases. */
	List getHistoryCaseList(String userId, String processType, String processId, String processName, String readyNodeId,
			String startUser, String startDate, String endDate, int state, int begin, int end);

	BPMProcess getCaseProcess(int caseId);

	Object getCaseData(int caseId, String name, BPMCase theCase);

	Map getCaseDataMap(int caseId, BPMCase theCase);

	/** Sets a case variable, on theCase when given, else on the case of that id. */
	void setCaseData(int caseId, String name, Object value, BPMCase theCase);

	/** NodeInfo of the statuses and/or activities a case can be moved to. */
	List getCanSkipNodeList(int caseId, boolean statuses, boolean activities);

	/** Withdraws the case's open work items and moves it into the node. */
	void setCaseReadyNode(String userId, int caseId, String nodeId);

	/** Runs a case again from the node (null: the start status), also a finished or cancelled one. */
	void reRunCase(String userId, int caseId, String nodeId);

	/** Moves a running case to the executable version of another process, which must hold the nodes it waits at. */
	void replaceCaseProcess(String userId, int caseId, String processId);
}
