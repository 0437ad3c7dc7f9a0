// Stand-in for the joinwork BPM engine (outside code): a data item of a message definition.
package net.joinwork.bpm.engine.message;

public class MessageDataMeta {
	private String id;
	private String name;
	private String type;
	private boolean array;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}
}
