// Stand-in for the joinwork BPM engine (outside code): one engine domain of ENGINE_HOME/engine.config.
package net.joinwork.bpm.util;

public class DomainConfig {
	public ObjectTypeTree processTypeTree = new ObjectTypeTree();
	String id;
	String database;
	String task;
	String orgManager;

	public String getId() {
		return id;
	}

	public String getDatabase() {
		return database;
	}

	public String getTask() {
		return task;
	}

	public String getOrgManager() {
		return orgManager;
	}
}
