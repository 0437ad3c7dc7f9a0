/*
 * Persistence contract for dynamic forms and their variable declarations. Callers can insert,
 * update, delete and load forms, page through forms matching a sample form, and look up a module's
 * default or print form. Variables are inserted, selected and deleted by example object.
 */
package com.callaria.dynabiz.bizform.form.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.dynabiz.bizform.form.bean.BizFormVariable;
import com.callaria.dynabiz.bizform.form.bean.DynaForm;

import java.util.List;

public interface DynaFormDao {

	public abstract void insertForm(DynaForm form);

	public abstract void deleteForm(String id);

	public abstract void updateForm(DynaForm form);

	public abstract void updateFormModel(DynaForm form);

	public abstract DynaForm loadForm(String id);

	public abstract PagedList selectForm(DynaForm form, PageInfoWrapper pageInfo);

	public abstract void insertFormVariable(BizFormVariable formVariable);

	public abstract List selectFormVariable(BizFormVariable formVariable);

	public abstract void deleteFormVariable(BizFormVariable formVariable);

	public abstract DynaForm loadDefaultForm(String bizModuleId);

	public abstract DynaForm loadPrintForm(String bizModuleId);

}
