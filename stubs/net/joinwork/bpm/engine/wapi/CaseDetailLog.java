// Stand-in for the joinwork BPM engine (outside code): a node a case entered during one run.
package net.joinwork.bpm.engine.wapi;

import java.util.Date;

public class CaseDetailLog {
	private final String nodeId;
	private final String nodeName;
	private final String transitionId;
	private final Date logDate;

	public CaseDetailLog(String nodeId, String nodeName, String transitionId, Date logDate) {
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.transitionId = transitionId;
		this.logDate = logDate;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	/** the transition that led into the node, or null */
	public String getTransitionId() {
		return transitionId;
	}

	public Date getLogDate() {
		return logDate;
	}
}
