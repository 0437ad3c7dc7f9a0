// Stand-in for the joinwork BPM engine (outside code): an event of a case or work item, handed to every GlobalEventListener.
package net.joinwork.bpm.event;

import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.wapi.WorkItem;

public class GlobalEvent {
	private final RunEvent runEvent;
	private final BPMCase bpmCase;
	private final WorkItem workItem;

	public GlobalEvent(int id, BPMCase bpmCase, WorkItem workItem) {
		this.runEvent = new RunEvent(id);
		this.bpmCase = bpmCase;
		this.workItem = workItem;
	}

	public RunEvent getRunEvent() {
		return runEvent;
	}

	public BPMCase getBpmCase() {
		return bpmCase;
	}

	/** the work item the event is about; for a case end the one whose finishing ended it, or null */
	public WorkItem getWorkItem() {
		return workItem;
	}
}
