/*
 * Stores field definitions, usage settings and per-object values through iBatis statements in the
 * dynamodel namespace, and converts between stored rows and DynaObject values. Field reads go
 * through selectFields, which serves listing, lookup by id and parameter searches according to the
 * keys in the parameter map. Saving an object validates every value-storing field before writing
 * any, then replaces each field's row by a delete followed by an insert. Request and form entry
 * points convert raw parameters to the field's Java type before saving.
 */
package com.callaria.itil.dynamodel.logic.internal;

import com.callaria.common.util.TypeConvertUtil;
import com.callaria.common.util.UUID;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomFieldBean;
import com.callaria.itil.dynamodel.bean.CustomFieldConf;
import com.callaria.itil.dynamodel.bean.CustomValidate;
import com.callaria.itil.dynamodel.bean.CustomValue;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.bean.DynaFieldMetaData;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.bean.DynaObjectMetaData;
import com.callaria.itil.dynamodel.logic.DynaModelContext;
import com.callaria.itil.dynamodel.logic.DynaModelServiceFacade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 扩展字段定义存于itil_custom_field，各对象的值存于itil_custom_value（每个对象每个字段一行，
 * 按字段类型的valColumn存入相应的列），使用配置存于itil_custom_field_conf（iBatis命名空间dynamodel）。
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class DynaModelFacadeImpl extends SqlMapClientDaoSupport implements DynaModelFacade, DynaModelServiceFacade {
	private static final String NS = "dynamodel.";

	// An optional minus sign, then digits; matches() requires the whole text, so "12.0" and " 12"
	// fail the integer rule.
	private static final Pattern INTEGER = Pattern.compile("-?\\d+");

	private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}");

	/* ---------------- 字段定义 ---------------- */

	public List listCustomField(String ownerType) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ownerType", ownerType);
		// Returns whatever rows selectFields gives for the ownerType key; the same statement also
		// serves id lookups and parameter searches.
		return getSqlMapClientTemplate().queryForList(NS + "selectFields", param);
	}

	public List<CustomField> listCustomFieldByParamsAndBType(String param, String ownerType) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("ownerType", ownerType);
		p.put("configParam", param);
		return getSqlMapClientTemplate().queryForList(NS + "selectFields", p);
	}

	public CustomField loadcustomField(CustomField customField) {
		return loadField(customField.getId());
	}

	private CustomField loadField(String id) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		// Null when no field has that id; extractFromRequest and saveExtAttrsValues skip such
		// keys.
		return (CustomField) getSqlMapClientTemplate().queryForObject(NS + "selectFields", param);
	}

	public void createCustomField(CustomField field, CustomValidate validate) {
		if (StringUtils.isEmpty(field.getOwnerType()) || StringUtils.isEmpty(field.getCode()))
			throw new ApplicationInformUncheckedException("扩展字段的扩展模型和代码不能为空！");
		checkType(field);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ownerType", field.getOwnerType());
		param.put("code", field.getCode());
		// A count above zero rejects the field before any id or sequence is assigned, so the
		// passed object is left unchanged.
		if ((Integer) getSqlMapClientTemplate().queryForObject(NS + "countCode", param) > 0)
			throw new ApplicationInformUncheckedException("字段代码" + field.getCode() + "已存在！");
		if (StringUtils.isEmpty(field.getId()))
			field.setId(UUID.getUUID());
		if (validate != null)
			field.setValidate(validate);
		// Seq 0 means append: if selectMaxSeq returns 7 for the model the new field gets 8; any
		// non-zero seq, even a negative one, is kept.
		if (field.getSeq() == 0)
			field.setSeq((Integer) getSqlMapClientTemplate().queryForObject(NS + "selectMaxSeq", field.getOwnerType()) + 1);
		getSqlMapClientTemplate().insert(NS + "insertField", field);
	}

	public void updateCustomField(CustomField field, CustomValidate validate) {
		// Same type check as create, but no code uniqueness check and no id or seq defaults; a
		// null validate keeps the rule already on the field object.
		checkType(field);
		if (validate != null)
			field.setValidate(validate);
		getSqlMapClientTemplate().update(NS + "updateField", field);
	}

	private void checkType(CustomField field) {
		try {
			DynaModelContext.getFieldType(field.getType());
		} catch (IllegalArgumentException e) {
			throw new ApplicationInformUncheckedException("不支持的字段类型：" + field.getType());
		}
	}

	// Value rows and usage-setting rows of the field are deleted before the definition row itself.
	public void removeCustomField(CustomField field) {
		getSqlMapClientTemplate().delete(NS + "deleteValuesOfField", field.getId());
		getSqlMapClientTemplate().delete(NS + "deleteConfsOfField", field.getId());
		getSqlMapClientTemplate().delete(NS + "deleteField", field.getId());
	}

	/* ---------------- 使用配置 ---------------- */

	public List<CustomFieldConf> listCustomFieldConfig(String cicategory, String extend) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cicategory", cicategory);
		param.put("extend", extend);
		return getSqlMapClientTemplate().queryForList(NS + "selectConfs", param);
	}

	public void saveOrUpdateCustomFieldConfig(List<CustomFieldConf> confs) {
		for (CustomFieldConf conf : confs) {
			// update returns the affected row count; zero means no setting existed for this
			// category and field, so one is inserted.
			if (getSqlMapClientTemplate().update(NS + "updateConf", conf) == 0)
				getSqlMapClientTemplate().insert(NS + "insertConf", conf);
		}
	}

	/* ---------------- 对象的值 ---------------- */

	public DynaObjectMetaData loadDynaObjectMetaData(String ownerType) {
		List<DynaFieldMetaData> mds = new ArrayList<DynaFieldMetaData>();
		for (Object f : listCustomField(ownerType))
			mds.add(new DynaFieldMetaData((CustomField) f));
		return new DynaObjectMetaData(ownerType, mds);
	}

	public DynaObject loadDynaObject(String ownerType, String ownerId) {
		// Starting from the definitions means every field of the model appears, with a null value
		// when no row exists for it.
		List<DynaField> fields = loadDynaObjectMetaData(ownerType).buildDynaObject().getFields();
		Map<String, Map<String, Object>> rows = new HashMap<String, Map<String, Object>>();
		// Rows are keyed by fieldId, so if two rows share a field the later one wins; each field
		// then reads only its type's valColumn from its row.
		for (Object row : getSqlMapClientTemplate().queryForList(NS + "selectValues", ownerId))
			rows.put((String) ((Map) row).get("fieldId"), (Map) row);
		for (DynaField df : fields) {
			Map<String, Object> row = rows.get(df.getId());
			if (row != null)
				df.setValue(row.get(df.getValColumn()));
		}
		return new DynaObject(ownerType, ownerId, fields);
	}

	public DynaObject createDynaObjectWithDefaultValue(String ownerType) {
		DynaObject obj = loadDynaObjectMetaData(ownerType).buildDynaObject();
		// Each field's type computes the value from its default; an unconvertible default becomes
		// null rather than failing creation.
		for (DynaField df : obj.getFields())
			df.setValue(df.getFieldDataType().initValue(df));
		return obj;
	}

	public DynaObject extractFromRequest(String ownerType, String ownerId, Map params) {
		List<DynaField> fields = new ArrayList<DynaField>();
		// Without ownerType every parameter name is tried as a field id and non-matching names are
		// skipped; the owner type comes from the first matched field in the map's iteration order,
		// and stays blank when none match.
		if (StringUtils.isEmpty(ownerType)) {
			for (Iterator it = params.keySet().iterator(); it.hasNext();) {
				CustomField cf = loadField((String) it.next());
				if (cf != null)
					fields.add(new DynaField(cf));
			}
			if (!fields.isEmpty())
				ownerType = fields.get(0).getCustomField().getOwnerType();
		} else
			fields = loadDynaObjectMetaData(ownerType).buildDynaObject().getFields();

		List<DynaField> extracted = new ArrayList<DynaField>();
		for (DynaField df : fields) {
			// The id takes precedence when both id and code are present; fields with neither are
			// left out, so when saved they keep their stored values.
			String key = params.containsKey(df.getId()) ? df.getId() : df.getCode();
			if (!params.containsKey(key))
				continue;
			df.setValue(convert(df, params.get(key)));
			extracted.add(df);
		}
		return new DynaObject(ownerType, ownerId, extracted);
	}

	/** 参数值（字符串数组时以逗号连接）转为字段类型的值 */
	private Object convert(DynaField df, Object raw) {
		// Example: a posted array {"a","b"} becomes "a,b" before conversion; any conversion
		// failure, including an unloadable javaDataType, becomes a message naming the field and
		// its type.
		String text = raw instanceof String[] ? StringUtils.join((String[]) raw, ",") : raw == null ? null : raw.toString();
		try {
			return TypeConvertUtil.convertValueToObject(text, df.getFieldDataType().javaType());
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("「" + df.getLabel() + "」的值“" + text + "”不是有效的"
					+ df.getFieldDataType().getName() + "！");
		}
	}

	public void saveDynaObject(DynaObject dynaObject) {
		if (StringUtils.isEmpty(dynaObject.getOwnerId()))
			throw new IllegalArgumentException("保存扩展字段值时对象id不能为空！");
		for (DynaField df : dynaObject.getFields()) {
			if (!df.getFieldDataType().isDummy())
				validate(df);
		}
		for (DynaField df : dynaObject.getFields()) {
			if (df.getFieldDataType().isDummy())
				continue;
			Map<String, Object> row = new HashMap<String, Object>();
			// The owner type comes from each field's definition, not from the object, so objects
			// with a null owner type, as built by saveExtAttrsValues, still store it.
			row.put("ownerType", df.getCustomField().getOwnerType());
			row.put("ownerId", dynaObject.getOwnerId());
			row.put("fieldId", df.getId());
			// The old row is always deleted; a null or empty value stops here, which is how a
			// field gets cleared.
			getSqlMapClientTemplate().delete(NS + "deleteValue", row);
			if (df.getValue() == null || "".equals(df.getValue()))
				continue;
			row.put("column", df.getValColumn());
			row.put("value", df.getValue());
			getSqlMapClientTemplate().insert(NS + "insertValue", row);
		}
	}

	/**
	 * 必填、最大长度及校验规则（string的min/max为长度，integer、number的为取值范围，email为格式）。
	 */
	private void validate(DynaField df) {
		String text = TypeConvertUtil.convertValueToString(df.getValue());
		String label = "「" + df.getLabel() + "」";
		// An empty value passes every rule unless the field is required.
		if (StringUtils.isEmpty(text)) {
			if (df.isRequired())
				throw new ApplicationInformUncheckedException(label + "不能为空！");
			return;
		}
		// maxLength counts characters of the text form; a limit of 5 rejects "abcdef".
		if (df.getMaxLength() > 0 && text.length() > df.getMaxLength())
			throw new ApplicationInformUncheckedException(label + "不能超过" + df.getMaxLength() + "个字符！");
		CustomValidate v = df.getCustomField().getValidate();
		if (v == null || StringUtils.isEmpty(v.getDataType()))
			return;
		String type = v.getDataType().toLowerCase();
		BigDecimal measured;
		// For integer, "-12" passes the pattern and becomes the measured value; for number, "1e3"
		// is accepted by BigDecimal and measured as 1000.
		if ("integer".equals(type) || "number".equals(type)) {
			if ("integer".equals(type) && !INTEGER.matcher(text).matches())
				throw new ApplicationInformUncheckedException(label + "必须是整数！");
			try {
				measured = new BigDecimal(text);
			} catch (NumberFormatException e) {
				throw new ApplicationInformUncheckedException(label + "必须是数字！");
			}
		} else if ("email".equals(type)) {
			if (!EMAIL.matcher(text).matches())
				throw new ApplicationInformUncheckedException(label + "不是有效的电子邮件地址！");
			return;
		} else
			measured = new BigDecimal(text.length());
		String what = "string".equals(type) ? "长度" : "值";
		// Bounds are parsed on each call; a non-numeric min or max throws NumberFormatException
		// rather than a user message.
		if (StringUtils.isNotEmpty(v.getMin()) && measured.compareTo(new BigDecimal(v.getMin())) < 0)
			throw new ApplicationInformUncheckedException(label + "的" + what + "不能小于" + v.getMin() + "！");
		if (StringUtils.isNotEmpty(v.getMax()) && measured.compareTo(new BigDecimal(v.getMax())) > 0)
			throw new ApplicationInformUncheckedException(label + "的" + what + "不能大于" + v.getMax() + "！");
	}

	public void removeDynaObject(String ownerId) {
		getSqlMapClientTemplate().delete(NS + "deleteValuesOfOwner", ownerId);
	}

	public Map<String, CustomFieldBean> loadFieldCompontsByTicket(String ownerType, String ownerId) {
		Map<String, CustomFieldBean> map = new LinkedHashMap<String, CustomFieldBean>();
		for (DynaField df : loadDynaObject(ownerType, ownerId).getFields()) {
			CustomField cf = df.getCustomField();
			// Each definition gets the owner id and the loaded value; the linked map keeps the
			// model's field order.
			cf.setOwnerId(ownerId);
			cf.setVal(df.getValue());
			CustomFieldBean bean = new CustomFieldBean();
			bean.setField(cf);
			map.put(cf.getId(), bean);
		}
		return map;
	}

	public Map<String, String> loadQueryHtmlComponts(CustomValue value) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (DynaField loaded : loadDynaObject(value.getOwnerType(), value.getOwnerId()).getFields())
			values.put(loaded.getId(), loaded.getValue());
		Map<String, String> html = new LinkedHashMap<String, String>();
		// Only non-hidden, value-storing fields get inputs; fields without a stored row get a null
		// value and render empty.
		for (DynaFieldMetaData md : loadDynaObjectMetaData(value.getOwnerType()).getConditionFieldsMetaData()) {
			DynaField df = md.buildDynaField();
			df.setValue(values.get(df.getId()));
			Map<String, Object> config = new HashMap<String, Object>();
			// The input name becomes extAttrs['id'], and ownerId lets the type fetch related
			// records.
			config.put("alias", "extAttrs['" + df.getId() + "']");
			config.put("ownerId", value.getOwnerId());
			html.put(df.getId(), df.getFieldDataType().toHtml("query", df, df.getValue(), config));
		}
		return html;
	}

	public void saveExtAttrsValues(Map values) {
		Object billId = values.get("billId");
		// billId may arrive as a request array or as a single string; only the first array element
		// is used.
		String ownerId = billId instanceof String[] ? ((String[]) billId)[0] : (String) billId;
		List<DynaField> fields = new ArrayList<DynaField>();
		for (Iterator it = values.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			int pos = key.indexOf('!');
			// Only keys shaped "fieldId!type" carry field values; the part after the ! is not
			// used, since the type comes from the loaded definition.
			if (pos < 0)
				continue;
			CustomField cf = loadField(key.substring(0, pos));
			if (cf == null)
				continue;
			DynaField df = new DynaField(cf);
			df.setValue(convert(df, values.get(key)));
			fields.add(df);
		}
		// The owner type is null here; each stored row takes its owner type from its field
		// definition instead.
		saveDynaObject(new DynaObject(null, ownerId, fields));
	}
}
