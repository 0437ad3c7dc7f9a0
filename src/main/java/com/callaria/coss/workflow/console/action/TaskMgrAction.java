/*
 * Lists the current user's workflow work items, either active or history depending on taskType,
 * using the filter fields set through the setters. doDataProcess queries the engine, cuts one page
 * out of the result and hands it to processWorkItemList, which swaps the raw items for
 * WorkItemBean objects with user ids turned into names. The class also cancels, suspends, resumes
 * or reassigns a single work item as the current user. Every engine call goes through
 * getWorkItemManager, which picks the manager by domainId.
 */
package com.callaria.coss.workflow.console.action;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.coss.workflow.console.entity.WorkItemBean;
import com.callaria.itil.common.AppContextMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.engine.wapi.WorkItemManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务管理。
 * 
 */
public class TaskMgrAction extends CommonAction {
	private static final long serialVersionUID = 2428330364418753691L;
	private Log logger = LogFactory.getLog(TaskMgrAction.class);
	/**
	 * Values of taskType: "0" queries active work items and "1" the history. Any other value runs
	 * no query and pages whatever workItemList already holds.
	 */
	private static final String TASK_TYPE_PERSONAL = "0";
	private static final String TASK_TYPE_HISTORY = "1";
	
	private String taskType = TASK_TYPE_PERSONAL;
	private String domainId = "Task_1";
	private String workItemId;
	/**
	 * Holds raw engine WorkItem objects right after the query and WorkItemBean objects after
	 * processWorkItemList. It starts as an empty list so paging still works when no query runs.
	 */
	private List workItemList = new ArrayList();
	private String processName;
	private String workItemName;
	private String performer;
	private String owner;
	private String entruster;
	private String delegater;
	private int caseId = 0;
	private int level = 0;
	/**
	 * Parsed with Integer.parseInt in doDataProcess, so it must be numeric text or a
	 * NumberFormatException escapes.
	 */
	private String state = "0";
	private String finisher;
	
	@Override
	protected void doDataProcess() {
		// Page numbers count from zero here: page 2 with pageSize 20 starts at record 40.
		int startRecord = page.getCurPage() * pageSize;

		// Only BPMException is caught; an IllegalStateException from getWorkItemManager or a bad
		// state value reaches the caller.
		try {
			if (TASK_TYPE_PERSONAL.equals(taskType))
				workItemList = getWorkItemManager().getWorkItemList(AppContextMgr.getCurrentUser().getId(), workItemName, null, processName, caseId, null,
						performer, owner, startDateTime, endDateTime, Integer.parseInt(state), level, 0, 1000);
			else if (TASK_TYPE_HISTORY.equals(taskType)) {
				workItemList = getWorkItemManager().getHistoryWorkitemList(AppContextMgr.getCurrentUser().getId(),
						performer, finisher, null, null, processName, caseId, null, workItemName, null, startDateTime, endDateTime, Integer.parseInt(state), 0, 1000);
			}
		} catch (BPMException e) {
			logger.error("获取任务列表失败。", e);
			// On failure totalRecords and workItemList keep their previous values.
			return;
		}

		totalRecords = workItemList.size();
		int len = pageSize;
		// Shortens the last page: 45 records from start 40 gives len 5. A start past the end gives
		// an empty page.
		if (startRecord > totalRecords) {
			startRecord = totalRecords;
		}
		if (startRecord + pageSize > totalRecords) {
			len = totalRecords - startRecord;
		}
		workItemList = workItemList.subList(startRecord, startRecord + len);
		// Only the records on the current page get their user names resolved.
		processWorkItemList();
	}
	
	/**
	 * The id must be numeric text or new Integer throws. Engine failures are only logged, so
	 * callers cannot tell success from failure; suspend and resume behave the same way.
	 */
	public void cancelWorkItem(String workItemId) {
		try {
			getWorkItemManager().cancelWorkItem(AppContextMgr.getCurrentUser().getId(), new Integer(workItemId));
		} catch (BPMException e) {
			logger.error("取消任务失败。", e);
		}
	}
	
