// Stand-in for the joinwork BPM engine (outside code): the users named by a list of actors, without a case (user and group actors).
package net.joinwork.bpm.acl;

import java.util.ArrayList;
import java.util.List;

import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.resource.PartyManager;
import net.joinwork.bpm.resource.api.User;
import net.joinwork.bpm.role.RoleManager;

public class Acl {
	/** The users of the user and group actors; starter and variable actors need a case and give none here. */
	public static List<User> getUserList2(PartyManager pm, RoleManager rm, List actors, String resource, String action) {
		List<User> users = new ArrayList<User>();
		for (Object o : actors) {
			BPMActor a = (BPMActor) o;
			if ("user".equals(a.getType()))
				add(users, pm.getUserById(a.getValue()));
			else if ("group".equals(a.getType()))
				for (Object u : pm.getUsersByGroup(a.getGroupType(), a.getValue()))
					add(users, (User) u);
		}
		return users;
	}

	/** Adds the user unless null or already listed. */
	public static void add(List<User> users, User user) {
		if (user == null || user.getId() == null)
			return;
		for (User u : users)
			if (u.getId().equals(user.getId()))
				return;
		users.add(user);
	}
}
