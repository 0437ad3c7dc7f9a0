/*
 * Loads, saves and adjusts form-designer windows by moving their XML model text in and out of
 * DynaForm objects through a FormFacade, which must be set with setFormFacade before any method
 * that uses it. Windows are rebuilt from a form's model text and written back as Window.toXml
 * output, either through the facade or into a static map shared by all instances. Hidden fields of
 * the processObject business class can be added to a window as hidden components and stripped off
 * again. initBuiltInModuleForms fills the empty models of built-in forms from UTF-8 XML files
 * under the web application root.
 */
package com.callaria.dynabiz.bizform.model.controller;

import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizform.form.bean.DynaFormImpl;
import com.callaria.dynabiz.bizform.form.logic.FormFacade;
import com.callaria.dynabiz.bizform.model.Component;
import com.callaria.dynabiz.bizform.model.Container;
import com.callaria.dynabiz.bizform.model.Viewable;
import com.callaria.dynabiz.bizform.model.Window;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 模型设计器的控制类
 * 
 */
public class ModelControllerImpl implements ModelController {

	private static final Log logger = LogFactory
			.getLog(ModelControllerImpl.class);

	private static final String BUILTIN_MODEL_FILEPATH = "/WEB-INF/resources/formmodel/";

	/**
	 * Maps a form id to the form whose model updateCachedFormModel last set; because it is static,
	 * every controller instance shares it, and nothing here ever removes an entry.
	 */
	static private Map<String, DynaForm> cachedForm = new HashMap<String, DynaForm>();

	private FormFacade formFacade;

	public Container createContainer() {
		Container container = new Container();
		return container;
	}

	public Window loadWindow(String formId) {
		// Always reads through the facade, so models held only in cachedForm are not seen here.
		DynaForm form = formFacade.loadForm(formId); // TODO 需改为从缓存中加载
		Window window = new Window();
		// A missing form or a null model yields an empty Window rather than null.
		if (form != null && form.getFormModel() != null)
			window.fromXml(form.getFormModel());
		return window;
	}

	public String toXml(Window window) {
		return window.toXml();
	}

	/**
	 * 更新表单模型到数据库
	 * 
	 * @param formId
	 * @param window
	 */
	public void updateFormModel(String formId, Window window) {
		// A fresh form object carries only the id and the model text, so the facade is given just
		// these two values.
		DynaForm form = new DynaFormImpl();
		form.setId(formId);
		form.setFormModel(this.toXml(window));
		if (logger.isDebugEnabled()) {
			logger.debug("updateForm id:" + form.getId() + " formModel:\n"
					+ form.getFormModel());
		}
		formFacade.updateFormModel(form);

	}

	/**
	 * 到对应的流程对象的bizClass中抓取所有的隐藏型字段，追加到窗口中
	 * 
	 * @param window
	 */
	public void appendHiddenComponents(Window window) {
		BizClass processObjectClass = BizObjectFacadeMgr.getInstance()
				.getBizObjectFacade().loadBizClass("processObject");
		List<BizField> bizFields = processObjectClass.getBizFields();
		for (BizField bizField : bizFields) {
			if (bizField.isHidden()) {
				// Each hidden field becomes a component bound to processObject, identified by the
				// field's id and field code, with display type "hidden".
				Component component = new Component();
				component.setBizClassVariableId("processObject");
				component.setBizFieldId(bizField.getCode());
				component.setId(bizField.getId());
				component.setDisplayType("hidden");
				window.addChild(component);
			}
		}
	}

	/**
	 * 解析窗口，清除所有的隐藏域组件
	 * 
	 * @param window
	 */
	public void removeHiddenComponents(Window window) {
		// Keys are gathered in a first pass and removed in a second, so the child map is not
		// changed while its entry iterator is open. Only direct children of the window are
		// examined; hidden components inside nested containers stay.
		List<String> removeKeys = new ArrayList<String>();
		Iterator<Map.Entry<String, Viewable>> iterator = window.getChilds()
				.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, Viewable> entry = iterator.next();
			if (entry.getValue() instanceof Component
					&& ((Component) entry.getValue()).getDisplayType().equals(
							"hidden")) {
				removeKeys.add(entry.getKey());
			}
		}
		Iterator<String> iterator1 = removeKeys.iterator();
		while(iterator1.hasNext()){
			window.getChilds().remove(iterator1.next());
		}
	}

	/**
	 * 更新缓存中的表单模型
	 * 
	 * @param formId
	 * @param window
	 */
	public void updateCachedFormModel(String formId, Window window) {
		// The first call for an id loads the form through the facade and caches it; later calls
		// only replace the model text on the cached object.
		if (cachedForm.containsKey(formId)) {
			DynaForm form = cachedForm.get(formId);
			form.setFormModel(this.toXml(window));
		} else {
			DynaForm form = formFacade.loadForm(formId);
			form.setFormModel(this.toXml(window));
			cachedForm.put(formId, form);
		}
	}

	public static DynaForm getCachedForm(String formId) {
		return cachedForm.get(formId);
	}

	// setter getter
	public void setFormFacade(FormFacade formFacade) {
		this.formFacade = formFacade;
	}

	public Component createComponent() {
		Component component = new Component();
		return component;
	}

	/**
	 * 初始化内置模块表单
	 */
	public void initBuiltInModuleForms() {
		// Only forms whose model is null are filled, so forms that already hold a model are
		// skipped on later runs.
		List<DynaForm> builtinForms = formFacade.selectBuiltinForm();
		for (DynaForm builtinForm : builtinForms) {
			if (builtinForm.getFormModel() == null) {
				logger.info("start to init " + builtinForm.getId()
						+ " formModel");
				// For a form with id "f1" this is the web root followed by
				// /WEB-INF/resources/formmodel/f1.xml.
				File file = new File(AppContextMgr.getWebAppRoot()
						+ BUILTIN_MODEL_FILEPATH + builtinForm.getId() + ".xml");
				if (!file.exists()) {
					logger.error("Can't find form " + builtinForm.getName()
							+ " model file:" + file.getAbsolutePath()
							+ ",the builtin form can't be inited!");
					continue;
				}
				String formModelStr = null;
				try {
					// Any read failure logs an error and skips this form, leaving its model null.
					formModelStr = FileUtils.readFileToString(file, "UTF-8");

				} catch (IOException e) {

					logger.error("Form " + builtinForm.getName()
							+ " model file:" + file.getAbsolutePath()
							+ " should be utf-8 encoded!");
					continue;
				}
				builtinForm.setFormModel(formModelStr);
				formFacade.updateFormModel(builtinForm);
			}
		}
	}

}
