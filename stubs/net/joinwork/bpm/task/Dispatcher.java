// Stand-in for the joinwork BPM engine (outside code): the participants of a human activity in a case.
package net.joinwork.bpm.task;

import java.util.List;

import net.joinwork.bpm.acl.Acl;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.resource.PartyManager;
import net.joinwork.bpm.resource.api.User;
import net.joinwork.bpm.role.RoleManager;

public class Dispatcher {
	/**
	 * The thread's TaskParticipatorProvider answers first; when it has none, the activity's actors: users and groups,
	 * the case's starter, and the user ids (";"-separated) held by a case variable.
	 */
	public static List<User> getUserList2(String domain, PartyManager pm, RoleManager rm, BPMHumenActivity activity,
			BPMCase theCase, BPMProcess process, String action) {
		TaskParticipatorProvider provider = TaskParticipatorProviderFactory.getProvider();
		if (provider != null)
			try {
				List<User> users = new java.util.ArrayList<User>();
				for (Object u : provider.getActorList(activity, action))
					Acl.add(users, (User) u);
				return users;
			} catch (TaskParticipatorProvider.ProviderNotSupportException e) {
				// the definition's actors apply
			}
		List<User> users = Acl.getUserList2(pm, rm, activity.getActorList(), "WorkItem", action);
		if (theCase != null)
			for (BPMActor a : activity.getActorList()) {
				String ids = null;
				if ("starter".equals(a.getType()))
					ids = theCase.getStartUser();
				else if ("variable".equals(a.getType()) && theCase.getDataMap().get(a.getValue()) != null)
					ids = String.valueOf(theCase.getDataMap().get(a.getValue()));
				if (ids != null)
					for (String id : ids.split(";"))
						if (id.trim().length() > 0)
							Acl.add(users, pm.getUserById(id.trim()));
			}
		return users;
	}
}
