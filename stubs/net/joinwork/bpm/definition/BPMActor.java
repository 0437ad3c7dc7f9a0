// Stand-in for the joinwork BPM engine (outside code): a participant of a human activity (user, group, starter or case variable).
package net.joinwork.bpm.definition;

public class BPMActor {
	/** user: value is a user id; group: groupType and value name an OrgManagement group; starter; variable: value names case data holding user ids */
	String type;
	String groupType;
	String value;

	public boolean isConstant() {
		return "user".equals(type);
	}

	public String getType() {
		return type;
	}

	public String getGroupType() {
		return groupType;
	}

	public String getValue() {
		return value;
	}
}
