// Stand-in for the joinwork BPM engine (outside code): a node of a process definition (status or activity).
package net.joinwork.bpm.definition;

import java.util.ArrayList;
import java.util.List;

public class BPMAbstractNode extends BPMObject {
	/** node types, as getBPMObjectType answers them */
	public static final int CONDITION = 3, STATUS = 5, HUMEN = 6, TIMER = 7, SEND = 8, RECEIVE = 9, START_STATUS = 10;

	int type;
	String startPage;
	String returnPage;
	final List<BPMTransition> downTransitions = new ArrayList<BPMTransition>();
	final List<BPMSkip> skipStatusList = new ArrayList<BPMSkip>();
	final BPMFormdatas startFormdatas = new BPMFormdatas();
	final BPMFormdatas returnFormdatas = new BPMFormdatas();

	public int getBPMObjectType() {
		return type;
	}

	public List<BPMTransition> getDownTransitions() {
		return downTransitions;
	}

	public BPMTransition getDownTransitionById(String id) {
		for (BPMTransition t : downTransitions)
			if (t.id.equals(id))
				return t;
		return null;
	}

	public List<BPMSkip> getSkipStatusList() {
		return skipStatusList;
	}

	public String getStartPage() {
		return startPage;
	}

	public String getReturnPage() {
		return returnPage;
	}

	public BPMFormdatas getStartFormdatas() {
		return startFormdatas;
	}

	public BPMFormdatas getReturnFormdatas() {
		return returnFormdatas;
	}
}
