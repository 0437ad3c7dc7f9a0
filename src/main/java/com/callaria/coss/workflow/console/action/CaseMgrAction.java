/*
 * Serves a workflow console page that lists process cases for the current user and runs admin
 * operations on a single case. doDataProcess picks the running or history query by type, fetches
 * the first 1000 matching cases from the engine named by domain, cuts out the current page in
 * memory and then swaps each raw case for a bean carrying readable starter names. The case
 * operations each resolve the engine or ticket template on demand and return null on success or an
 * error message on failure, except cancelCase, which throws.
 */
package com.callaria.coss.workflow.console.action;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.coss.workflow.console.entity.CaseInfoBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.CaseInfo;
import net.joinwork.bpm.engine.wapi.NodeInfo;
import net.joinwork.bpm.engine.wapi.ProcessDefManager;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WAPIFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseMgrAction extends CommonAction {

	private static final long serialVersionUID = -1533147527151032278L;

	private Log logger = LogFactory.getLog(CaseMgrAction.class);

	/**
	 * Only running and history select a query in doDataProcess.
	 */
	private String type = "running"; // 指定显示页面

	/**
	 * Parsed with Integer.parseInt and passed to the engine as the case state filter, so it must
	 * hold a decimal integer.
	 */
	private String state = "0"; // 指定默认显示流程示例状态

	private String processName; // 流程模板名称

	private String processId; // 流程模板ID

	private String startUser; // 申请人

	 /**
	  * Engine domain handed to WAPIFactory on every engine or template manager lookup.
	  */
	 private String domain = "Engine_1"; // 流程引擎

	private String caseId; // 流程示例ID

	private List caseList; // 流程示例列表

	@Override
	protected void doDataProcess() {
		// curPage is used zero-based: with pageSize 10, page 0 starts at record 0 and page 2 at
		// record 20. page, pageSize, totalRecords and the date range are inherited.
		int startRecord = page.getCurPage() * pageSize;

		if ("running".equals(type)) {
			// Both queries ask the engine for records 0 to 1000 only, so paging covers just what
			// the engine returns for that window.
			caseList = this.getRunCaseList(0,1000);
		} else if ("history".equals(type)) {
			caseList = this.getHistoryCaseList(0,1000);
		}

		totalRecords = caseList.size();
		// Clamping keeps subList in bounds: with 25 records and pageSize 10, page 2 gives start 20
		// and len 5, while page 3 gives start 25 and len 0, an empty page.
		if (startRecord > totalRecords) {
			startRecord = totalRecords;
		}
		int len = pageSize;
		if (startRecord + pageSize > totalRecords) {
			len = totalRecords - startRecord;
		}
		
		
		caseList = caseList.subList(startRecord, startRecord + len);

		// Runs after the slice so user names are looked up only for cases on this page.
		this.processCaseList();
	}

	public String queryCaseLog() {
		return "queryCaseLog";
	}

	/**
	 * 获取当前运行中的流程实例列表
	 * 
	 * @return 当前运行中的流程实例列表
	 */
	private List getRunCaseList(int begin,int pageSize) {
		String userId = AppContextMgr.getCurrentUser().getId();

		List list = new ArrayList();

		try {
			
			list = this.getProcessEngine().getCaseList(userId, null, null,
					processName, null, startUser, startDateTime, endDateTime,
					Integer.parseInt(this.state), begin, pageSize);
		} catch (BPMException e) {
			logger.error("获取运行中流程列表失败。", e);
		}

		return list;
	}

	/**
	 * 获取当前已经结束的流程实例列表
	 * 
	 * @return 当前已经结束的流程实例列表
	 */
	private List getHistoryCaseList(int begin,int pageSize) {
		String userId = AppContextMgr.getCurrentUser().getId();

		List list = new ArrayList();

		try {
			
			list = this.getProcessEngine().getHistoryCaseList(userId, null,
					null, processName, null, startUser, startDateTime,
					endDateTime, Integer.parseInt(this.state), begin, pageSize);
		} catch (BPMException e) {
			logger.error("获取运行中流程列表失败。", e);
		}

		return list;
	}

	/**
	 * 对查询出的caseList进行处理，转换startUser的帐号为中文名称
	 * 
	 */
	private void processCaseList() {
		if(caseList == null || caseList.isEmpty())
			return;
		Iterator it = caseList.iterator();
		UserFacade userFacade = UserServiceProvider.getInstance().getUserFacade();
		// The raw CaseInfo list is replaced by beans, so getCaseList returns CaseInfoBean entries
		// after doDataProcess.
		List<CaseInfoBean> list = new ArrayList<CaseInfoBean>(caseList.size());
		while (it.hasNext()) {
			CaseInfo caseInfo = (CaseInfo) it.next();
			CaseInfoBean bean = new CaseInfoBean(caseInfo);
			bean.setStartUserName(this.getUserName(userFacade, caseInfo
					.getStartUser()));
			list.add(bean);
		}
		caseList = list;
	}

	private String getUserName(UserFacade userFacade, String userId) {
		// Turns a semicolon-separated id list into space-separated names: u1;u2 becomes the two
		// users' names joined by one space.
		StringBuffer buf = new StringBuffer();

		// Null or empty input is returned as is, without any lookup.
		if (userId == null || "".equals(userId))
			return userId;

		// If any lookup throws, the exception is dropped and the names collected so far are
		// returned.
		try {
			String[] users = userId.split(";");
			for (int i = 0; i < users.length; i++) {
				String user = users[i];
				if (i != 0)
					buf.append(" ");
				buf.append(userFacade.getUserById(user).getName());
			}
		} catch (Exception e) {
		}

		return buf.toString();
	}

	/**
	 * 重新启动流程示例
	 * 
	 * @param caseId
	 *            流程示例ID
	 * @param nodeId
	 *            节点ID
	 */
	public String restartCase(String caseId, String nodeId) {
		String userId = AppContextMgr.getCurrentUser().getId();
		// A non-numeric caseId throws NumberFormatException here, outside the try block below.
		int caseIdInt = Integer.parseInt(caseId);

		// A blank node id is passed to the engine as null.
		if (nodeId != null && nodeId.trim().equals(""))
			nodeId = null;

		try {
			this.getProcessEngine().reRunCase(userId, caseIdInt, nodeId);
		} catch (BPMException e) {
			String errorMsg = "重新启动流程时出错，原因：" + e.getMessage();
			logger.error(errorMsg, e);
			return errorMsg;
		}

		return null;
	}

	/**
	 * Unlike the other case operations, a failure here is logged and rethrown as a
	 * RuntimeException carrying the message; success returns null.
	 */
	public String cancelCase(String caseId) {
		try {
			TicketFacadeMgr.getInstance().getTicketTemplate()
					.deleteProcessInstancePhysically(caseId, null);
		} catch (Exception e) {
			String errorMsg = "取消流程时出错，原因：" + e.getMessage();
			logger.error(errorMsg, e);
			throw new RuntimeException(errorMsg);
		}

		return null;
	}
	/**
	 * Resumes through the ticket template using the case id as a string, returning the failure
	 * message instead of throwing.
	 */
	public String resumeCase(String caseId)
	{
		try {
			TicketFacadeMgr.getInstance().getTicketTemplate()
					.resumeProcessInstance(caseId, null);
		
		} catch (Exception e) {
			String errorMsg = "恢复流程时出错，原因：" + e.getMessage();
			logger.error(errorMsg, e);
			return errorMsg;
		}
		
		return null;
	}
	
	
	/**
	 * Suspending is carried out through the ticket template's logical delete call.
	 */
	public String suspendCase(String caseId) {
		try {
			TicketFacadeMgr.getInstance().getTicketTemplate()
					.deleteProcessInstanceLogically(caseId, null);
		} catch (Exception e) {
			String errorMsg = "挂起流程时出错，原因：" + e.getMessage();
			logger.error(errorMsg, e);
			return errorMsg;
		}

		return null;
	}

	public String replaceProcess(String processId, String caseId) {
		String userId = AppContextMgr.getCurrentUser().getId();

		try {
			// The target template must be returned by getProcessInReady before the case is
			// touched; a null result yields a message and no replacement.
			if (this.getProcessDefManager().getProcessInReady(userId,
					processId) == null) {
				return "替换后的流程模板（流程模板ID：" + processId + "）不是可执行的模板。";
			}
		} catch (BPMException e) {
			String errorMsg = "获取替换后流程模板（流程模板ID：" + processId + "）失败。";
			logger.error(errorMsg, e);
			return errorMsg;
		}

		// Parsed only after the template check, so a template problem is reported even when caseId
		// is not numeric.
		int caseIdInt = Integer.parseInt(caseId);

		try {
			this.getProcessEngine().replaceCaseProcess(userId, caseIdInt,
					processId);
		} catch (Exception e) {
			String errorMsg = "替换流程模板时出错，原因：" + e.getMessage();
			logger.error(errorMsg, e);
			return errorMsg;
		}

		return null;
	}

	public String skipToNode(String caseId, String nodeId) {
		String userId = AppContextMgr.getCurrentUser().getId();
		int caseIdInt = Integer.parseInt(caseId);
		List nodeList = null;

		try {
			// The target node must appear among the engine's skippable nodes for this case before
			// the ready node is moved.
			nodeList = this.getProcessEngine().getCanSkipNodeList(caseIdInt,
					true, true);
		} catch (BPMException e) {
			String errorMsg = "获取指定流程的节点列表失败，流程ID：" + caseId + "。";
			logger.error(errorMsg, e);
			return errorMsg;
		}

		boolean findedNode = false;
		if (nodeList != null) {
			for (int i = 0; i < nodeList.size(); i++) {
				NodeInfo node = (NodeInfo) nodeList.get(i);
				// Each node id is compared with equals against nodeId, so a null nodeId never
				// matches and ends in the not-found message.
				if (node.getId().equals(nodeId)) {
					findedNode = true;
					break;
				}
			}
		}

		if (!findedNode) {
			return "流程跳转出错，指定节点不存在，节点ID：" + nodeId + "，流程ID：" + caseId
					+ "。";
		}

		try {
			this.getProcessEngine().setCaseReadyNode(userId, caseIdInt, nodeId);
		} catch (BPMException e) {
			String errorMsg = "流程跳转出错，原因：" + e.getMessage() + " （节点ID：" + nodeId
					+ "，流程ID：" + caseId + "）。";

			logger.error(errorMsg, e);

			return errorMsg;
		}

		return null;
	}

	/**
	 * Resolves the engine for domain on each call; a BPMException becomes an IllegalStateException
	 * so callers need no checked handling.
	 */
	public ProcessEngine getProcessEngine() {
		ProcessEngine engine = null;

		try {
			engine = WAPIFactory.getProcessEngine(domain);
		} catch (BPMException e) {
			logger.error("获取流程引擎失败，流程引擎ID：" + domain, e);
			throw new IllegalStateException("获取流程引擎失败！", e);
		}

		return engine;
	}

	/**
	 * Same lookup and error wrapping as getProcessEngine, for the template manager.
	 */
	private ProcessDefManager getProcessDefManager() {
		ProcessDefManager processDefMgr = null;

		try {
			processDefMgr = WAPIFactory.getProcessDefManager(domain);
		} catch (BPMException e) {
			logger.error("获取流程模板管理器失败，流程引擎ID：" + domain, e);
			throw new IllegalStateException("获取流程模板管理器失败！", e);
		}

		return processDefMgr;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @return the caseList
	 */
	public List getCaseList() {
		return caseList;
	}

	/**
	 * @param caseList
	 *            the caseList to set
	 */
	public void setCaseList(List caseList) {
		this.caseList = caseList;
	}

	/**
	 * @param domain
	 *            the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @return the caseId
	 */
	public String getCaseId() {
		return caseId;
	}

	/**
	 * @param caseId
	 *            the caseId to set
	 */
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	
	
	/**
	 * @return the state
	 */
	@Override
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	@Override
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * @param processId
	 *            the processId to set
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * @return the processName
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * @param processName
	 *            the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * @return the startUser
	 */
	public String getStartUser() {
		return startUser;
	}

	/**
	 * @param startUser
	 *            the startUser to set
	 */
	public void setStartUser(String startUser) {
		this.startUser = startUser;
	}
}
