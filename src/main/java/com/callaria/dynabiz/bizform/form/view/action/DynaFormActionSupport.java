/*
 * Base Struts action that turns a stored XML form model into HTML for display. render() first
 * calls the subclass hooks prepareForm and then prepareBizObjects, which must set form and
 * bizObjects. It then checks that the model is not empty, flattens the first tab container when
 * printing, parses the model into a Window and renders it with an HTMLRender built from the mode
 * and bizObjects. The markup is kept in formContent. Each failure along this path reaches the
 * caller as an ApplicationInformUncheckedException through handleRenderException.
 */
package com.callaria.dynabiz.bizform.form.view.action;

import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizform.form.bean.DynaFormImpl;
import com.callaria.dynabiz.bizform.form.logic.FormFacade;
import com.callaria.dynabiz.bizform.model.Window;
import com.callaria.dynabiz.bizform.render.HTMLRender;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.ioas.device.logic.DeviceOutsysRelateLogic;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.SuperAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 业务表单/单据业务表单Action基类。
 */
public abstract class DynaFormActionSupport extends SuperAction {
	protected static final String PRINT_FORM_SURFIX = "_printForm";

	private static final long serialVersionUID = 2173531776441667849L;

	private static final Log logger = LogFactory
			.getLog(DynaFormActionSupport.class);

	public static final String COMMAND_VIEW = "view";

	/**
	 * Stays empty until render() completes without an exception.
	 */
	protected String formContent = "";

	protected FormFacade formFacade;

	/**
	 * Starts as an empty DynaFormImpl; prepareForm implementations replace it with the form to be
	 * rendered.
	 */
	protected DynaForm form = new DynaFormImpl();

	/**
	 * Holds biz objects keyed by biz class code, plus "processObject"; it stays null until
	 * initBizObjects or a subclass fills it.
	 */
	protected Map bizObjects;
	
	protected DeviceOutsysRelateLogic deviceOutsysRelateLogic;
	
	/**
	 * @param deviceOutsysRelateLogic
	 *            the deviceOutsysRelateLogic to set
	 */
	public void setDeviceOutsysRelateLogic(
			DeviceOutsysRelateLogic deviceOutsysRelateLogic) {
		this.deviceOutsysRelateLogic = deviceOutsysRelateLogic;
	}

	public void setFormFacade(FormFacade formFacade) {
		this.formFacade = formFacade;
	}
	/**
	 * When true, render() flattens the first tab container and renders in "view" mode, whatever
	 * renderMode holds.
	 */
	protected boolean print = false;
	public void setPrint(boolean print) {
		this.print = print;
	}
	public boolean isPrint() {
		return print;
	}
	public DynaForm getForm() {
		return form;
	}

	/**
	 * Passed to HTMLRender as the mode unless print is set; "edit" is the default.
	 */
	private String renderMode = "edit";

	public void setRenderMode(String renderMode) {
		this.renderMode = renderMode;
	}

	public String getRenderMode() {
		return renderMode;
	}

	void render() {
		// A hook failure is logged and always rethrown, so the model checks below run only after
		// both hooks succeed.
		try {
			this.prepareForm();
			this.prepareBizObjects();
		} catch (Exception e) {
			logger.error("预备表单" + getSecureFormId() + "数据发生错误!", e);
			handleRenderException(e);
		}

		// A null or empty model stops rendering with a user-facing exception instead of failing
		// later inside Window parsing.
		if (StringUtils.isEmpty(form.getFormModel())) {
			logger.error("表单" + getSecureFormId() + "数据模型为空,不能呈现之!");
			throw new ApplicationInformUncheckedException("生成表单时发生错误！\n错误信息:表单模型为空!");
		}
		if (print) {
			try {
				String printFormModel = this.getPrintFormModel(form
						.getFormModel());
				form.setFormModel(printFormModel);
			} catch (DocumentException e) {
				logger.error("表单" + getSecureFormId() + "获得打印表单失败!");
				handleRenderException(e);
			}
		}
		// Parsing happens after the print rewrite, so the Window sees the flattened model when
		// print is on.
		Window win = new Window().fromXml(form.getFormModel());
		try {
			formContent = win.rend(new HTMLRender(print ? "view" : renderMode,
					bizObjects));
		} catch (Exception e) {
			logger.error("生成表单" + getSecureFormId() + "时发生错误!", e);
			handleRenderException(e);
		}
	}

	/**
	 * 预备表单,在这个方法中验证用户当前是否有权限访问或操作这个表单, 如果有<code>form</code>成员置为正确的值,否则抛出权限异常。
	 * 
	 * @throws Exception
	 *             抛出异常
	 */
	protected abstract void prepareForm() throws Exception;

