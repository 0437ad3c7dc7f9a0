// Stand-in for the joinwork BPM engine (outside code): the work item managers of ENGINE_HOME/task.config (/list/task with id, database).
package net.joinwork.bpm.util;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class TaskConfig {
	private static String file;
	private static List<TaskConfig> tasks;
	private String id;
	private String database;

	public static synchronized void Init(String configFile) {
		List<TaskConfig> list = new ArrayList<TaskConfig>();
		for (Object o : EngineConfig.read(configFile).selectNodes("/list/task")) {
			TaskConfig t = new TaskConfig();
			t.id = ((Element) o).elementTextTrim("id");
			t.database = ((Element) o).elementTextTrim("database");
			list.add(t);
		}
		file = configFile;
		tasks = list;
	}

	public static synchronized List<TaskConfig> getTaskList() {
		if (tasks == null)
			Init(EngineConfig.getEngineHome() + "/task.config");
		return tasks;
	}

	public static synchronized TaskConfig get(String id) {
		for (TaskConfig t : getTaskList())
			if (t.id.equals(id))
				return t;
		return null;
	}

	/** Removes the manager from task.config. */
	public static synchronized void remove(String id) {
		getTaskList();
		Document doc = EngineConfig.read(file);
		for (Object o : doc.selectNodes("/list/task"))
			if (id.equals(((Element) o).elementTextTrim("id")))
				((Element) o).detach();
		EngineConfig.write(file, doc);
		Init(file);
	}

	public String getId() {
		return id;
	}

	public String getDatabase() {
		return database;
	}
}
