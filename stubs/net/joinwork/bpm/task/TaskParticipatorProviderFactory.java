// Stand-in for the joinwork BPM engine (outside code): the participant provider of the current thread.
package net.joinwork.bpm.task;

public class TaskParticipatorProviderFactory {
	private static final ThreadLocal<TaskParticipatorProvider> provider = new ThreadLocal<TaskParticipatorProvider>();

	public static void setProvier(TaskParticipatorProvider p) {
		if (p == null)
			provider.remove();
		else
			provider.set(p);
	}

	public static TaskParticipatorProvider getProvider() {
		return provider.get();
	}
}
