package com.callaria.dynabiz.bizform.form.bean;

import java.util.Date;
import java.util.List;

/**
 * A form view template. The form model is held as plain XML in memory; the DAO encodes it for
 * storage.
 */
public interface DynaForm {

	/**
	 * 表单ID
	 * 
	 * @return
	 */
	public abstract String getId();

	/**
	 * 设置表单ID
	 * 
	 * @param id
	 */
	public abstract void setId(String id);

	/**
	 * 获取表单名称
	 * 
	 * @return
	 */
	public abstract String getName();

	/**
	 * 设置表单名称
	 * 
	 * @param name
	 */
	public abstract void setName(String name);

	/**
	 * 获取表单关联模块
	 * 
	 * @return
	 */
	public abstract String getBizModuleId();

	/**
	 * 设置表单关联模块
	 * 
	 * @param bizModuleId
	 */
	public abstract void setBizModuleId(String bizModuleId);

	/**
	 * 获取表单对象模型
	 * 
	 * @return
	 */
	public abstract String getFormModel();

	/**
	 * 设置表单对象模型
	 * 
	 * @param xml
	 */
	public abstract void setFormModel(String xml);

	/**
	 * 获取表单最近修改时间
	 * 
	 * @return
	 */
	public abstract Date getModifiedTime();

	/**
	 * 设置表单最近修改时间
	 * 
	 * @param modifiedTime
	 */
	public abstract void setModifiedTime(Date modifiedTime);

	/**
	 * 获取表单关联变量定义列表
	 * 
	 * @return 表单关联变量定义列表. 每一个列表元素都是一个BizFormVariable对象
	 */
	public abstract List getFormVariables();

	/**
	 * 添加表单关联变量定义
	 * 
	 * @param variable表单关联变量定义对象
	 */
	public abstract void addFormVariable(BizFormVariable variable);

	/**
	 * 设置表单对应的变量列表
	 * 
	 * @param variables
	 *            变量列表。每一个列表元素都是一个BizFormVariable对象
	 */
	public abstract void setFormVariables(List variables);

	/**
	 * 设置表单关联的业务类列表
	 * 
	 * @param bizClasses
	 *            业务类列表。每一个列表元素都是一个BizClass对象
	 */
	public abstract void setAssociatedBizClasses(List bizClasses);

	/**
	 * 获取表单对应的业务对象列表。
	 * 
	 * @return 业务类列表。每一个列表元素都是一个BizClass对象
	 */
	public abstract List getAssociatedBizClasses();

	/**
	 * 表单是否作为缺省表单
	 * 
	 * @return
	 */
	public abstract boolean isDefaultForm();

	/**
	 * 设置表单是否作为缺省表单
	 * 
	 * @param defaultForm
	 */
	public abstract void setDefaultForm(boolean defaultForm);

	/**
	 * 表单是否是内置的
	 * 
	 * @return
	 */
	public abstract boolean isBuiltin();

	/**
	 * 设置表单是否是内置的
	 * 
	 * @param builtin
	 */
	public abstract void setBuiltin(boolean builtin);

	/**
	 * 获取表单是否是打印表单
	 * 
	 * @return
	 */
	public abstract boolean isPrintForm();

	/**
	 * 设置表单是否是打印表单
	 * 
	 * @param printForm
	 */
	public abstract void setPrintForm(boolean printForm);

}
