// Stand-in for the joinwork BPM engine (outside code): users and groups of an engine domain, read through its organisation interface.
package net.joinwork.bpm.resource;

import java.util.List;

import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.resource.api.OrgManagement;
import net.joinwork.bpm.resource.api.User;

public class PartyManager {
	private final String engineDomain;

	private PartyManager(String engineDomain) {
		this.engineDomain = engineDomain;
	}

	public static PartyManager getPartyManager(String engineDomain) {
		return new PartyManager(engineDomain);
	}

	private OrgManagement org() {
		return WAPIFactory.getOrgManagement(WAPIFactory.getProcessEngine(engineDomain).getOrgManager());
	}

	public User getUserById(String userId) {
		return org().getUser(userId);
	}

	public List getUsersByGroup(String groupTypeId, String groupId) {
		return org().getUserByGroup(groupTypeId, groupId);
	}
}
