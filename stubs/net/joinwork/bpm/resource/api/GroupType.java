// Stand-in for the joinwork BPM engine (outside code): a kind of group of the engine's organisation interface.
package net.joinwork.bpm.resource.api;

public class GroupType {
	private final String id;
	private final String name;

	public GroupType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
