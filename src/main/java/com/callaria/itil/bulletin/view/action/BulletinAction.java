/*
 * Routes bulletin requests by command. doTicket creates or updates a bulletin and uploads
 * multipart attachments; view and read load a bulletin and set display flags on the action's
 * WebflowDefine; the list commands only pick a result name. Page getters fetch released, pending,
 * own and searched lists from the facade on first use and keep them in public fields on the
 * action. After a create, the user's new workflow task id and stage are written into the inherited
 * task info. Access rules depend on the command.
 */
package com.callaria.itil.bulletin.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.bean.impl.BulletinBean;
import com.callaria.itil.bulletin.logic.Constants;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class BulletinAction extends BaseBulletinAction implements ActionProtected, Constants {
	private WebflowDefine webflow = null;
	private boolean read;

	public boolean isRead() {
		return read;
	}

	/**
	 * Looked up on first use from the action-keyed registry; define returns the same object, so
	 * the stage passed in does not change any flag.
	 */
	public WebflowDefine getWebflow() {
		if(webflow==null)
			webflow = WebflowDefine.getInstance(this).define(super.getTask().getWfStage());;
		return webflow;
	}

	public String execute() {
		
		if ("doTicket".equals(command)) {
			// 公告id为空时新建公告
			if (StringUtils.isEmpty(bulletin.getId())) {
				// The attachment upload and task lookup below read bulletin.getId() after
				// createBulletin, and processAttachedFiles returns without uploading if the id is
				// still empty.
				bulletin.setCreator(AppContextMgr.getCurrentUser().getId());
				bulletin.setCreateTime(new Date());
				
				bulletinFacade.createBulletin(bulletin);
				
				//上传附件
				if(ServletActionContext.getRequest()instanceof MultiPartRequestWrapper)
					processAttachedFiles(bulletin);
				
				// Finds the workflow task that the new bulletin opened for the current user; if
				// there is none, the form is dropped and the panel still closes.
				Task task = bulletinFacade.getTaskOfBulletin(super.getCurrentUser().getId(), bulletin.getId());
				if (task == null) {
					bulletin = null;
					return "closePanel";
				}
				TaskActionInfo taskInfo = super.getTask();
				// Points the inherited task info at the new task, taking its stage from the task's
				// form URI, so later requests act on that task.
				taskInfo.setTaskId(String.valueOf(task.getId()));
				taskInfo.setWfStage(getWfStageFromUri(task.getFormUri()));
				// Dropping the cached reference makes the next getWebflow call fetch it again
				// through WebflowDefine.getInstance.
				webflow = null;
				return "closePanel";
			} else {
				String ret = "tasks";
				// With no transition, the request only opens the existing ticket, so the form is
				// replaced by the task instance's ticket and the input page is shown. With a
				// transition, the submitted form is saved and the panel closes.
				if (StringUtils.isEmpty(getTask().getTransition())) {
					// Throws ClassCastException if the task's ticket is not a BulletinBean.
					bulletin = (BulletinBean) super.getTaskInstance().getTicket();
					ret = "input";
				} else {
					bulletinFacade.updateBulletin(bulletin);
					
					if(ServletActionContext.getRequest()instanceof MultiPartRequestWrapper)
						processAttachedFiles(bulletin);
					
					return "closePanel";
				}
				return ret;
			}
		} 
		else if ("view".equalsIgnoreCase(command)) {
			// Reloads the bulletin by its submitted id and drops the other posted fields; the page
			// then shows read-only fields and the history track.
			bulletin = bulletinFacade.loadBulletin(bulletin.getId());
			//状态
			getWebflow().setShowBase(true);
			getWebflow().setEditBase(false);
			getWebflow().setShowAction(true);
			return "input";
		} else if ("read".equals(command)) {
			bulletin = bulletinFacade.loadBulletin(bulletin.getId());
			//状态
			getWebflow().setShowBase(true);
			getWebflow().setEditBase(false);
			// The read flag lets the page tell this mode apart; unlike view, showAction keeps
			// whatever value it already has.
			read=true;
			return "read";
		} else if ("bulletinList".equalsIgnoreCase(command)) {//导航到未发布列表页面
			return "list";
		} else if ("bulletinJson".equalsIgnoreCase(command)){//导航到已发布页面
			return "released";
		} else
			return command;
	}



	/**
	 * 放置已经发布的公告
	 */
	public List bulletinReleasedList;
	
	/**	已发布的公告
	 * @return
	 */
	public List getBulletinReleasedList() {
		// Fetched for the current page on the first call and then reused; a value already assigned
		// to the public field means the facade is never called.
		if(bulletinReleasedList == null){
			bulletinReleasedList = bulletinFacade.getBulletinList(getPage());
		}
		
		return bulletinReleasedList;
	}
	
	/**
	 * The added & lets the last parameter match. Example: "form?id=7&wfStage=audit" becomes
	 * "form?id=7&wfStage=audit&" and yields "audit". A URI without wfStage= yields null.
	 */
	private static String getWfStageFromUri(String uri) {
		return StringUtils.substringBetween(uri + "&", "wfStage=", "&");
	}

	/**
	 * 待办公告列表
	 */
	public List taskList;

	/**
	 * Loads the current user's bulletin tasks once and removes any whose ticket is null,
	 * physically deleting that task's process instance as well.
	 */
	public List getTaskList() {
		if (taskList == null) {
			taskList = bulletinFacade.getTaskList(getCurrentUser().getId());			
			Iterator ite = taskList.iterator();
			while (ite.hasNext()) {
				Task task = (Task) ite.next();
				BulletinBean bb = (BulletinBean) task.getTicket();				
				if (bb == null){//防止在ticket_bulletin表中被删除
					// Removing through the iterator lets the loop go on without a
					// ConcurrentModificationException.
					ite.remove();
					TicketFacadeMgr.getInstance().getTicketTemplate().deleteProcessInstancePhysically(
							task.getProcessId(), null);
				}
			}
		}
		return taskList;
	}

	public List myTaskList;
	
	/**
	 * The criteria are the current user's id and the inherited state value, paged by getPage; the
	 * result is cached after the first call.
	 */
	public List getMyTaskList() {
		if (myTaskList == null) {
			Map map = new HashMap();
			map.put("userId", getCurrentUser().getId());
			map.put("state", state);
			myTaskList = bulletinFacade.searchMyBulletins(map,getPage());
		}
		return myTaskList;
	}

	Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Returns early when there is no bulletin or id. Otherwise it casts the current request to a
	 * multipart wrapper, so callers check the request type first, as execute does.
	 */
	public void processAttachedFiles(Bulletin bulletin){
		if(bulletin==null||StringUtils.isEmpty(bulletin.getId())) return ;
		MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext.getRequest();
		try {
			AttachedFileItsmProxyImpl.getInstance().uploadFileInWebWork(bulletin.getId(), multipartRequest);
		}catch(Exception e) {
			log.error("上传附件错误,公告id："+bulletin.getId());
			e.printStackTrace();
			// Any upload failure is logged with the bulletin id and rethrown unchecked, with an
			// HTML message naming a duplicate file or a network error as likely causes.
			throw new ApplicationInformUncheckedException("上传附件错误!可能是以下原因：<br>1、上传了相同的文件。<br>2、网络传输错误。",e);
		}
	}
	
	/*********************************
	* 公告管理相关
	**********************************/
	/**
	 * 公告列表，带查询条件
	 */
	public List bulletinList;
	
	/**	得到待发布公告列表
	 * @return
	 */
	public List getBulletinList() {
		if(bulletinList == null){
			// Uses the current bulletin form as search criteria; because the list is cached after
			// the first call, later changes to bulletin do not refresh it.
			bulletinList = bulletinFacade.searchBulletin(bulletin,getPage());
		}
		return bulletinList;
	}
	public String[] getProcessStatus(){
		return bulletinFacade.getProcessStatus();
	}
	
	/**
	 * 获取 单子的历史轨迹
	 */
	public List getActionList() {
		return bulletinFacade.loadAction(bulletin.getId());
	}

	/**
	 * Overrides the base check. read and view are open to all. The two list commands need the
	 * bulletin-top function, and any other non-null command needs create, audit or delete.
	 * Matching here is case-sensitive while execute accepts view in any case, so "VIEW" falls
	 * through to the last branch.
	 */
	public boolean hasPermission() {
		if("read".equals(command) || "view".equals(command)){
			return true;
		}
		UserBean usr = super.getCurrentUser();
		// 如果command为null，说明是新建公告
		if(command == null){
			return usr.checkFunctionPermission("itsm_itil_ticket_create");
		} else if ("bulletinList".equals(command) || "bulletinJson".equals(command)){
			return usr.checkFunctionPermission("itsm_itil_bulletin_top");
		} else {
			return  usr.checkFunctionPermission("itsm_itil_ticket_create")
					||	usr.checkFunctionPermission("itsm_itil_bulletin_audit")
					|| usr.checkFunctionPermission("itsm_itil_ticket_delete");
		}
	}
	
	public boolean hasDeletePermission() {
		return super.getCurrentUser().checkFunctionPermission("itsm_itil_ticket_delete");
	}
}
