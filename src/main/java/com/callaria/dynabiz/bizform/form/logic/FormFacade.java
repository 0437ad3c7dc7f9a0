package com.callaria.dynabiz.bizform.form.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.dynabiz.bizform.form.bean.DynaForm;

import java.util.List;

/**
 * Facade over form persistence; the implementation writes an audit entry on insert, delete and
 * edit, but not when switching default or print forms directly.
 */
public interface FormFacade {
	
	void insertForm(DynaForm form);
	
	void deleteForm(String id);
	
	void updateForm(DynaForm form);

	DynaForm loadForm(String id);
	
	/**
	 * 返回当前业务模块下的默认表单
	 * @param bizModuleId
	 * @return
	 */
	DynaForm loadDefaultForm(String bizModuleId);
	
	/**
	 * 取表单列表
	 * @param form 过滤条件
	 * @return List of DynaForm
	 */
	List selectForm(DynaForm form, PageInfoWrapper infoWrapper);
	
	/**
	 * 取模块下的表单列表
	 * @param moduleId 模块ID
	 * @return List of DynaForm
	 */
	List selectFormByModule(String moduleId);
	
	/**
	 * Separate from updateForm; the implementation audits it as a form-model edit and reloads the
	 * form to build the message.
	 */
	void updateFormModel(DynaForm form);
	
	/**
	 * 设置指定表单为所在模块的默认表单
	 * @param formId
	 */
	void setDefaultForm(String formId);
	
	/**
	 * 设置指定表单为所在模块的打印表单
	 * @param formId
	 */
	void setPrintForm(String formId);

	/**
	 * 获取所有系统内建表单
	 */
	List<DynaForm> selectBuiltinForm();

}
