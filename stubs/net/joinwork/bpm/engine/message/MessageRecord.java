// Stand-in for the joinwork BPM engine (outside code): a row of JW_MESSAGE: a posted message (kind M) or a case waiting for one (kind C); states 1 waiting, 2 done, 3 cancelled.
package net.joinwork.bpm.engine.message;

import java.util.Date;

public class MessageRecord {
	int id;
	String messageId;
	int caseId;
	String nodeId;
	int state;
	Date createDate;
	Date doneDate;

	public int getId() {
		return id;
	}

	public String getMessageId() {
		return messageId;
	}

	public int getCaseId() {
		return caseId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public int getState() {
		return state;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getDoneDate() {
		return doneDate;
	}
}
