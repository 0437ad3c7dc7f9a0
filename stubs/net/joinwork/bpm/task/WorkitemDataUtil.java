// Stand-in for the joinwork BPM engine (outside code): work item helpers and the engine domain of the current thread.
package net.joinwork.bpm.task;

public class WorkitemDataUtil {
	/** the engine domain the caller works with on this thread; used for work items that do not name theirs */
	public static final ThreadLocal<String> engineDomainHolder = new ThreadLocal<String>();

	/** Whether the ";"-separated list holds the user id. */
	public static boolean userInString(String userId, String users) {
		if (userId == null || users == null)
			return false;
		for (String u : users.split(";"))
			if (u.trim().equals(userId))
				return true;
		return false;
	}
}
