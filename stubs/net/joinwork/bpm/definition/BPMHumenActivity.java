// Stand-in for the joinwork BPM engine (outside code): a human activity, done through work items of its participants.
package net.joinwork.bpm.definition;

import java.util.ArrayList;
import java.util.List;

public class BPMHumenActivity extends BPMActivity {
	final List<BPMActor> actorList = new ArrayList<BPMActor>();
	boolean assign;
	boolean canSave;
	boolean taskActor;
	boolean taskNum;
	int taskNumValue = 1;
	int deadline;
	String deadlineTransition;

	public List<BPMActor> getActorList() {
		return actorList;
	}

	/** participants are chosen when the case is sent here */
	public boolean isAssign() {
		return assign;
	}

	public boolean isCanSave() {
		return canSave;
	}

	/** one work item for each participant, all to be finished */
	public boolean isTask_actor() {
		return taskActor;
	}

	/** getTask_num_value() work items, all to be finished */
	public boolean isTask_num() {
		return taskNum;
	}

	public int getTask_num_value() {
		return taskNumValue;
	}

	/** minutes after which an open work item is finished by the engine; 0 for none */
	public int getDeadline() {
		return deadline;
	}

	public String getDeadlineTransition() {
		return deadlineTransition;
	}
}
