// Stand-in for the joinwork BPM engine (outside code): an identified, named element of a process definition.
package net.joinwork.bpm.definition;

public class BPMObject {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
