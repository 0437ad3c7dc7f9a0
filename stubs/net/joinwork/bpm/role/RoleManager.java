// Stand-in for the joinwork BPM engine (outside code): the role manager of a work item manager; this stand-in grants every participant every work item action.
package net.joinwork.bpm.role;

public class RoleManager {
	private final String taskManagerId;

	private RoleManager(String taskManagerId) {
		this.taskManagerId = taskManagerId;
	}

	public static RoleManager getTaskManager(String taskManagerId) {
		return new RoleManager(taskManagerId);
	}

	public String getId() {
		return taskManagerId;
	}
}
