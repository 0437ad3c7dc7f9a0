// Stand-in for the joinwork BPM engine (outside code): a jump from a node to a status; its id is the target status id.
package net.joinwork.bpm.definition;

public class BPMSkip {
	String id;
	String targetName;
	boolean canSkip;
	String iconStyleClass;
	String requiredElements;
	String requiredScript;
	String viewableScript;

	public String getId() {
		return id;
	}

	public String getTargetName() {
		return targetName;
	}

	public boolean isCanSkip() {
		return canSkip;
	}

	public String getIconStyleClass() {
		return iconStyleClass;
	}

	public String getRequiredElements() {
		return requiredElements;
	}

	public String getRequiredScript() {
		return requiredScript;
	}

	public String getViewableScript() {
		return viewableScript;
	}
}
