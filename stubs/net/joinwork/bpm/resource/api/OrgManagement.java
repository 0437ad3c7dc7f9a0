// Stand-in for the joinwork BPM engine (outside code): the organisation interface the program implements; the engine resolves participants through it.
package net.joinwork.bpm.resource.api;

import java.util.List;

public interface OrgManagement {
	String getId();

	void setId(String orgId);

	User getUser(String userId);

	/** the users (User) of a group */
	List getUserByGroup(String groupTypeId, String groupId);
}
