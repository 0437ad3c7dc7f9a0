/*
 * Builds the buttons for a ticket page and holds the action context shared with views. With a task
 * id, getButtons loads the task, requires that the current user can process it, and takes its
 * transitions plus an optional leading save button. Without a task id, it asks the ticket template
 * for the start transitions of the named process. The button array and the loaded task are cached
 * in fields, so the first call decides the result for the rest of the action's life.
 */
package com.callaria.itil.ticket.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.ticket.TaskAlreadyDoneException;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.TicketTemplate;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.Arrays;
import java.util.List;

import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.task.WorkitemInfo;

import org.apache.commons.lang.ArrayUtils;

/**
 * 处理工单及其任务的Action
 */
public class TicketAwareAction extends SuperAction implements TicketAware {

	protected TicketTemplate getTicketTemplate() {
		return TicketFacadeMgr.getInstance().getTicketTemplate();
	}

	protected TaskActionInfo taskActionInfo = new TaskActionInfo();

	public TaskActionInfo getTask() {
		return taskActionInfo;
	}

	public UserBean getCurrentUser() {
		return AppContextMgr.getCurrentUser();
	}

	private UIMap[] uiMaps = null;
	
	public UIMap[] getButtons() {
		// The cache only holds once a list was built; the view-only path returns null without
		// storing anything, so each call repeats the load.
		if (uiMaps == null){
			if (taskActionInfo.getTaskId() != null){
				task = null;
				try{
					task = getTicketTemplate().loadTask(taskActionInfo.getTaskId());
				}catch(Exception e){
					// Any failure to load the task, whatever its cause, is reported as a missing
					// task instance.
					throw new TaskAlreadyDoneException(AppContextMgr.getText("itil.ticket.exception.noTaskInstanceExists"));
				}
					
				if (!task.canProcess(getCurrentUser())) {
					if (taskActionInfo.isCanViewTask()) {
						// A user who cannot process the task but may view it gets no buttons
						// instead of an exception.
						return null;
					} else
						throw new TaskAlreadyDoneException(AppContextMgr
								.getText("itil.ticket.exception.taskDone"));
				}
				uiMaps = task.getTransitions();
				addExternalButtons();
			}else{
				if(taskActionInfo.getProcessName() == null){
					throw new ApplicationInformUncheckedException("系统设置TaskActionInfo错误!");
				}
				String start = taskActionInfo.getStartStatus();
				if(start == null){
					// With no start status given, the transitions leaving the node "Start" are
					// used.
					start = "Start";
				}
				List listUimap = getTicketTemplate().getProcessStartTransitions(taskActionInfo.getProcessName(), start);
				uiMaps = (UIMap[])listUimap.toArray(new UIMap[listUimap.size()]);
			}
		}
		
		return uiMaps;
	}

	private Task task = null;

	protected void addExternalButtons() {
		addSaveButton();
	}

	private void addSaveButton() {
		// A save button is added only for Joinwork tasks whose human activity allows saving; an
		// engine error leaves the buttons unchanged.
		if (!(task instanceof JoinworkTask))
			return;
		try {
			WorkitemInfo wk = (WorkitemInfo) EngineFactory.getTaskManager()
					.getWorkItemInfo("admin", (int) task.getId());
			BPMHumenActivity ba = wk.getHumenActivity();
			if (!ba.isCanSave())
				return;
		} catch (BPMException e) {
			return;
		}
		
		// A null or empty list gets no save button, and an existing "保存" transition prevents a
		// duplicate.
		if(uiMaps!=null && uiMaps.length>0){
			for(UIMap uiMap:uiMaps){
				if("保存".equals(uiMap.getTransitionName())){
					return;
				}
			}
			// The button is put first, for example [A, B] becomes [保存, A, B], and the result is
			// copied back into a UIMap array.
			Object[] os = ArrayUtils.add(uiMaps, 0, createSaveBtn());
			uiMaps = Arrays.asList(os).toArray(new UIMap[os.length]);
		}
	}

	private UIMap createSaveBtn(){
		UIMap ret = new UIMap();
		ret.setTransitionName("保存");
		ret.setIconStyleClass("Save.jpg");
		return ret;
	}

	public Task getTaskInstance() {
		// Loads the task lazily when getButtons has not already done so.
		if(task == null)
			task = getTicketTemplate().loadTask(getTask().getTaskId());
		return task;
	}
}
