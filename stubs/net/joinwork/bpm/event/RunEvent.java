// Stand-in for the joinwork BPM engine (outside code): the kind of a global event (4 case end, 5 case cancel, 8 work item finished, 9 work item cancelled, 13 work item created).
package net.joinwork.bpm.event;

public class RunEvent {
	public static final int CASE_END = 4, CASE_CANCEL = 5, WORKITEM_FINISH = 8, WORKITEM_CANCEL = 9, WORKITEM_CREATE = 13;
	private final int id;

	public RunEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
