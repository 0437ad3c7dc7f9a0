/*
 * Adds and removes workflow engine domains and their task managers by editing XML files under the
 * engine home directory, then tells the engine library to reload. addEngine appends a domain
 * element to engine.config and writes a role file copied from a template. It then copies the
 * process definition templates into per-engine dev and ready folders, registers a task manager
 * through addTaskManager, and finally reinitializes EngineConfig and the new engine. removeEngine
 * deletes the per-engine files before removing the domain and task manager through the library.
 * The process type methods change the current domain's in-memory tree and save it.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.callaria.coss.user.acm.logic.DomainInitConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.util.DomainConfig;
import net.joinwork.bpm.util.EngineConfig;
import net.joinwork.bpm.util.ObjectType;
import net.joinwork.bpm.util.TaskConfig;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.SAXException;

public class JoinworkEngineHelper {
	private static Log log = LogFactory.getLog(JoinworkEngineHelper.class);
	/**
	 * The path fields are computed once by the static initializer below and shared by every
	 * method.
	 */
	private static String engineHome;
	private static String engineConfig;
	private static String engineRoleConfig;
	private static String taskConfig;
	private static String taskRoleConfig;

	private static final String ENGINE_DOMAIN_PRIFIX = "Engine_";
	private static final String TASK_MANAGER_PRIFIX = "Task_";

	static {
		try {
			engineHome = EngineConfig.getEngineHome();
		} catch (Exception e) {
			// Used only when the library cannot report its home; the path is built relative to the
			// itil.root system property.
			engineHome = System.getProperty("itil.root") + "/../../engine_home";
		}
		engineConfig = engineHome + "/engine.config";
		// The {0} placeholder is filled with an engine id by parseEngineRoleConfig.
		engineRoleConfig = engineHome + "/{0}_role.config";
		taskConfig = engineHome + "/task.config";
		taskRoleConfig = engineHome + "/task_{0}_role.config";
	}

	/**
	 * <p>
	 * Description: 添加一个流程引擎
	 * </p>
	 * 
	 * @param engineId
	 *            引擎id
	 * @param databaseId
	 *            数据库id
	 * @param taskManagerId
	 *            任务管理器id
	 * @param orgManagerId
	 *            组织机构管理器id
	 * @return 引擎id
	 */
	public static String addEngine(String engineId, String databaseId, String taskManagerId, String orgManagerId) {
		// Only the database and org manager ids are required; a null or empty engineId or
		// taskManagerId gets a generated default.
		if (databaseId == null || orgManagerId == null)
			throw new IllegalArgumentException("数据库ID或组织机构管理器ID必须提供！");

		Document document = readXmlDocument(engineConfig);
		Element root = document.getRootElement();

		// The path starts with "/", so it is resolved from the document root whatever element it
		// is called on.
		List domains = root.selectNodes("/engine_config/domains/domain");
		// Default ids count the domains and task managers read before the new one is added and
		// skip ids already in use. With two existing domains, the defaults are "Engine_3" and
		// "Task_3" unless those ids are taken.
		if (engineId == null || "".equals(engineId))
			engineId = nextFreeId(domains, ENGINE_DOMAIN_PRIFIX);

		// Reads task.config on its own so the default id matches what addTaskManager would
		// generate from the same file.
		if (taskManagerId == null || "".equals(taskManagerId))
			taskManagerId = nextFreeId(readXmlDocument(taskConfig).getRootElement().selectNodes("/list/task"),
					TASK_MANAGER_PRIFIX);

		// The first existing domain is used only to reach the shared parent element, so
		// engine.config must already hold at least one domain or get(0) throws.
		Element domain = (Element) domains.get(0);
		String engineConfFileDir = DomainInitConfig.getDomainInitConfig().getEngineConfigFileDir();
		// 修改engine.config文件
		domain.getParent().add(addEngineNode(databaseId, taskManagerId, orgManagerId, engineId));
		writeXmlDocument(engineConfig, document);

		// 生成{0}_role.config文件
		document = readXmlDocument(engineConfFileDir + "/engine_role.config");
		// The template is cloned and written to the per-engine path; for "Engine_3" this is
		// engineHome + "/Engine_3_role.config".
		writeXmlDocument(parseEngineRoleConfig(engineId), (Document) document.clone());

		// 创建流程定义文件夹并拷贝模版
		createProcessDefs(engineId);

		addTaskManager(taskManagerId, databaseId);

		// The config is reloaded from the written files before initEngine, so the new domain is
		// visible when the engine is created.
		EngineConfig.Init();
		EngineFactory.initEngine(engineId);
		return engineId;
	}

	/**
	 * <p>
	 * Description: 创建domain节点
	 * </p>
	 * 
	 * @param databaseId
	 *            数据库ID
	 * @param taskManagerId
	 *            任务管理器ID
	 * @param orgManagerId
	 *            组织机构管理器ID
	 * @param engineId
	 *            流程引擎ID
	 * @return Element
	 */
	@SuppressWarnings("unchecked")
	private static Element addEngineNode(String databaseId, String taskManagerId, String orgManagerId, String engineId) {
		// Builds the domain element with its database, task, org manager and id children, plus one
		// processType entry for each type in the init config.
		DomainInitConfig config = DomainInitConfig.getDomainInitConfig();
		Element newDomainEl = new DefaultElement("domain");
		newDomainEl.addElement("database").setText(databaseId);
		newDomainEl.addElement("task").setText(taskManagerId);
		newDomainEl.addElement("org__manager").setText(orgManagerId);
		newDomainEl.addElement("id").setText(engineId);
		Element typeListNode = newDomainEl.addElement("processTypeTree").addElement("typeList");
		Element processTypeEl = null;
		for (DomainInitConfig.ProcessType pType : config.getProcessTypes()) {
			processTypeEl = typeListNode.addElement("processType");
			processTypeEl.addElement("type").addText(pType.getId());
			processTypeEl.addElement("name").addText(pType.getName());
		}
		return newDomainEl;
	}

	/**
	 * <p>
	 * Description: 删除一个流程引擎（及任务管理器）
	 * </p>
	 * 
	 * @param engineId
	 *            引擎id
	 */
	public static void removeEngine(String engineId) {
		if (engineId == null || engineId.length() == 0)
			throw new IllegalArgumentException("数据库ID或组织机构管理器ID必须提供！");

		// An unknown engine id returns without touching any files or configs.
		DomainConfig config = EngineConfig.getConfig(engineId);
		if (config == null)
			return;

		// 清理引擎文件
		String engineRoleConfFile = parseEngineRoleConfig(engineId);
		// The task role file is named after the domain's task manager id, not the engine id.
		String taskRoleConfFile = parseTaskRoleConfig(config.getTask());
		try {
			File toDeleteFile = new File(engineRoleConfFile);
			if (toDeleteFile.exists())
				FileUtils.forceDelete(toDeleteFile);

			toDeleteFile = new File(taskRoleConfFile);
			if (toDeleteFile.exists())
				FileUtils.forceDelete(toDeleteFile);

			toDeleteFile = new File(engineHome + File.separator + engineId);
			if (toDeleteFile.exists()) {
				// The process definition manager's type list is emptied before its folder is
				// deleted.
				EngineFactory.getPdm(engineId).getTypeTree().getTypeList().clear();
				FileUtils.forceDelete(toDeleteFile);
			}
		} catch (IOException e) {
			// File errors are only logged, so the domain and task manager are still removed from
			// the configs below.
			log.error("清理流程引擎配置文件时发生错误！请手动删除这些文件：\n" + engineRoleConfFile + ", \n" + taskRoleConfFile, e);
		}

		// 清理引擎及任务管理器配置
		try {
			EngineConfig.removeDomain(engineId);
		} catch (BPMException e) {
			throw new RuntimeException("删除工作流时发生错误！", e);
		}
		// Runs only after removeDomain succeeded, since a BPMException there is rethrown and stops
		// this method.
		TaskConfig.remove(config.getTask());
	}

	public static boolean isProcessInEngine(String engineDomain, String processType) {
		// An unknown domain yields false rather than an exception.
		DomainConfig config = EngineConfig.getConfig(engineDomain);
		if (config == null)
			return false;
		return config.processTypeTree.getType(processType) != null;
	}

	public static void addProcessType(String processType, String processName) {
		// Acts on the domain the factory reports as current, and save() persists the whole engine
		// config, not just this type.
		DomainConfig config = EngineConfig.getConfig(EngineFactory.getEngineDomain());
		if (config == null)
			throw new IllegalStateException("获取当前流程引擎配置信息失败！");
		ObjectType ot = new ObjectType();
		ot.setName(processName);
		ot.setType(processType);
		config.processTypeTree.addType(ot);
		try {
			EngineConfig.save();// 修改引擎配置文件
		} catch (BPMException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static void removeProcessType(String processType) {
		DomainConfig config = EngineConfig.getConfig(EngineFactory.getEngineDomain());
		if (config == null)
			throw new IllegalStateException("获取当前流程引擎配置信息失败！");
		config.processTypeTree.deleteType(processType);
		// The type is deleted from both the config tree and the definition manager's tree so the
		// two stay in step.
		EngineFactory.getPdm(EngineFactory.getEngineDomain()).getTypeTree().deleteType(processType);
		try {
			EngineConfig.save();// 修改引擎配置文件
		} catch (BPMException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<String> getAllEngineDomains() {
		List<String> result = new ArrayList<String>();
		List list = EngineConfig.getDomainList();
		// A null or empty domain list yields an empty result, never null.
		if (list == null || list.isEmpty())
			return result;

		DomainConfig domainConfig = null;
		for (int i = 0; i < list.size(); i++) {
			domainConfig = (DomainConfig) list.get(i);
			result.add(domainConfig.getId());
		}
		return result;
	}

	/**
	 * <p>
	 * Description: 初始化任务管理器
	 * </p>
	 */
	public static void initTaskManager() {
		try {
			EngineFactory.init(new String[] { "workitem" });
		} catch (Exception e) {
			throw new RuntimeException("初始化任务管理器时发生错误！", e);
		}
	}

	/**
	 * <p>
	 * Description: 根据流程定义模板创建流程定义文件
	 * </p>
	 * 
	 * @param engineId
	 *            引擎ID
	 */
	private static void createProcessDefs(String engineId) {
		DomainInitConfig config = DomainInitConfig.getDomainInitConfig();
		String baseDir = config.getEngineConfigFileDir() + File.separator + "processes" + File.separator;
		try {
			File divDir = new File(engineHome + File.separator + engineId + File.separator + "dev");
			File readyDir = new File(engineHome + File.separator + engineId + File.separator + "ready");
			
			// mkdirs creates the engine folder and dev, so the plain mkdir for ready finds its
			// parent present; templates missing from the source folder are skipped without error.
			divDir.mkdirs();
			readyDir.mkdir();
			File temp = null;
			for (String fileName : config.getAllProcessFiles()) {
				temp = new File(baseDir + fileName);
				if (temp.exists()) {
					FileUtils.copyFileToDirectory(temp, divDir);
					FileUtils.copyFileToDirectory(temp, readyDir);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("拷贝流程定义模板时发生错误！", e);
		}
	}

	/**
	 * <p>
	 * Description: 添加任务管理器到任务管理器配置文件
	 * </p>
	 * 
	 * @param taskManagerId
	 *            任务管理器ID
	 * @param databaseId
	 *            数据库ID
	 * @return 是否添加成功（ID重复时为false）
	 */
	@SuppressWarnings("unchecked")
	public static boolean addTaskManager(String taskManagerId, String databaseId) {
		Document document = readXmlDocument(taskConfig);
		Element root = document.getRootElement();

		List tasks = root.selectNodes("/list/task");
		// 检查是否重复的taskManagerId
		for (Object task : tasks) {
			// String.valueOf turns a null id into "null", so this compares without throwing.
			if (String.valueOf(taskManagerId).equals(((Element) task).elementText("id"))) {
				return false;
			}
		}

		// The default id is chosen only after the duplicate check and skips ids already in use.
		// With three existing tasks it becomes "Task_4" unless that id is taken.
		if (taskManagerId == null || "".equals(taskManagerId)) {
			taskManagerId = nextFreeId(tasks, TASK_MANAGER_PRIFIX);
		}
		// The new task manager is cloned from the first one and so inherits all its other
		// children; task.config must already hold at least one task.
		Element preTaskMgr = (Element) tasks.get(0);
		Element newEl = (Element) preTaskMgr.clone();
		newEl.element("id").setText(taskManagerId);
		newEl.element("database").setText(databaseId);
		preTaskMgr.getParent().add(newEl);
		writeXmlDocument(taskConfig, document);

		// 创建rolefactory配置文件
		document = readXmlDocument(DomainInitConfig.getDomainInitConfig().getEngineConfigFileDir()
				+ "/task_role.config");
		writeXmlDocument(parseTaskRoleConfig(taskManagerId), (Document) document.clone());

		// TaskConfig is reloaded from the written file before the work item manager for the new id
		// is created.
		TaskConfig.Init(taskConfig);
		EngineFactory.initWorkItemManager(taskManagerId);
		return true;
	}

	private static Document readXmlDocument(String file) {
		SAXReader reader = new SAXReader();
		try {
			// External entities are switched off; a parser that rejects these features reads with
			// its defaults instead.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式读取
		}
		Document document = null;
		try {
			document = reader.read(file);
		} catch (DocumentException e) {
			// Parse failures are rethrown unchecked with the file path in the message.
			throw new RuntimeException("读取文件\"" + file + "\"时发生错误！", e);
		}
		return document;
	}

	private static void writeXmlDocument(String file, Document doc) {
		XMLWriter writer = null;
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			// The output is pretty-printed without an XML declaration and replaces the file's
			// contents.
			format.setSuppressDeclaration(true);
			format.setNewLineAfterDeclaration(false);
			writer = new XMLWriter(new FileOutputStream(file), format);
			writer.write(doc);
			writer.flush();
		} catch (Exception e) {
			throw new RuntimeException("写文件\"" + file + "\"时发生错误！", e);
		} finally {
			try {
				// Errors on close are ignored, so only write failures reach the caller.
				if (writer != null)
					writer.close();
			} catch (IOException e) {
			}
		}
	}

	private static String nextFreeId(List nodes, String prefix) {
		// Counting starts just past the node count and goes up until no node has that id; with ids
		// "Task_1" and "Task_3", size 2 tries "Task_3", which is taken, and returns "Task_4".
		int n = nodes.size();
		String id;
		boolean taken;
		do {
			n++;
			id = prefix + n;
			taken = false;
			for (Object node : nodes) {
				if (id.equals(((Element) node).elementText("id")))
					taken = true;
			}
		} while (taken);
		return id;
	}

	private static String parseEngineRoleConfig(String engineId) {
		// For "Engine_3" this gives engineHome + "/Engine_3_role.config".
		return MessageFormat.format(engineRoleConfig, engineId);
	}

	private static String parseTaskRoleConfig(String taskManagerId) {
		// For "Task_4" this gives engineHome + "/task_Task_4_role.config".
		return MessageFormat.format(taskRoleConfig, taskManagerId);
	}
}
