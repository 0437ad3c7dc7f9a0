// Stand-in for the joinwork BPM engine (outside code): a node a case can be moved to.
package net.joinwork.bpm.engine.wapi;

public class NodeInfo {
	private final String id;
	private final String name;

	public NodeInfo(String id, String name) {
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
