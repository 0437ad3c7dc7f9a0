/*
 * Form element bound to one field of a business class, which it renders as HTML and saves to or
 * restores from a dom4j XML element. Rendering loads the business class once, reads the field
 * value from the Render, and escapes string values. It then applies this component's display type
 * to the field's custom settings and asks the field type to produce HTML. The field is marked
 * required either by the display type or by the "required elements" of the buttons (UIMap) of the
 * Struts action being processed. Validation hints and remarks come from the same field's custom
 * settings.
 */
package com.callaria.dynabiz.bizform.model;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.TextUtil;
import com.callaria.dynabiz.bizform.Render;
import com.callaria.dynabiz.bizform.RenderValueObject;
import com.callaria.dynabiz.bizform.form.view.action.DynaFormAction;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizFieldType;
import com.callaria.dynabiz.bizobject.entity.impl.BizFieldImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomValidate;
import com.callaria.itil.ticket.view.action.TicketAware;
import com.callaria.itil.ticket.view.uicontrol.UIController;
import com.callaria.itil.ticket.view.uicontrol.UIMap;
import com.opensymphony.xwork2.util.ValueStack;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Element;

/**
 * 表单元素
 * 
 */
public class Component extends Viewable {
	private static final Log log = LogFactory.getLog(Component.class);

	/******************************** Xml Resolve ********************************/

	private static final String XML_TAG = "Component";

	public static final String DISPLAYTYPE_READONLY = "readonly"; // 只读

	/**
	 * The value is spelled "opitonal"; getDisplayType returns it when no display type is set.
	 */
	public static final String DISPLAYTYPE_OPTIONAL = "opitonal"; // 可选

	public static final String DISPLAYTYPE_REQUIRED = "required"; // 必填

	public static final String DISPLAYTYPE_HIDDEN = "hidden"; // 隐藏
	
	/**
	 * Comma-separated list of data type ids read from application text at class load; fields of
	 * these types render without a label.
	 */
	private static final List<String> HIDELABEL_DATATYPES = Arrays.asList(AppContextMgr.getText("itil.dynamodel.dataType.hideLabel").split(","));
	

	static {
		// Registers the "Component" tag so that containers parsing XML build this class for it.
		XML_TAG_CLASS.put(XML_TAG, Component.class);
	}

	/**
	 * Set to true during rendContent for hidden-label data types or user selects with "showAttrs";
	 * nothing in this class sets it back to false.
	 */
	public boolean getHideLabel() {
		return this.hideLabel;
	}

	/******************************** Attrs ********************************/

	private String bizClassVariableId; // 绑定的业务类属性ID

	private String bizFieldId; // 绑定的业务字段ID

	private String label; // 标题

	private String displayType; // 一些呈现类型,ReadOnly，表示只读，Required，表示必填，Optional表示可改

	private String readonly = null; // 是否只读

	private boolean hideLabel = false; // 是否隐藏标签

	private BizClass bizClass;

	public Component() {
	}

	public Component(String label) {
		this(label, null, null, null);
	}

	public Component(String label, String bizClassVariableId,
			String bizFieldId, String displayType) {
		this.label = label;
		this.bizClassVariableId = bizClassVariableId;
		this.bizFieldId = bizFieldId;
		this.displayType = displayType;
	}

	public String getBizClassVariableId() {
		return bizClassVariableId;
	}

	public void setBizClassVariableId(String bizClassVariableId) {
		this.bizClassVariableId = bizClassVariableId;
	}

	public String getBizFieldId() {
		return bizFieldId;
	}

