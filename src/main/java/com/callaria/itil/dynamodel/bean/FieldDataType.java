/*
 * Describes one configured field type through its attribute map and turns values of that type into
 * display text, initial values and HTML. DynaModelContext creates one instance per type element
 * and calls setDefine once; before that the map is empty and every getter returns null. Options
 * come from a registered data provider first, otherwise from business codes and the options
 * parameter combined. toHtml builds a FreeMarker model and processes field.ftl; the related-value
 * hooks do nothing here and return an empty list.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.common.util.TypeConvertUtil;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.logic.dataprovider.DataProvider;
import com.callaria.itil.dynamodel.logic.dataprovider.DataProviderFactory;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 字段类型：由DynaModelContext按字段类型配置（fieldTypes.xml的一个type元素）建立，
 * 子类改写值的显示、初始值及关联值的保存。
 * 选项类字段的选项取自配置参数dataProvider（数据提供者id）或options（"值:名称,值:名称"）。
 */
public class FieldDataType {
	private static final Log logger = LogFactory.getLog(FieldDataType.class);

	/**
	 * Shared by every instance; templates are loaded from the classpath folder below and read as
	 * UTF-8.
	 */
	private static final Configuration FM_CONFIG = new Configuration();
	static {
		FM_CONFIG.setClassForTemplateLoading(FieldDataType.class, "/com/callaria/itil/dynamodel/view");
		FM_CONFIG.setDefaultEncoding("UTF-8");
	}

	private Map<String, String> define = Collections.emptyMap();

	public void setDefine(Map<String, String> define) {
		this.define = define;
	}

	public String getId() {
		return define.get("id");
	}

	public String getName() {
		return define.get("name");
	}

	public String getJavaDataType() {
		return define.get("javaDataType");
	}

	/** 比较符id，逗号分隔 */
	public String getSupportComparators() {
		return define.get("supportComparators");
	}

	/** 查询时值的SQL形式，$value$处为值，没有时为null */
	public String getSqlValFormat() {
		return define.get("sqlValFormat");
	}

	/** 只用于显示、不存值的类型 */
	public boolean isDummy() {
		return "true".equals(define.get("dummy"));
	}

	/**
	 * 业务表中该类型字段的列类型；dbType有单独配置（dbDataType.数据库类型）时用它。
	 */
	public String getDbDataType(String dbType) {
		// Example: for dbType "oracle" it reads dbDataType.oracle, and falls back to plain
		// dbDataType when that attribute is absent or dbType is null.
		String type = dbType == null ? null : define.get("dbDataType." + dbType);
		return type == null ? define.get("dbDataType") : type;
	}

	/**
	 * 值的显示文本：null为空串，选项值换成选项名（多个值以逗号分隔），日期为yyyy-MM-dd HH:mm。
	 */
	public String convertToDispValue(CustomField field, Object value) {
		// A null text ends here with an empty string, so no options are loaded for empty values.
		String text = TypeConvertUtil.convertValueToString(value);
		if (text == null)
			return "";
		Map<String, String> options = getOptions(new DynaField(field));
		if (options.isEmpty())
			return text;
		List<String> labels = new ArrayList<String>();
		// Example: value "1,3" with options 1→High and 2→Low gives "High,3", keeping values that
		// have no option.
		for (String v : StringUtils.split(text, ',')) {
			String label = options.get(v);
			labels.add(label == null ? v : label);
		}
		return StringUtils.join(labels, ',');
	}

	/**
	 * 新对象上该字段的初始值：默认值按类型转换，不能转换时为null。
	 */
	public Object initValue(DynaField field) {
		try {
			// An unconvertible default yields null with a warning; an IllegalStateException from a
			// bad javaDataType is caught here too and also yields null.
			return TypeConvertUtil.convertValueToObject(field.getDefaultValue(), javaType());
		} catch (Exception e) {
			logger.warn("字段" + field.getCode() + "的默认值" + field.getDefaultValue() + "不能转换为" + getJavaDataType());
			return null;
		}
	}

	/** 值存在别处（关联表）的类型保存值，默认不做什么 */
	public void saveFieldValue(String ownerId, Map value) {
	}

	/**
	 * Returns the shared immutable empty list; toHtml uses it when no temporary value exists and
	 * an ownerId is given.
	 */
	public List getFieldValues(String ownerId) {
		return Collections.EMPTY_LIST;
	}

