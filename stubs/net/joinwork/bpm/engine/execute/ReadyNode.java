// Stand-in for the joinwork BPM engine (outside code): an activity a case waits at.
package net.joinwork.bpm.engine.execute;

public class ReadyNode {
	public final String id;
	public final String name;

	public ReadyNode(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
