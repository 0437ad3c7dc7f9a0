// Stand-in for the joinwork BPM engine (outside code): one entry of a type tree (process types, data types).
package net.joinwork.bpm.util;

public class ObjectType {
	private String type;
	private String name;
	private String parent;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