	public void suspendWorkItem(String workItemId) {
		try {
			getWorkItemManager().suspendWorkItem(AppContextMgr.getCurrentUser().getId(), new Integer(workItemId), true);
		} catch (BPMException e) {
			logger.error("挂起任务务失败。", e);
		}
	}
	
	public void resumeWorkItem(String workItemId) {
		try {
			// Resume is the same engine call as suspend with the flag set to false.
			getWorkItemManager().suspendWorkItem(AppContextMgr.getCurrentUser().getId(), new Integer(workItemId), false);
		} catch (BPMException e) {
			logger.error("恢复任务失败。", e);
		}
	}
	
	/**
	 * Returns null on success and a message with the engine's reason on failure.
	 */
	public String replaceUser(String workItemId, String newPerformer, String newOwner, String newDelegater, String newEntruster) {
		try {
			getWorkItemManager().replaceUser(AppContextMgr.getCurrentUser().getId(), new Integer(workItemId), newPerformer, newOwner, newDelegater, newEntruster);
			return null;
		} catch (BPMException e) {
			logger.error(e);
			return "更新失败，原因：" + e.getMessage();
		}
	}
	
	private WorkItemManager getWorkItemManager() {
		WorkItemManager workitemmanager = null;
		try {
			workitemmanager = WAPIFactory.getWorkItemManager(domainId);
		} catch (BPMException e) {
			// The unchecked wrapper passes through the BPMException handlers of the callers in
			// this class.
			throw new IllegalStateException("获取任务管理器失败。", e);
		}
		return workitemmanager;
	}
	
	private void processWorkItemList() {
		if (workItemList == null || workItemList.isEmpty())
			return;

		Iterator it = workItemList.iterator();
		// Each item is wrapped in a WorkItemBean, and its five user fields are turned from ids
		// into display names.
		UserFacade userFacade = UserServiceProvider.getInstance().getUserFacade();
		List<WorkItemBean> list = new ArrayList<WorkItemBean>(workItemList.size());

		while (it.hasNext()) {
			WorkItem item = (WorkItem) it.next();
			WorkItemBean bean = new WorkItemBean(item);
			bean.setPerformerName(getUserName(userFacade, item.getPerformer()));
			bean.setOwnerName(getUserName(userFacade, item.getOwner()));
			bean.setFinisherName(getUserName(userFacade, item.getFinisher()));
			bean.setDelegaterName(getUserName(userFacade, item.getDelegater()));
			bean.setEntrusterName(getUserName(userFacade, item.getEntruster()));
			list.add(bean);
		}
		workItemList = list;
	}

	/**
	 * userId may hold several ids separated by ";", which become names joined by single spaces:
	 * "a;b" gives the name of a, a space, then the name of b. Null or empty input is returned as
	 * it is. If any lookup throws, including for a user that is not found, the names gathered so
	 * far are returned.
	 */
	private String getUserName(UserFacade userFacade, String userId) {
		StringBuffer buf = new StringBuffer();
		if (userId == null || "".equals(userId))
			return userId;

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
	
	public List getWorkItemList() {
		return workItemList;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPerformer() {
		return performer;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	@Override
	public String getState() {
		return state;
	}

	@Override
	public void setState(String state) {
		this.state = state;
	}

	public String getWorkItemName() {
		return workItemName;
	}

	public void setWorkItemName(String workItemName) {
		this.workItemName = workItemName;
	}

	public String getFinisher() {
		return finisher;
	}

	public void setFinisher(String finisher) {
		this.finisher = finisher;
	}

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public String getDelegater() {
		return delegater;
	}

	public void setDelegater(String delegater) {
		this.delegater = delegater;
	}

	public String getEntruster() {
		return entruster;
	}

	public void setEntruster(String entruster) {
		this.entruster = entruster;
	}

}
