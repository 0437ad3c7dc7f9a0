// Stand-in for the joinwork BPM engine (outside code): the action category tree (JW_OBJECTTYPE, kind action).
package net.joinwork.bpm.action;

import net.joinwork.bpm.util.ObjectTypeTree;

public class ActionManager {
	private static ActionManager manager;
	private ObjectTypeTree typeTree;

	public static synchronized ActionManager getActionManager() {
		if (manager == null) {
			manager = new ActionManager();
			manager.typeTree = ObjectTypeTree.read("action");
		}
		return manager;
	}

	public void save() {
		typeTree.write("action");
	}
}
