/*
 * Hands out Joinwork workflow services per engine domain: the process engine, work item manager,
 * process-definition manager, organisation, party and role managers. Loading the class puts the
 * web app's jars on the class loader and sets ActionRunner's class path by reflection. init adds
 * the engine home's classes and starts engine initialisation on a background thread. Each
 * no-argument accessor resolves the domain through getEngineDomain and delegates to the overload
 * that takes a domain.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.callaria.common.util.ClassLoaderUtil;
import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.common.util.SystemProperties;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.GetEngineFailedException;
import com.callaria.itil.ticket.TicketException;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.util.Map;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.ActionRunner;
import net.joinwork.bpm.engine.wapi.ProcessDefManager;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.engine.wapi.WorkItemManager;
import net.joinwork.bpm.resource.PartyManager;
import net.joinwork.bpm.resource.api.OrgManagement;
import net.joinwork.bpm.role.RoleManager;
import net.joinwork.bpm.task.WorkitemDataUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EngineFactory {
	private static final Log log = LogFactory.getLog(EngineFactory.class);
	/**
	 * Returned for every caller when per-domain engines are switched off.
	 */
	private static final String DEFAULT_ENGINE_DOMAIN = "Engine_1";
	public static final String DEFAULT_ORG_DOMAIN = "Org_1";
	public static final String DEFAULT_DATABASE = "coss";
	/**
	 * Handed to each engine obtained through getEngine(String).
	 */
	private static Map context;

	private static EngineFactory INSTANCE;

	private String engineHome;

	private EngineFactory() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards; engineHome
	 * must be set through the setter before init.
	 */
	public static EngineFactory getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EngineFactory();
		return INSTANCE;
	}

	static {
		final String webRoot = AppContextMgr.getWebAppRoot();
		ClassLoaderUtil.addClassPath(EngineFactory.class.getClassLoader(), webRoot + "/WEB-INF/lib");
		// 将应用的类目录和jar包写入ActionRunner的类路径
		try {
			// Entries are separated by the path separator, and getUrlOfJars leaves a separator
			// after every jar it lists.
			StringBuffer classStr = new StringBuffer(webRoot + "WEB-INF/classes/");
			classStr.append(File.pathSeparator);
			classStr.append(webRoot + "/../../engine_home/classes");
			classStr.append(File.pathSeparator);
			classStr.append(getUrlOfJars(webRoot + "WEB-INF/lib/"));
			classStr.append(getUrlOfJars(System.getProperty("work.dir") + "/tomcat/shared/lib/"));

			// ActionRunner's private static classStr is overwritten; any failure is only printed,
			// and class loading carries on.
			Field f = ActionRunner.class.getDeclaredField("classStr");
			f.setAccessible(true);
			// The last character is always a separator, added after the engine_home entry or after
			// the last jar, so cutting it leaves a clean list.
			f.set(null, classStr.substring(0, classStr.length() - 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() throws Exception {
		// engineHome must be non-null, because System.setProperty rejects null values.
		System.setProperty("ENGINE_HOME", engineHome);
		File file = new File(engineHome, "classes");
		ClassLoaderUtil.addClassPath(EngineFactory.class.getClassLoader(), file);
		init(new String[] { "if_not_init" });
	}

	public static void init(final String[] initCodes) throws Exception {
		// Returns at once; the engines may not be ready yet when this method returns.
		new InitThread(initCodes).start();
	}

	private static class InitThread extends Thread {
		private String[] initCodes;

		public InitThread(String[] initCodes) {
			super("WorkFlowEngineInitialize");
			this.initCodes = initCodes;
		}

		public void run() {
			// Codes run in order, and the first failure logs the error and stops the JVM with
			// status -1, so later codes never run.
			for (String initCode : initCodes) {
				try {
					if (log.isDebugEnabled()) {
						log.debug(String.format("工作流引擎初始化开始，编码[%s]", initCode));
					}
					WAPIFactory.initEngine(initCode);				
				} catch (Throwable e) {
					log.error(String.format("工作流引擎初始化失败，编码[%s]，ITSM即将退出。错误：", initCode), e);
					System.exit(-1);
				}
			}			
			log.info("工作流引擎初始化完成");
		}

	}

	public static ProcessEngine getEngine() {
		return getEngine(getEngineDomain());
	}

	public static ProcessEngine getEngine(String engineDomain) {
		try {
			ProcessEngine engine = WAPIFactory.getProcessEngine(engineDomain);
			if (engine == null)
				throw new GetEngineFailedException(engineDomain);
			engine.setContext(context);
			// The domain is recorded only after the engine was found.
			passEngineDomain(engineDomain);

			return engine;
		} catch (BPMException e) {
			throw new TicketException("获取流程引擎时发生错误，流程引擎ID=" + engineDomain, e);
		}
	}

	public static WorkItemManager getTaskManager() {
		return getTaskManager(getEngineDomain());
	}

	public static WorkItemManager getTaskManager(String engineDomain) {
		try {
			passEngineDomain(engineDomain);
			// getEngine records the same domain again and fetches the engine's task manager id;
			// any exception is rethrown as TicketException.
			return WAPIFactory.getWorkItemManager(getEngine(engineDomain).getTaskManager());
		} catch (Exception e) {
			throw new TicketException(e);
		}
	}

	public static ProcessDefManager getPdm() {
		return getPdm(getEngineDomain());
	}

	public static ProcessDefManager getPdm(String engineDomain) {
		try {
			passEngineDomain(engineDomain);
			// Looks the manager up by domain alone, without fetching the engine.
			return WAPIFactory.getProcessDefManager(engineDomain);
		} catch (Exception e) {
			throw new TicketException(e);
		}
	}

	public static OrgManagement getOrgMgr() {
		return getOrgMgr(getEngineDomain());
	}

	public static OrgManagement getOrgMgr(String engineDomain) {
		try {
			passEngineDomain(engineDomain);
			return WAPIFactory.getOrgManagement(getEngine(engineDomain).getOrgManager());
		} catch (Exception e) {
			throw new TicketException(e);
		}
	}

	public static PartyManager getPartyManager() {
		return getPartyManager(getEngineDomain());
	}

	public static PartyManager getPartyManager(String engineDomain) {
		// Unlike the other accessors, exceptions here pass through unwrapped.
		passEngineDomain(engineDomain);
		return PartyManager.getPartyManager(engineDomain);
	}

	public static RoleManager getTaskRoleManager() {
		return getTaskRoleManager(getEngineDomain());
	}

	public static RoleManager getTaskRoleManager(String engineDomain) {
		try {
			passEngineDomain(engineDomain);
			// Only BPMException is wrapped here; other runtime exceptions pass through.
			return RoleManager.getTaskManager(getEngine(engineDomain).getTaskManager());
		} catch (BPMException e) {
			throw new TicketException(e);
		}
	}

	public String getEngineHome() {
		return engineHome;
	}

	public void setEngineHome(String engineHome) {
		this.engineHome = engineHome;
	}

	/**
	 * Resolution order: the switch off gives "Engine_1"; otherwise the thread's holder value wins;
	 * otherwise the engine associated with the current management domain is used. Because every
	 * accessor stores its domain in the holder, once a thread has called one, later lookups on
	 * that thread return that domain rather than reading the current domain again.
	 */
	public static String getEngineDomain() {
		if (!SystemProperties.getBoolean("system.onProcessEnginePerDomain", true))
			return DEFAULT_ENGINE_DOMAIN;
		String engine = EngineDomainHolder.getEngineDomain();
		if (engine != null)
			return engine;
		String domainId = AppContextMgr.getCurrentDomainId();
		if (domainId == null)
			throw new IllegalStateException("获取当前流程引擎失败。");
		DomainAssociation domainAsso = LogicManager.getInstance().getDomainAssoLogic()
				.getDomainAssociation(domainId, null, "joinworkEngineDomomain");
		// Throws IllegalStateException when there is no current domain, no association, or an
		// association without an object id.
		if (domainAsso == null || domainAsso.getObjectId() == null)
			throw new IllegalStateException("管理域 [" + domainId + "] 尚未关联流程引擎，" + "可能管理域的初始化过程中出错。");
		return domainAsso.getObjectId();
	}

	public static void initEngine(String engineDomain) {
		try {
			// Any failure is rethrown unchecked with the original as its cause.
			WAPIFactory.initEngineForDomain(engineDomain);
		} catch (Exception e) {
			throw new RuntimeException("初始化工作流引擎时发生错误。", e);
		}
	}

	public static void initWorkItemManager(String taskManagerId) {
		try {
			// Wraps failures the same way as initEngine.
			WAPIFactory.initWorkItemManager(taskManagerId);
		} catch (Exception e) {
			throw new RuntimeException("初始化工作流引擎时发生错误。", e);
		}
	}

	/**
	 * Every accessor records the domain in the engine's own thread holder so work item data on
	 * this thread uses the same engine, and in EngineDomainHolder, from which the organisation
	 * (OrgManagementImpl) takes the management domain of the groups and roles the engine asks for.
	 */
	private static void passEngineDomain(String engineDomain) {
		WorkitemDataUtil.engineDomainHolder.set(engineDomain);
		EngineDomainHolder.setEngineDomain(engineDomain);
	}

	/**
	 * 获得jar包的路径，以路径分隔符分割
	 */
	private static String getUrlOfJars(String jarDir) {
		final StringBuilder sb = new StringBuilder();
		// The filter is used only for its side effect and rejects every file, so the result of
		// listFiles is discarded. A folder with a.jar and b.jar gives "dir/a.jar:dir/b.jar:" on
		// Unix. A missing folder makes listFiles return null without calling the filter, which
		// yields an empty string.
		new File(jarDir).listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				String pn = pathname.toString();
				if (pn.endsWith(".jar"))
					sb.append(pn).append(File.pathSeparator);
				return false;
			}
		});
		return sb.toString();
	}
}
