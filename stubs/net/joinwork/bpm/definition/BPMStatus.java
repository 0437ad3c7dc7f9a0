// Stand-in for the joinwork BPM engine (outside code): a status node; a case passes it along its first true transition, or ends there when it has none.
package net.joinwork.bpm.definition;

public class BPMStatus extends BPMAbstractNode {
	public BPMSkip getSkipById(String id) {
		for (BPMSkip s : skipStatusList)
			if (s.id.equals(id))
				return s;
		return null;
	}
}