	public void setBizFieldId(String bizFieldId) {
		this.bizFieldId = bizFieldId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * A null display type is reported as optional, but addXmlAttrs writes the raw field, so no
	 * displayType attribute is saved in that case.
	 */
	public String getDisplayType() {
		if (displayType == null)
			return DISPLAYTYPE_OPTIONAL;
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	/**
	 * @return 标签是否隐藏，所有标签都隐藏
	 */
	public boolean isLabelHidden()
	{
		// Returns true whatever the field or the hideLabel flag holds.
		return true;
	}

	/**
	 * @return 是否只读
	 */
	public String getReadonly() {
		return readonly;
	}

	/**
	 * @param readonly 是否只读标识
	 */
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	/******************************** Rend ********************************/

	@Override
	protected void addXmlAttrs(Element ele) {
		super.addXmlAttrs(ele);
		addAttr(ele, "label", label);
		addAttr(ele, "bizClassVariableId", bizClassVariableId);
		addAttr(ele, "bizFieldId", bizFieldId);
		addAttr(ele, "displayType", displayType);
		addAttr(ele, "readonly", readonly);
	}

	@Override
	protected void resolveAttrs(Element ele) {
		super.resolveAttrs(ele);
		label = ele.attributeValue("label");
		bizClassVariableId = ele.attributeValue("bizClassVariableId");
		bizFieldId = ele.attributeValue("bizFieldId");
		displayType = ele.attributeValue("displayType");
		readonly = ele.attributeValue("readonly");
	}

	@Override
	public void toXml(Element ele, boolean includeThis) {
		Element e = ele.addElement(XML_TAG);
		addXmlAttrs(e);
	}

	/**
	 * Loaded once by code and cached; an unknown code throws, so every rendering path fails fast
	 * when the bound class has been removed.
	 */
	protected BizClass getBizClass() {
		if (bizClass == null) {
			bizClass = BizObjectFacadeMgr.getInstance().getBizObjectFacade()
					.loadBizClassByCode(bizClassVariableId);
			if (bizClass == null)
				throw new ApplicationInformUncheckedException("找不到业务类:"
						+ bizClassVariableId);
		}
		return bizClass;
	}

	public String rendContent(Render render) {
		Object value = getFieldValue(render);
		return rendContent(render, value, true);
	}

	protected Object getFieldValue(Render render) {
		// A component with no bound class has no value; rendContent with three arguments likewise
		// returns null for it.
		if (bizClassVariableId == null)
			return null;
		RenderValueObject renderValueObject = render.getValue(getBizClass()
				.getCode());

		Object value = null;
		try {
			value = renderValueObject.getFieldRenderValue(bizFieldId);
			/** 解析字符串类型的字段 */
			if (value instanceof String) {
				BizField field = getBizClass().getBizField(bizFieldId);
				if (null != field && !"fckEditor".equals(field.getType())) {
					value = TextUtil.escapeXmlStr(value.toString());
				}
			}
		} catch (Exception e) {
			// Any read or escape failure is rethrown with the field id so the broken field can be
			// identified.
			throw new ApplicationInformUncheckedException("呈现表单字段"
					+ bizFieldId + "时出错！错误描述：" + e.getMessage(), e);
		}
		return value;
	}

	public String rendContent(Render render, Object fieldValue,
			boolean convertProcessObjectField) {
		if (bizClassVariableId == null)
			return null;
		BizField field = getBizClass().getBizField(bizFieldId);
		if (field == null)
			throw new ApplicationInformUncheckedException("呈现表单字段"
					+ bizFieldId + "时出错！可能该字段已被删除!");

		String code = getBizClass().getCode();
		Map<String, Object> valueMap = new HashMap<String, Object>();
		// 加入ownerId
		RenderValueObject renderValueObject = render.getValue(code);
		valueMap.put("ownerId", renderValueObject.getOwnerId());
		boolean isProcessObjectField = code.equals("processObject");
		// Fields of the "processObject" class skip the name prefix and alias only when conversion
		// is requested; for a field "title" of class "incident" the prefix is "incident." and the
		// alias is "title".
		if (!isProcessObjectField || !convertProcessObjectField) {
			valueMap.put("renderNamePrefix", code + ".");
			valueMap.put("alias", field.getCode());
			// 选中高级人员组呈现多属性时，带标签呈现
			if ("userSelect".equals(field.getBizFieldType().getId())
					&& StringUtils.isNotEmpty(field.getConfigParam()
							.get("showAttrs"))) {
				valueMap.put("label", label);
			}
		}

		// Runs before the view-mode check below, so in "view" mode readonly is forced true
		// whatever display type was configured.
		this.overwriteDisplayType(field); // 由页面数据配置覆写字段的默认配置
		String renderType = render.getRenderMode();

		if (renderType.equals("view")) {
			// 强制只读
			CustomField customField = ((BizFieldImpl) field).getDynaField()
					.getCustomField();
			customField.setReadonly(true);
		}

		// 强制隐藏
		if (field.isHidden()) {
			renderType = DISPLAYTYPE_HIDDEN;
		}

		BizFieldType fieldType = field.getBizFieldType();

		String typeName = fieldType.getId();
		// 配置为隐藏标签的数据类型不设置标签
		if (HIDELABEL_DATATYPES.contains(typeName)) {
			this.hideLabel = true;
		} else if ("userSelect".equals(fieldType.getId())
				&& StringUtils.isNotEmpty(field.getConfigParam().get(
						"showAttrs"))) {
			this.hideLabel = true;
		}
		// The field type receives the render mode, the field, the value and the
		// prefix/alias/ownerId map, and produces the final HTML.
		return fieldType.toHtml(renderType, field, fieldValue, valueMap);
	}

	/**
	 * 根据页面设置，覆盖字段原始设置
	 * 
	 * @param field
	 */
	private void overwriteDisplayType(BizField field) {
		CustomField customField = ((BizFieldImpl) field).getDynaField()
				.getCustomField();
		// Readonly is reset on every render, so it is true only when the display type is exactly
		// "readonly".
		customField.setReadonly(DISPLAYTYPE_READONLY.equals(displayType));
		if (DISPLAYTYPE_REQUIRED.equals(displayType)) {
			customField.setRequired("2"); // 必填
		} else if (isRequiredField(field)) {
			customField.setRequired("3"); // 表单验证必填
		} else {
			customField.setRequired(null);
		}
	}

	/**
	 * 判断当前字段是否是校验字段
	 * 
	 * @param field
	 * @return
	 */
	private boolean isRequiredField(BizField field) {
		try {
			// The current action is the first object on the Struts value stack root; outside a
			// DynaFormAction request no button rules apply.
			ValueStack stack = (ValueStack) ServletActionContext.getRequest()
					.getAttribute("struts.valueStack");
			if (stack != null) {
				Object currentAction = stack.getRoot().get(0);
				if (!(currentAction instanceof DynaFormAction)) {
					return false;
				}
				UIMap[] uimap = null;
				ProcessObject po = ((DynaFormAction) currentAction)
						.getProcessObject();
				// A process object that is not yet working means the first step, so the appended
				// "start" UI maps are used in place of the action's buttons.
				if (po != null && po.isWorking() == false) {
					List<UIMap> list = UIController.getAppendUIMaps(po
							.getBizModuleId(), "start", null);
					if (list != null) {
						uimap = list.toArray(new UIMap[list.size()]);
					}
				} else {
					if (!TicketAware.class.isAssignableFrom(currentAction
							.getClass()))
						return false;
					// getButtons is called reflectively on the TicketAware action, so the buttons
					// it returns, possibly an empty array, decide which fields are required.
					Method method = ClzUtils.getMethod(currentAction.getClass(),
							"getButtons", new Class[0]);
					uimap = (UIMap[]) method.invoke(currentAction, new Object[0]);
				}
				if (uimap == null)
					return false;
				for (UIMap up : uimap) {
					String[] requiredElements = up.getRequiredElements();
					if (requiredElements == null
							|| requiredElements.length == 0)
						continue;
					// Entries are matched as "classCode.fieldCode", so field "title" of class
					// "incident" matches only the element "incident.title".
					if (Arrays.asList(requiredElements).contains(
							field.getBizClass().getCode() + "."
									+ field.getCode()))
						return true;
				}
				return false;
			} else
				return false;
		} catch (Exception e) {
			// Any lookup, cast or reflection failure is logged and treated as not required, so
			// rendering continues.
			log.error("处理表单验证元素错误！", e);
			return false;
		}
	}

	/**
	 * 获取当前字段的自定义校验类型
	 * 
	 * @return 通过属性字段获取需要进行自定义校验控件的提示信息，在页面中记录
	 */
	public String getValidateType() {
		if (bizClassVariableId == null)
			return null;
		BizFieldImpl field = (BizFieldImpl) getBizClass().getBizField(bizFieldId);
		if (field != null) {
			CustomValidate validate = field.getDynaField()
					.getCustomField().getValidate();
			if (validate != null && validate.getDataType() != null) {
				// The message key is built from the lower-cased data type, so type "Length" reads
				// "itil.dynamodel.validate.length.format"; a missing key gives null.
				String msg = AppContextMgr.getText("itil.dynamodel.validate."
						+ validate.getDataType().toLowerCase() + ".format");
				if (msg != null) {
					// replaceAll treats "min" and "max" as regular expressions and replaces every
					// occurrence in the message, and a "$" or "\" in the replacement value is
					// treated as a group reference or escape.
					if (validate.getMin() != null)
						msg = msg.replaceAll("min", validate.getMin());
					if (validate.getMax() != null)
						msg = msg.replaceAll("max", validate.getMax());
				}
				return msg;
			}
		}
		return null;
	}

	/**
	 * 获取字段的备注信息
	 * 
	 * @return 获取配置表单时配置的字段备注
	 */
	public String getHint() {
		if (bizClassVariableId == null)
			return null;
		// Returns the remark entered for the field when the form was configured, or null when the
		// field no longer exists in the class.
		BizFieldImpl field = (BizFieldImpl) getBizClass().getBizField(bizFieldId);
		if (field != null) {
			return field.getDynaField().getCustomField().getRemark();
		}
		return null;
	}
}
