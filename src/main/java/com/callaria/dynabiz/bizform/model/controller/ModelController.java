/*
 * Operations a form model designer needs: creating containers and components, loading a stored
 * form's window, converting a window to XML, and saving a form model either to a cache or to
 * persistent storage.
 */
package com.callaria.dynabiz.bizform.model.controller;

import com.callaria.dynabiz.bizform.model.Component;
import com.callaria.dynabiz.bizform.model.Container;
import com.callaria.dynabiz.bizform.model.Window;

/**
 * 模型设计器的控制类
 * 
 */
public interface ModelController {
	/**
	 * 创建容器
	 * 
	 * @return
	 */
	public Container createContainer();

	/**
	 * 创建组件
	 * 
	 * @return
	 */
	public Component createComponent();

	/**
	 * 加载表单模型，不考虑缓存
	 * 
	 * @param formId
	 * @return
	 */
	public Window loadWindow(String formId);

	/**
	 * 将窗口转换为xml字符串
	 * 
	 * @param window
	 * @return
	 */
	public String toXml(Window window);

	public void updateCachedFormModel(String formId, Window window);

	public void updateFormModel(String formId, Window window);

}
