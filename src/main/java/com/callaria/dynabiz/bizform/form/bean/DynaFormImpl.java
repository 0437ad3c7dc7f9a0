/*
 * Holds one dynamic form template: ids, name, model XML, modification time, three flags and its
 * variable declarations. Adding or setting variables also fills an internal set of the business
 * classes they reference. The list of associated business classes is built lazily on first read
 * from the form's business module, with the class "processObject" appended.
 */
package com.callaria.dynabiz.bizform.form.bean;

import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 动态表单视图模板对象
 */
public class DynaFormImpl implements DynaForm {

	/**
	 * 构造函数
	 * 
	 */
	public DynaFormImpl() {
	}

	private String id;

	private String bizModuleId;

	private String name;

	private String formModel;

	private Date modifiedTime;

	/**
	 * Stays null until the first addFormVariable call or a non-null setFormVariables call.
	 */
	private List formVariable;

	/**
	 * Duplicate-free business classes, filled by addFormVariable, setFormVariables and
	 * setAssociatedBizClasses.
	 */
	private Set bizClasses;

	private boolean defaultForm;

	private boolean printForm;

	private boolean builtin;

	/**
	 * Cache for getAssociatedBizClasses; null means it has not been built yet.
	 */
	private List associatedBizClasses;

	/**
	 * 获取表单关联模块
	 * 
	 * @return
	 */
	public String getBizModuleId() {
		return bizModuleId;
	}

	/**
	 * 表单ID
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取表单名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置表单关联模块
	 * 
	 * @param bizModuleId
	 */
	public void setBizModuleId(String bizModuleId) {
		this.bizModuleId = bizModuleId;
	}

	/**
	 * 设置表单ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 设置表单名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getFormModel() {
		return formModel;
	}

	public void setFormModel(String xml) {
		this.formModel = xml;
	}

	/**
	 * 获取表单最近修改时间
	 * 
	 * @return
	 */
	public Date getModifiedTime() {
		return modifiedTime;
	}

	/**
	 * 设置表单最近修改时间
	 * 
	 * @param modifiedTime
	 */
	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	/**
	 * 添加表单关联变量定义
	 * 
	 * @param variable表单关联变量定义对象
	 */
	public void addFormVariable(BizFormVariable variable) {
		if (this.formVariable == null) {
			this.formVariable = new ArrayList();
		}
		this.formVariable.add(variable);
		if (bizClasses == null) {
			bizClasses = new HashSet();
		}
		// Records each variable's class; a null class also goes into the set, because HashSet
		// accepts null.
		bizClasses.add(variable.getBizClass());
	}

	/**
	 * 获取表单关联变量定义列表
	 * 
	 * @return 表单关联变量定义列表. 每一个列表元素都是一个BizFormVariable对象
	 */
	public List getFormVariables() {
		return formVariable;
	}

	/**
	 * 设置表单对应的变量列表
	 * 
	 * @param variables
	 *            变量列表。每一个列表元素都是一个BizFormVariable对象
	 */
	public void setFormVariables(List variables) {
		// A null list is ignored, so the previous variables and class set are kept.
		if (variables == null)
			return;
		this.formVariable = variables;
		// The class set is replaced, not merged, so classes from earlier adds or from
		// setAssociatedBizClasses are dropped.
		bizClasses = new HashSet();
		for (Iterator it = variables.iterator(); it.hasNext();) {
			BizFormVariable variable = (BizFormVariable) it.next();
			bizClasses.add(variable.getBizClass());
		}
	}

	/**
	 * 获取表单对应的业务对象列表。
	 * 
	 * @return 业务类列表。每一个列表元素都是一个BizClass对象
	 */
	public List getAssociatedBizClasses() {
		// Built only once; later changes to bizModuleId do not rebuild the list.
		if (associatedBizClasses == null) {
			if (StringUtils.isNotEmpty(bizModuleId)) {
				BizModule bizModule = BizObjectFacadeMgr.getInstance().getBizModuleFacade().loadBizModule(bizModuleId);
				if (bizModule != null)
					associatedBizClasses = bizModule.listBizClasses();
			}
			// An empty module id or a missing module still gives a list: for example, bizModuleId
			// "" yields a one-element list holding only processObject.
			if (associatedBizClasses == null)
				associatedBizClasses = new ArrayList();
			associatedBizClasses.add(BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClass("processObject"));
		}
		return associatedBizClasses;
	}

	/**
	 * 设置表单关联的业务类列表
	 * 
	 * @param bizClasses
	 *            业务类列表。每一个列表元素都是一个BizClass对象
	 */
	public void setAssociatedBizClasses(List bizClasses) {
		// Merges into the class set and leaves the cached associatedBizClasses alone, so
		// getAssociatedBizClasses does not see these classes. A null argument makes addAll throw
		// NullPointerException.
		if (this.bizClasses == null)
			this.bizClasses = new HashSet();
		this.bizClasses.addAll(bizClasses);
	}

	/**
	 * 表单是否作为缺省表单
	 * 
	 * @return
	 */
	public boolean isDefaultForm() {
		return defaultForm;
	}

	/**
	 * 设置表单是否作为缺省表单
	 * 
	 * @param defaultForm
	 */
	public void setDefaultForm(boolean defaultForm) {
		this.defaultForm = defaultForm;
	}

	/**
	 * 表单是否是内置的
	 * 
	 * @return
	 */
	public boolean isBuiltin() {
		return builtin;
	}

	/**
	 * 设置表单是否是内置的
	 * 
	 * @param builtin
	 */
	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}

	/**
	 * 获取表单是否是打印表单
	 * 
	 * @return
	 */
	public boolean isPrintForm() {
		return printForm;
	}

	/**
	 * 设置表单是否是打印表单
	 * 
	 * @param printForm
	 */
	public void setPrintForm(boolean printForm) {
		this.printForm = printForm;
	}
}
