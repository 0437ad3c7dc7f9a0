// Stand-in for the joinwork BPM engine (outside code): the caller's own choice of participants for a human activity.
package net.joinwork.bpm.task;

import java.util.List;

import net.joinwork.bpm.definition.BPMHumenActivity;

public interface TaskParticipatorProvider {
	/** thrown when the provider has no participants for the activity, so that the definition's actors apply */
	public static class ProviderNotSupportException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/** the participants (User) for the action ("WorkItem.Do" when the engine creates work items, "WorkItem.Claim") */
	List getActorList(BPMHumenActivity humenActivity, String action) throws ProviderNotSupportException;
}