	/**
	 * 预备表单相关的业务对象,在这个方法中验证用户当前是否有权限访问这个表单相关的业务对象, 如果有{@code
	 * bizObjects}成员置为正确的值,否则抛出权限异常。
	 * 
	 * @throws Exception
	 *             抛出异常
	 */
	protected abstract void prepareBizObjects() throws Exception;

	/**
	 * 提交表单内容。
	 * 
	 * @return 执行该方法返回的结果
	 * @throws Exception
	 *             如未能正确提交表单,则抛出异常
	 */
	public abstract String submitForm() throws Exception;

	/**
	 * 根据表单模型初始化表单相关的业务对象。
	 * 
	 * @throws Exception
	 *             抛出异常
	 */
	@SuppressWarnings("unchecked")
	protected void initBizObjects() throws Exception {
		// The associated biz classes come from the form, so a null form cannot be processed.
		if (this.form == null) {
			logger.error("不能为空表单初始化相关的业务对象!");
			throw new ApplicationInformUncheckedException("不能为空表单初始化相关的业务对象!");
		}
		// An existing map is reused, so entries put there earlier are kept unless a later class
		// uses the same key.
		if (bizObjects == null) {
			bizObjects = new HashMap();
		}
		List<BizClass> bizClasses = form.getAssociatedBizClasses();
		for (BizClass bizClass : bizClasses) {
			// The class with id "processObject" gets a blank ProcessObject under the fixed key
			// "processObject"; every other class gets a default-valued object under its code, and
			// a repeated code overwrites the earlier entry.
			if (StringUtils.equals(bizClass.getId(), "processObject"))
				bizObjects.put("processObject", ProcessObject.class
						.newInstance());
			else
				bizObjects.put(bizClass.getCode(),
						bizClass.createBizObjectWithDefaultValue());
		}
	}

	protected String getSecureFormId() {
		// Returns "" for a null form or id, so the error logs that call it cannot fail while
		// building their message.
		return form == null || form.getId() == null ? "" : form.getId();
	}

	@SuppressWarnings("unchecked")
	private void handleRenderException(Exception e) {
		// Always throws: application exceptions pass through unchanged, and any other exception is
		// wrapped with its toString() in the message. Callers therefore never continue after
		// calling it.
		if (e instanceof ApplicationInformUncheckedException)
			throw (ApplicationInformUncheckedException) e;
		else
			throw new ApplicationInformUncheckedException(
					String.format("获取默认表单失败。原因：%s", e), e);
	}


	public String getFormContent() {
		return formContent;
	}
	
	/**
	 * 获取指定业务模块的默认表单
	 * @param bizModuleId 业务模块标识
	 * @return 返回默认表单对象
	 */
	public DynaForm getDefaultForm(String bizModuleId) {
		return formFacade.loadDefaultForm(bizModuleId);
	}

	public Map getBizObjects() {
		return bizObjects;
	}

	/**
	 * 获打印表单
	 * 
	 * @param formModel
	 *            String
	 * @throws DocumentException
	 * @return String
	 */
	private String getPrintFormModel(String formModel)
			throws DocumentException {
		try {
			Document formModelDoc = DocumentHelper
					.parseText(formModel);
			Element window = formModelDoc.getRootElement();
			// Looks only at direct Container children of the root element; containers whose type
			// is not "tab" are skipped.
			Iterator containerList = window.elementIterator("Container");
			while (containerList.hasNext()) {
				// 整个页面的最外层容器
				Element container = (Element) containerList.next();
				if (!container.attributeValue("type").equals("tab")) {
					continue;
				}
				// Removes the first tab container, moves each child container up to the root and
				// shifts its row by the tab's row minus one. For example, a tab at row 3 with
				// children at rows 1 and 2 yields root containers at rows 3 and 4. The break below
				// stops after this first tab, so any later tab containers stay as they are.
				if (window.remove(container)) {
					int parentRow = Integer.parseInt(container
							.attributeValue("row"));
					Iterator children = container.elementIterator("Container");
					while (children.hasNext()) {
						Element child = (Element) children.next();
						Attribute childAttr = child.attribute("row");
						int childRow = Integer.parseInt(childAttr.getValue());
						childAttr.setValue(String.valueOf(childRow + parentRow
								- 1));
						container.remove(child);
						window.add(child);
					}
				}
				// 只处理第一个tab容器
				break;
			}
			return formModelDoc.asXML();
		} catch (DocumentException e) {
			throw e;
		}
	}
}
