// Stand-in for the joinwork BPM engine (outside code): a status from which a user may start a process.
package net.joinwork.bpm.engine.wapi;

public class Status {
	private final String id;
	private final String name;
	private String processId;
	private String processName;

	public Status(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
