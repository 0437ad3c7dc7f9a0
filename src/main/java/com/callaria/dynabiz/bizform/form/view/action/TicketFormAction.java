/*
 * Ticket form action that chooses which form to render for a ticket and checks ticket permissions.
 * For a new ticket it uses the start form, found from the task's start status, then the process
 * start node, then the module's default form. For an existing ticket it uses the task's process
 * form or the requested form id, and renders in edit mode only when the task can be processed. On
 * a transfer, initBizObjects seeds bizObjects with an object mapped from the related main ticket.
 * loadProcessObject records through processObjectLoaded that it has run, so later calls return the
 * stored object.
 */
package com.callaria.dynabiz.bizform.form.view.action;

import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.datamapping.DataMapping;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;
import com.callaria.itil.user.view.action.ActionProtected;

import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMStatus;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TicketFormAction extends TicketFormActionSupport implements ActionProtected {
	private static final Log log = LogFactory.getLog(TicketFormAction.class);

	/**
	 * When command equals this value, initBizObjects adds an object mapped from the related main
	 * ticket.
	 */
	public static final String COMMAND_TRANSFER = "transfer";

	/**
	 * 仅用来在不存在指定的表单时显示没有找到表单错误
	 */
	private String notExistForm = null;

	@Override
	public String submitForm() throws Exception {
		return super.submitForm();
	}
	
	/**
	 * 判断业务单据是否有删除权限。
	 *
	 * @param bizModuleId String
	 * @return boolean
	 */
	public boolean hasDeletePermission(String bizModuleId) {
		// A new ticket can never be deleted.
		if (isNewTicket()) {
			return false;
		}
		UserBean userBean = getCurrentUser();
		boolean flag = false;
		// Incident, problem and change need view permission on their module resource. For bulletin
		// and fileAudit, && binds tighter than ||, so the creator of a ticket still in the draft
		// status "草拟中" also qualifies. Any other module is refused.
		if ("incident".equals(bizModuleId)) {
			flag = userBean.checkResViewPerm("incident", "itsm_bizModule");
		} else if ("problem".equals(bizModuleId)) {
			flag = userBean.checkResViewPerm("problem", "itsm_bizModule");
		} else if ("change".equals(bizModuleId)) {
			flag = userBean.checkResViewPerm("change", "itsm_bizModule");
		}
		//通告和建档的删除权限判断
		else if ("bulletin".equals(bizModuleId)) {
			flag = "草拟中".equals(processObject.getStatus()) && getCurrentUser().equals(processObject.getCreator()) || userBean.checkResViewPerm("bulletin", "itsm_bizModule");
		}
		else if ("fileAudit".equals(bizModuleId)) {
			flag = "草拟中".equals(processObject.getStatus()) && getCurrentUser().equals(processObject.getCreator()) || userBean.checkResViewPerm("fileAudit", "itsm_bizModule");
		}
		else {
			return false;
		}
		// The module check alone is not enough: the ticket-delete function permission is also
		// required.
		if (flag) {
			return userBean.checkFunctionPermission("itsm_itil_ticket_delete");
		}
		return false;
	}
	
	@Override
	protected void handleSubmitProcessObject() {
		super.handleSubmitProcessObject();
		// A process object with no id yet takes its process name from the task.
		if (StringUtils.isEmpty(this.processObject.getId())) {
			this.processObject.setProcessName(this.getTask().getProcessName());
		}
	}

	@Override
	protected void prepareForm() throws Exception {

		if (this.isNewTicket()) {
			form = this.getStartForm();
		} else {
			form = this.getProcessForm();
		}
		if (form == null)
			throw new ApplicationInformUncheckedException("没有找到相关的处理表单，请为流程节点或查询器设置显示表单！");
	}

	@Override
	protected void initBizObjects() throws Exception {
		super.initBizObjects();
		// Loads the main ticket by relation id and transforms its first biz object by relation
		// type. A non-null result replaces any default object with the same class code.
		if (COMMAND_TRANSFER.equals(command)) {
			ProcessObject mainTicket = (ProcessObject) BizObjectFacadeMgr
					.getInstance().getProcessObjectFacade()
					.loadTicket(this.getRelationMainId());
			BizObject initBizObject = (BizObject) DataMapping.transform(
					this.getRelationType(), mainTicket.getBizObjects().get(0));
			if (initBizObject != null)
				bizObjects.put(initBizObject.getBizClass().getCode(),
						initBizObject);
		}
	}
	
	/**
	 * 加载流程对象.
	 */
	@Override
	protected ProcessObject loadProcessObject() throws Exception {
		if (processObjectLoaded) {
			return this.processObject;
		}
		// The task instance's ticket takes priority. Otherwise an object that already has an id is
		// reloaded through the superclass and marked as working.
		if (this.getTaskInstance() != null) {
			this.processObject = (ProcessObject) this.getTaskInstance()
					.getTicket();
		} else if (this.processObject != null
				&& StringUtils.isNotEmpty(this.processObject.getId())) {
			super.loadProcessObject();
			this.setProcessId(processObject.getProcessId());
			this.processObject.setWorking(true);
		}
		processObjectLoaded = true;
		if (this.processObject == null) {
			throw new Exception("流程对象为空！");
		}

		return this.processObject;
	}

	protected DynaForm getStartForm() throws Exception {
		String formId = null;
		// The start form id is taken first from the task's start status, then from the process
		// start node.
		BPMProcess bpmProcess = JWUtils.getProcess(0,
				this.getTask().getProcessName());
		String startNodeId = this.getTask().getStartStatus();
		if (StringUtils.isNotEmpty(startNodeId)) {
			BPMStatus status = bpmProcess.getStatusById(startNodeId);
			if (status != null) {
				formId = status.getStartPage();
			}
		}
		if (StringUtils.isEmpty(formId)) {
			formId = bpmProcess.getStart().getStartPage();
		}
		// With still no form id, the module default form is used, but only when the process object
		// names a module.
		if (StringUtils.isEmpty(formId)
				&& processObject != null
				&& StringUtils.isNotEmpty(processObject.getBizModuleId())) {
			return getDefaultForm(this.processObject
					.getBizModuleId());
		}
		DynaForm form = formFacade.loadForm(formId);
		if (form != null)
			return form;
		else {
			log
					.warn("获取业务表单时,既无法从当前任务中获取,又没有指定表单标识,而且又没有指定流程相关信息,将无法返回业务模块下的默认表单!");
			throw new Exception("获取业务表单失败,由于没有指定业务模块,将无法返回业务模块下的默认表单!");
		}
	}

	protected DynaForm getProcessForm() throws Exception {
		// Rendering starts in view mode and switches to edit only when the task can be processed
		// by the current user.
		this.setRenderMode(COMMAND_VIEW);
		this.loadProcessObject();
		String formId = null;
		if (this.getTaskInstance() != null) {
			JoinworkTask task = (JoinworkTask) this.getTaskInstance();
			formId = task.getProcessForm();
			if (this.isTaskCanProcess()
					) {
				this.setRenderMode("edit");
			}
			if (StringUtils.isEmpty(formId) && processObject == null) {
				String bizModuleId = ((ProcessObject) task.getTicket())
						.getBizModuleId();
				return getDefaultForm(bizModuleId);
			}
		}

		// The form id bound from the request is used only when the task supplies none.
		if (StringUtils.isEmpty(formId) && this.form != null
				&& StringUtils.isNotEmpty(this.form.getId())) {
			formId = this.form.getId();
		}

		DynaForm form = formFacade.loadForm(formId);
		if (form != null)
			return form;
		else if (processObject != null) {
			// Records the id that could not be loaded and falls back to the superclass
			// prepareForm, returning whatever form that sets.
			this.notExistForm = formId;
			super.prepareForm();
			return this.form;
		}
		throw new Exception("获取业务表单失败,流程对象为空!");
	}

	public boolean hasPermission() {
		try {
			// A ticket with no process object or no id is always allowed. Otherwise the ticket is
			// reloaded and view permission on its module is checked, and any exception counts as
			// no permission.
			if (processObject == null || !StringUtils.isNotEmpty(processObject.getId())) {
				return true;
			}
			ProcessObject proObject = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(processObject.getId());
			return AuthServiceProvider.getInstance().getAuthFacade().hasResPerm(proObject.getBizModuleId(), "itsm_bizModule", "view");
		}catch(Exception ex) {
			log.error("加载工单对象失败", ex);
			return false;
		}
	}

	public boolean canClaim() {
		return canClaim;
	}
	public String getNotExistForm() {
		return notExistForm;
	}
}
