/*
 * Struts action for managing form definitions. execute() dispatches on command to create, update
 * or list forms (as JSON or as a list view); any other command loads the biz module list. Create
 * and update attach the form's variables before saving and then reload the form through editForm.
 * Other entry points check whether a form is a module's default or is used by a process, copy one
 * form's model into a new form, and preview a cached form through the base render path. The check
 * methods write "true" straight to the response and return "none", and they write nothing when the
 * answer is no.
 */
package com.callaria.dynabiz.bizform.form.view.action;

import com.callaria.dynabiz.bizform.form.bean.BizFormVariable;
import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizform.model.controller.ModelControllerImpl;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMStatus;

import org.apache.struts2.ServletActionContext;

/**
 * 表单管理Action。
 */
public class FormManageAction extends DynaFormActionSupport {

	private static final long serialVersionUID = 1L;

	private List<DynaForm> formList = null;

	private List<BizField> bizFields = new LinkedList();
	
	private List<BizModule> bizs = null;

	/**
	 * Id of the source form whose model copyForm copies.
	 */
	private String oriFormId = null;

	@Override
	public String execute() throws Exception {
		// Variables are attached before insert so they are stored with the form; editForm then
		// reloads the form only if it has a non-empty id at that point.
		if ("create".equals(this.command)) {
			this.addFormVariable();
			formFacade.insertForm(form);
			return this.editForm();
		} else if ("formJson".equals(this.command)) {
			// "formJson" and "query" run the same selectForm search, using the bound form as
			// criteria, and differ only in the result name.
			formList = formFacade.selectForm(form, null);
			return "formJson";
		} else if ("update".equals(this.command)) {
			this.addFormVariable();
			formFacade.updateForm(form);
			return this.editForm();
		}
		else if ("query".equals(this.command)) {
			formList = formFacade.selectForm(form, null);
			return "formList";
		}

		// A null or unrecognised command falls through to loading all biz modules for the
		// "success" view.
		this.bizs = BizObjectFacadeMgr.getInstance().getBizModuleFacade()
				.listBizModules(null);

		return "success";
	}

	@Override
	protected void prepareBizObjects() throws Exception {
		this.initBizObjects();
	}

	@Override
	protected void prepareForm() throws Exception {
		// Replaces the bound form with the cached form of the same id; prepareBizObjects then
		// builds biz objects from that cached form.
		form = ModelControllerImpl.getCachedForm(form.getId());
	}

	@Override
	public String submitForm() throws Exception {
		// Always returns null; this action provides no submit handling.
		return null;
	}

	/**
	 * 此方法检查某一表单是否为一个模块的默认表单.
	 * 
	 * @return String
	 * @throws IOException
	 */
	public String checkDefaultForm() throws IOException {
		DynaForm defaultForm = this.getDefaultForm(form.getBizModuleId());
		// Writes "true" only when the module's default form has the same id as the bound form.
		if (defaultForm != null && defaultForm.getId().equals(this.form.getId())) {
			ServletActionContext.getResponse().getOutputStream().print(true);
		}
		return "none";
	}

	public String checkProcessForm() throws Exception {
		// Scans each process definition of the form's module. The form counts as used if any human
		// activity or status names it as start or return page; the first match writes "true" and
		// returns at once.
		BizModule bizModule = BizObjectFacadeMgr.getInstance()
				.getBizModuleFacade().loadBizModule(this.form.getBizModuleId());
		List<BPMProcess> bpmProcesses = bizModule.listProcessDefs();
		if (bpmProcesses != null) {
			for (BPMProcess bpmProcess : bpmProcesses) {
				List activities = bpmProcess.getActivitiesList();
				Iterator itor = activities.iterator();
				while (itor.hasNext()) {
					Object obj = itor.next();
					if (obj instanceof BPMHumenActivity) {
						BPMHumenActivity activity = (BPMHumenActivity) obj;
						if ((activity.getStartPage() != null && activity
								.getStartPage().equals(this.form.getId()))
								|| (activity.getReturnPage() != null && activity
								.getReturnPage().equals(this.form.getId()))) {
							ServletActionContext.getResponse()
							.getOutputStream().print(true);
							return "none";
						}
					}
				}

				List statuses = bpmProcess.getStatusesList();
				Iterator itor1 = statuses.iterator();
				while (itor1.hasNext()) {
					Object obj = itor1.next();
					if (obj instanceof BPMStatus) {
						BPMStatus status = (BPMStatus) obj;
						if ((status.getStartPage() != null && status
								.getStartPage().equals(this.form.getId()))
								|| (status.getReturnPage() != null && status
								.getReturnPage().equals(this.form.getId()))) {
							ServletActionContext.getResponse()
							.getOutputStream().print(true);
							return "none";
						}
					}
				}
			}
		}
		return "none";
	}

	/**
	 * With no id the bound form is kept as submitted; otherwise it is replaced by the stored form.
	 */
	public String editForm() {
		if(form.getId()!=null&&form.getId().length()>0)
			this.form = formFacade.loadForm(form.getId());
		return "edit";
	}

	public String copyForm() {
		// As in create, variables are attached first; only the model is copied from the source
		// form, and the other fields come from the bound form.
		this.addFormVariable();
		DynaForm oriForm = formFacade.loadForm(oriFormId);
		form.setFormModel(oriForm.getFormModel());
		formFacade.insertForm(form);
		return "none";
	}

	public String preview() {
		this.render();
		return "dynaform";
	}

	public List<BizField> getBizFields() {
		return bizFields;
	}

	@SuppressWarnings("unchecked")
	private void addFormVariable() {
		BizFormVariable variable = null;
		BizClass processBizClass = BizObjectFacadeMgr.getInstance()
				.getBizObjectFacade().loadBizClass("processObject");
		variable = new BizFormVariable();
		variable.setFormId(this.form.getId());
		variable.setId(processBizClass.getCode());
		variable.setBizClsId(processBizClass.getId());
		variable.setBizClass(processBizClass);
		form.addFormVariable(variable);
		List<BizClass> bizClasses = BizObjectFacadeMgr.getInstance()
				.getBizModuleFacade().loadBizModule(form.getBizModuleId())
				.listBizClasses();
		for (BizClass bizClass : bizClasses) {
			variable = new BizFormVariable();
			variable.setFormId(this.form.getId());
			variable.setId(bizClass.getCode());
			variable.setBizClsId(bizClass.getId());
			variable.setBizClass(bizClass);
			form.addFormVariable(variable);
		}
	}

	public boolean hasDefaultForm(String bizModuleId) {
		if (this.getDefaultForm(bizModuleId) == null)
			return false;
		else
			return true;
	}

	public List<DynaForm> getFormList() {
		return formList;
	}

	public List<BizModule> getBizs() {
		return bizs;
	}

	public String getOriFormId() {
		return oriFormId;
	}

	public void setOriFormId(String oriFormId) {
		this.oriFormId = oriFormId;
	}
	
}
