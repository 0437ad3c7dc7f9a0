// Stand-in for the joinwork BPM engine (outside code): a form field of a node (id, name, data type, display type: 1 editable, 2 read only).
package net.joinwork.bpm.definition;

public class BPMFormdata {
	String id;
	String name;
	String type;
	int displayType = 1;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}
}
