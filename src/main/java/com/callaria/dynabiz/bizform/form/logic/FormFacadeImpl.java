/*
 * Coordinates form storage through DynaFormDao, keeping each form row and its variable rows in
 * step, and logs an audit message naming the business module and form after each create, edit or
 * delete. Loaders fetch the form first and attach its variables only when it exists, so a missing
 * form gives null. setDefaultForm and setPrintForm clear the flag on the form the DAO reports as
 * the module's current holder before flagging the chosen one, each step going through updateForm
 * so both changes are audited.
 */
package com.callaria.dynabiz.bizform.form.logic;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.dynabiz.bizform.form.bean.BizFormVariable;
import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizform.form.bean.DynaFormImpl;
import com.callaria.dynabiz.bizform.form.dao.DynaFormDao;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FormFacadeImpl implements FormFacade {
	private DynaFormDao formDao;
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
	
	public void setFormDao(DynaFormDao formDao) {
		this.formDao = formDao;
	}

	public void deleteForm(String id) {
		// Loaded before deletion so the module id and name are still available for the audit
		// message after the row is gone.
		DynaForm form = formDao.loadForm(id);
		formDao.deleteForm(id);
		
		// Variables are removed by matching form id alone, after the form row itself.
		BizFormVariable vo = new BizFormVariable();
		vo.setFormId(id);
		formDao.deleteFormVariable(vo);
		
		String message="删除业务模块[" + BizObjectAssistant.getBizModuleName(form.getBizModuleId()) + "]下的表单[" + form.getName() + "]";
		auditlog.audit(message, 2);
	}

	public void insertForm(DynaForm form) {
		form.setModifiedTime(new Date());
		
		formDao.insertForm(form);
		
		List formVariable=form.getFormVariables();
		// With no variables an empty list is walked, so such inserts are still audited.
		if(formVariable==null||formVariable.isEmpty()){
			formVariable=Collections.EMPTY_LIST;
		}
		BizFormVariable variable=null;
		for (Iterator iter = formVariable.iterator(); iter.hasNext();) {
			variable = (BizFormVariable) iter.next();
			//不存储工单表单流转信息
			if(variable.getBizClsId().equals("processObject")){
				continue;
			}
			// Each kept variable is linked to the form's id as it stands after insertForm has run.
			variable.setFormId(form.getId());
			formDao.insertFormVariable(variable);
		}
		String message="新建业务模块[" + BizObjectAssistant.getBizModuleName(form.getBizModuleId()) + "]下的表单[" + form.getName() + "]";
		auditlog.audit(message, 2);
	}
	
	public DynaForm loadForm(String id) {
		DynaForm form=formDao.loadForm(id);
		if(form!=null){
			BizFormVariable vo=new BizFormVariable();
			vo.setFormId(id);
			List list=formDao.selectFormVariable(vo);
			form.setFormVariables(list);
		}
		return form;
	}
	
	public DynaForm loadDefaultForm(String bizModuleId) {
		DynaForm form=formDao.loadDefaultForm(bizModuleId);
		if(form!=null){
			BizFormVariable vo=new BizFormVariable();
			vo.setFormId(form.getId());
			List list=formDao.selectFormVariable(vo);
			form.setFormVariables(list);
		}
		return form;
	}
	
	/**
	 * Not part of FormFacade; setPrintForm uses it to find the module's current print form.
	 */
	public DynaForm loadPrintForm(String bizModuleId) {
		DynaForm form=formDao.loadPrintForm(bizModuleId);
		if(form!=null){
			BizFormVariable vo=new BizFormVariable();
			vo.setFormId(form.getId());
			List list=formDao.selectFormVariable(vo);
			form.setFormVariables(list);
		}
		return form;
	}
	
	public List selectForm(DynaForm form, PageInfoWrapper infoWrapper) {
		return formDao.selectForm(form, infoWrapper);
	}

	public void updateForm(DynaForm form) {
		formDao.updateForm(form);
		
		String message="编辑业务模块[" + BizObjectAssistant.getBizModuleName(form.getBizModuleId()) + "]下的表单[" + form.getName() + "]";
		auditlog.audit(message, 2);
	}

	public void updateFormModel(DynaForm form) {
		formDao.updateFormModel(form);
		// Reloads the stored form so the audit message uses the saved module and name, not only
		// what the caller's model object carried.
		form = formDao.loadForm(form.getId());
		
		String message="编辑业务模块[" + BizObjectAssistant.getBizModuleName(form.getBizModuleId()) + "]下的表单模型[" + form.getName() + "]";
		auditlog.audit(message, 2);
	}

	public List selectFormByModule(String moduleId) {
		DynaForm form=new DynaFormImpl();
		form.setBizModuleId(moduleId);
		// A null page wrapper is passed to the DAO, as selectBuiltinForm also does.
		return selectForm(form, null);
	}

	public void setDefaultForm(String formId) {
		DynaForm form = formDao.loadForm(formId);
		if (form == null) {
			return;
		}
		// If the chosen form is already the default, this returns the same record: it is saved
		// with false, then saved again with true, ending flagged.
		DynaForm oldDefaultForm = loadDefaultForm(form.getBizModuleId());
		if (oldDefaultForm != null) {
			oldDefaultForm.setDefaultForm(false);
			updateForm(oldDefaultForm);
		}
		form.setDefaultForm(true);
		updateForm(form);
	}
	
	public void setPrintForm(String formId) {
		DynaForm form = formDao.loadForm(formId);
		if (form == null) {
			return;
		}
		// Same clear-then-set order as setDefaultForm, applied to the print flag.
		DynaForm oldPrintForm = loadPrintForm(form.getBizModuleId());
		if (oldPrintForm != null) {
			oldPrintForm.setPrintForm(false);
			updateForm(oldPrintForm);
		}
		form.setPrintForm(true);
		updateForm(form);
	}

	public List<DynaForm> selectBuiltinForm() {
		DynaForm form = new DynaFormImpl();
		form.setBuiltin(true);
		return formDao.selectForm(form, null);
	}
}
