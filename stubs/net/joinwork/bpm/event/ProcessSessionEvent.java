// Stand-in for the joinwork BPM engine (outside code): the start (at its start node) or end (at its end status) of a case's run.
package net.joinwork.bpm.event;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.engine.execute.BPMCase;

public class ProcessSessionEvent {
	/** the event id of a case-level session */
	public static final int CASE_SESSION = 2;
	private final int evtId;
	private final BPMAbstractNode node;
	private final BPMCase bpmCase;

	public ProcessSessionEvent(int evtId, BPMAbstractNode node, BPMCase bpmCase) {
		this.evtId = evtId;
		this.node = node;
		this.bpmCase = bpmCase;
	}

	public int getEvtId() {
		return evtId;
	}

	public BPMAbstractNode getNode() {
		return node;
	}

	public BPMCase getBpmCase() {
		return bpmCase;
	}
}