	public void deleteFieldValue(String ownerId) {
	}

	/**
	 * 值的Java类型，由javaDataType配置决定。
	 */
	public Class javaType() {
		try {
			// Looked up by name on every call; a null javaDataType makes Class.forName throw
			// NullPointerException, which is not caught here.
			return Class.forName(getJavaDataType());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("字段类型" + getId() + "的javaDataType配置错误：" + getJavaDataType());
		}
	}

	/**
	 * 选项：配置参数dataProvider给出的数据提供者的数据，或bizName给出的业务编码（全部层级，按全称），或options参数，都没有时为空。
	 */
	public Map<String, String> getOptions(DynaField field) {
		Map<String, String> conf = field.getConfigParam();
		String providerId = conf.get("dataProvider");
		// A data provider wins outright: bizName and options are ignored and its map is returned
		// as is, and an unknown provider id throws instead of falling back.
		if (StringUtils.isNotEmpty(providerId)) {
			DataProvider provider = DataProviderFactory.getProvider(providerId);
			if (provider == null)
				throw new ApplicationInformUncheckedException("找不到数据提供者：" + providerId);
			return provider.getDataMap();
		}
		Map<String, String> options = new LinkedHashMap<String, String>();
		// Business codes go in first, then options entries; a value present in both keeps its
		// first position but takes the options label.
		if (StringUtils.isNotEmpty(conf.get("bizName"))) {
			BizCodeBean type = new BizCodeBean();
			type.setDsBusinessName(conf.get("bizName"));
			for (BizCodeBean code : BizCodeFacadeMgr.getInstance().getBizCodeFacade().getAllChildsBizCodes(type))
				options.put(code.getId(), code.getFullLabel());
		}
		String text = conf.get("options");
		if (StringUtils.isNotEmpty(text)) {
			for (String option : StringUtils.split(text, ',')) {
				int pos = option.indexOf(':');
				// Example: "1:Open,2:Closed,3" maps 1→Open, 2→Closed and 3→3; only the first colon
				// splits, so "a:b:c" maps a→b:c.
				options.put(pos < 0 ? option : option.substring(0, pos), pos < 0 ? option : option.substring(pos + 1));
			}
		}
		return options;
	}

	/**
	 * 按呈现方式（edit、view、query、hidden）生成字段的HTML。config中可有renderNamePrefix（参数名前缀）、
	 * alias（代替字段id的参数名）及ownerId（对象id，取关联值用）。
	 */
	public String toHtml(String renderMode, DynaField field, Object value, Map config) {
		Map<String, Object> model = new HashMap<String, Object>();
		// Without config there is neither prefix nor alias, so the input name is just the field
		// id; query rendering passes alias extAttrs['id'] instead.
		String prefix = config == null || config.get("renderNamePrefix") == null ? "" : (String) config.get("renderNamePrefix");
		String alias = config == null ? null : (String) config.get("alias");
		String text = TypeConvertUtil.convertValueToString(value);
		model.put("mode", renderMode);
		model.put("field", field);
		model.put("name", prefix + (alias == null ? field.getId() : alias));
		model.put("value", text == null ? "" : text);
		model.put("values", text == null ? Collections.EMPTY_LIST : Arrays.asList(StringUtils.split(text, ',')));
		// the types' display values take a value (a user or range field's of none failed a new ticket's form)
		model.put("displayValue", text == null ? "" : convertToDispValue(field.getCustomField(), value));
		model.put("viewType", define.get("genericViewType"));
		model.put("options", new ArrayList<Map.Entry<String, String>>(getOptions(field).entrySet()));
		// Related records come first from the temporary map keyed by the value text, then from
		// getFieldValues for ownerId, which gives an empty list in this base type.
		List related = text == null ? null : CustomField.getTempValue(text);
		if (related == null && config != null && config.get("ownerId") != null)
			related = getFieldValues((String) config.get("ownerId"));
		model.put("related", related == null ? Collections.EMPTY_LIST : related);
		try {
			// Template and processing errors are wrapped together with the field label, so callers
			// see a single unchecked exception type.
			Template tpl = FM_CONFIG.getTemplate("field.ftl");
			StringWriter sw = new StringWriter();
			tpl.process(model, sw);
			return sw.toString();
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("呈现字段" + field.getLabel() + "出错：" + e.getMessage(), e);
		}
	}
}
