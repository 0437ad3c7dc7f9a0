// Stand-in for the joinwork BPM engine (outside code): starts the engine from ENGINE_HOME and hands out its domains, work item managers and organisation interfaces.
package net.joinwork.bpm.engine.wapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.engine.timer.TimerManager;
import net.joinwork.bpm.resource.api.OrgManagement;
import net.joinwork.bpm.util.DomainConfig;
import net.joinwork.bpm.util.EngineConfig;
import net.joinwork.bpm.util.TaskConfig;

import org.dom4j.Element;

public class WAPIFactory {
	private static final Map<String, ProcessEngineImpl> engines = new ConcurrentHashMap<String, ProcessEngineImpl>();
	private static final Map<String, WorkItemManager> workItemManagers = new ConcurrentHashMap<String, WorkItemManager>();
	private static final Map<String, OrgManagement> orgs = new ConcurrentHashMap<String, OrgManagement>();
	private static volatile boolean initialized;

	/**
	 * "if_not_init": once, reads engine.config and task.config of ENGINE_HOME, starts every domain and work item
	 * manager and the timer; "workitem": starts the work item managers of task.config again.
	 */
	public static synchronized void initEngine(String initCode) {
		if ("if_not_init".equals(initCode)) {
			if (initialized)
				return;
			EngineConfig.Init();
			initWorkItemManagers();
			for (DomainConfig d : EngineConfig.getDomainList())
				initEngineForDomain(d.getId());
			TimerManager.start();
			initialized = true;
		} else if ("workitem".equals(initCode))
			initWorkItemManagers();
		else
			throw new BPMException("不支持的工作流引擎初始化编码：" + initCode);
	}

	private static void initWorkItemManagers() {
		TaskConfig.Init(EngineConfig.getEngineHome() + "/task.config");
		for (TaskConfig t : TaskConfig.getTaskList())
			initWorkItemManager(t.getId());
	}

	/** Starts a domain of engine.config; on its first start its definitions come from ENGINE_HOME/&lt;domain&gt;/dev and /ready. */
	public static synchronized void initEngineForDomain(String domain) {
		DomainConfig d = EngineConfig.getConfig(domain);
		if (d == null)
			throw new BPMException("engine.config 中没有流程引擎：" + domain);
		ProcessEngineImpl engine = new ProcessEngineImpl(d);
		engine.importProcessFiles();
		engines.put(domain, engine);
	}

	public static synchronized void initWorkItemManager(String taskManagerId) {
		TaskConfig t = TaskConfig.get(taskManagerId);
		if (t == null)
			throw new BPMException("task.config 中没有工作项管理器：" + taskManagerId);
		workItemManagers.put(taskManagerId, new WorkItemManager(t));
	}

	public static ProcessEngine getProcessEngine(String domain) {
		return get(engines, domain, "流程引擎");
	}

	public static ProcessDefManager getProcessDefManager(String domain) {
		return get(engines, domain, "流程引擎").getProcessDefManager();
	}

	public static WorkItemManager getWorkItemManager(String taskManagerId) {
		return get(workItemManagers, taskManagerId, "工作项管理器");
	}

	private static <T> T get(Map<String, T> map, String id, String what) {
		if (!initialized)
			initEngine("if_not_init");
		T v = id == null ? null : map.get(id);
		if (v == null)
			throw new BPMException(what + "不存在：" + id);
		return v;
	}

	/** The organisation interface of ENGINE_HOME/org.config (/list/org with id and class), given its id. */
	public static OrgManagement getOrgManagement(String orgId) {
		OrgManagement org = orgId == null ? null : orgs.get(orgId);
		if (org == null) {
			String cls = null;
			for (Object o : EngineConfig.read(EngineConfig.getEngineHome() + "/org.config").selectNodes("/list/org"))
				if (((Element) o).elementTextTrim("id").equals(orgId))
					cls = ((Element) o).elementTextTrim("class");
			if (cls == null)
				throw new BPMException("org.config 中没有组织机构管理器：" + orgId);
			try {
				org = (OrgManagement) Class.forName(cls).newInstance();
			} catch (Exception e) {
				throw new BPMException("不能创建组织机构管理器：" + cls, e);
			}
			org.setId(orgId);
			orgs.put(orgId, org);
		}
		return org;
	}
}
