// Stand-in for the joinwork BPM engine (outside code): told when an organisation interface's data changed.
package net.joinwork.bpm.resource.api;

public interface OrgChangeListner {
	void onChanged(OrgManagement orgManagement);
}
