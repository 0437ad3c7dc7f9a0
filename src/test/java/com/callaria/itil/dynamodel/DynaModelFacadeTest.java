/*
 * Runs DynaModelFacadeImpl against an H2 database opened with the dynamodel map and script, and
 * once for the class creates four extension fields of the owner type Rota: a required text capped
 * at 10 characters, a number restricted to integers from 1 to 24 with default 8, a date, and a
 * select with two coded options. The tests build request-style parameter maps, extract dynamic
 * objects from them, save and reload them, and check conversion, validation, HTML rendering and
 * per-category field configuration. The fields are static and shared; the tests write to different
 * owner ids.
 */
package com.callaria.itil.dynamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.BaseField;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomFieldConf;
import com.callaria.itil.dynamodel.bean.CustomValidate;
import com.callaria.itil.dynamodel.bean.CustomValue;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.logic.DynaModelContext;
import com.callaria.itil.dynamodel.logic.internal.DynaModelFacadeImpl;
import com.callaria.itil.dynamodel.view.HTMLRender;
import com.callaria.test.H2Maps;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** Extension fields of the dynamic model through the shipped map on H2, with the shipped field types. */
public class DynaModelFacadeTest {
	private static DynaModelFacadeImpl facade = new DynaModelFacadeImpl();
	private static CustomField duty, hours, day, shift;

	@BeforeClass
	public static void setUp() throws Exception {
		facade.setSqlMapClient(H2Maps.open("dynamodel", "dynamodel.sql"));
		// Must run after the sql map client is set and before any other facade call.
		facade.afterPropertiesSet();
		duty = field("duty", "text", "值班人");
		duty.setRequired("1");
		duty.setMaxLength(10);
		facade.createCustomField(duty, null);
		hours = field("hours", "number", "时长");
		hours.setDefaultValue("8");
		CustomValidate range = new CustomValidate();
		range.setDataType("integer");
		range.setMin("1");
		range.setMax("24");
		facade.createCustomField(hours, range);
		day = field("day", "date", "日期");
		facade.createCustomField(day, null);
		shift = field("shift", "select", "班次");
		// The option list follows the key options and the model's key-value separator, as
		// code:label pairs; the stored value is the code and the label is what gets shown.
		shift.setConfigParam("options" + DynaModelContext.sep_keyValue + "d:白班,n:夜班");
		facade.createCustomField(shift, null);
	}

	private static CustomField field(String code, String type, String label) {
		CustomField f = new CustomField();
		f.setOwnerType("Rota");
		f.setCode(code);
		f.setType(type);
		f.setLabel(label);
		return f;
	}

	/**
	 * Mimics a servlet parameter map: names and values alternate, and each value is wrapped in a
	 * one-element String array; an odd count would throw ArrayIndexOutOfBoundsException on the
	 * last name.
	 */
	private static Map<String, Object> params(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], new String[] { (String) kv[i + 1] });
		return m;
	}

	/**
	 * Returns null both when the object lacks the field and when its value is null.
	 */
	private static Object value(DynaObject obj, CustomField f) {
		for (DynaField df : obj.getFields())
			if (df.getId().equals(f.getId()))
				return df.getValue();
		return null;
	}

	@Test
	public void requestValuesAreConvertedStoredAndShown() throws Exception {
		StringBuilder order = new StringBuilder();
		for (Object f : facade.listCustomField("Rota"))
			order.append(((CustomField) f).getCode()).append(' ');
		// The listing keeps creation order, which the index-based lookups below rely on.
		assertEquals("duty hours day shift ", order.toString());
		try {
			facade.createCustomField(field("duty", "text", "again"), null);
			fail("a code is unique within its model");
		} catch (ApplicationInformUncheckedException expected) {
		}

		// parameters are named by field id or by code; only the fields present are taken
		DynaObject obj = facade.extractFromRequest("Rota", "r1",
				params(duty.getId(), "Zhang", "hours", "8", day.getId(), "2024-05-01 08:30", "shift", "n"));
		// All four fields are taken because each was present in the parameters, whether named by
		// id or by code.
		assertEquals(4, obj.getFields().size());
		facade.saveDynaObject(obj);
		DynaObject loaded = facade.loadDynaObject("Rota", "r1");
		assertEquals("Zhang", value(loaded, duty));
		// compareTo rather than equals, because BigDecimal.equals also compares scale, so 8 and
		// 8.00 would differ.
		assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) value(loaded, hours)));
		assertEquals(DateUtils.parseDate("2024-05-01 08:30", new String[] { "yyyy-MM-dd HH:mm" }), value(loaded, day));
		// Index 3 is the select field given the creation order; its display value maps the code n
		// to its label.
		assertEquals("夜班", loaded.getFields().get(3).getDisplayValue());
		assertEquals("Zhang", facade.loadFieldCompontsByTicket("Rota", "r1").get(duty.getId()).getField().getVal());

		// without the model, the parameter names (field ids) find the fields
		DynaObject partial = facade.extractFromRequest(null, "r1", params(hours.getId(), "9"));
		assertEquals("Rota", partial.getOwnerType());
		facade.saveDynaObject(partial);
		assertEquals(0, new BigDecimal("9").compareTo((BigDecimal) value(facade.loadDynaObject("Rota", "r1"), hours)));
		// The partial save touched only hours, so the text saved before is still there.
		assertEquals("Zhang", value(facade.loadDynaObject("Rota", "r1"), duty));

		// saveExtAttrsValues takes names of the form id!type and reads the owner from billId.
		Map<String, Object> rota = params(duty.getId() + "!text", "Li");
		rota.put("billId", "r2");
		facade.saveExtAttrsValues(rota);
		assertEquals("Li", value(facade.loadDynaObject("Rota", "r2"), duty));
		// A fresh object for the model carries each field's default, here hours at 8.
		assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) value(facade.createDynaObjectWithDefaultValue("Rota"), hours)));

		// The edit control's name is the given prefix followed by the field id.
		String html = (String) HTMLRender.getInstance().renderEdit("_DimRunId_[7]_", loaded.getFields().get(3));
		assertTrue(html, html.contains("name=\"_DimRunId_[7]_" + shift.getId() + "\""));
		assertTrue(html, html.contains("<option value=\"n\" selected=\"selected\">夜班</option>"));
		CustomValue owner = new CustomValue();
		owner.setOwnerType("Rota");
		owner.setOwnerId("r1");
		String query = facade.loadQueryHtmlComponts(owner).get(duty.getId());
		assertTrue(query, query.contains("name=\"extAttrs['" + duty.getId() + "']\" value=\"Zhang\""));
	}

	@Test
	public void valuesBreakingTheFieldRulesAreRefused() {
		// Each row holds a field id, a value and a fragment of the expected message: not a number,
		// above the max of 24, not an integer, empty for a required field, and 11 characters
		// against a limit of 10.
		String[][] bad = { { hours.getId(), "abc", "不是有效的数字" }, { hours.getId(), "25", "不能大于24" },
				{ hours.getId(), "8.5", "必须是整数" }, { duty.getId(), "", "不能为空" }, { duty.getId(), "12345678901", "不能超过10个字符" } };
		for (String[] b : bad) {
			try {
				facade.saveDynaObject(facade.extractFromRequest("Rota", "r3", params(b[0], b[1])));
				fail(b[1] + " is refused");
			} catch (ApplicationInformUncheckedException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(b[2]));
			}
		}
		// None of the refused saves stored anything for owner r3.
		assertTrue(facade.loadFieldCompontsByTicket("Rota", "r3").get(hours.getId()).getField().getVal() == null);

		CustomField extra = field("note", "textarea", "备注");
		facade.createCustomField(extra, null);
		facade.saveDynaObject(facade.extractFromRequest("Rota", "r3", params("note", "long text")));
		// Once the field is removed, owner r3 loads with the four original fields only, even
		// though a value was saved for the removed one.
		facade.removeCustomField(extra);
		assertNull(facade.loadcustomField(extra));
		assertEquals(4, facade.loadDynaObject("Rota", "r3").getFields().size());
	}

	@Test
	public void fieldUseIsConfiguredPerCategoryForExtensionAndBaseFields() {
		assertEquals("flowNo", BaseField.getBaseFieldList().get(0).getFieldid());
		CustomFieldConf ext = conf(duty.getId(), "N");
		CustomFieldConf base = conf("flowNo", "Y");
		// One extension field and one base field are configured for the Rota category; the second
		// call saves the extension field's config again with listfield changed.
		facade.saveOrUpdateCustomFieldConfig(Arrays.asList(ext, base));
		ext.setListfield("Y");
		facade.saveOrUpdateCustomFieldConfig(Arrays.asList(ext));
		assertEquals(1, facade.listCustomFieldConfig("Rota", "Y").size());
		assertEquals("Y", facade.listCustomFieldConfig("Rota", "Y").get(0).getListfield());
		assertEquals("flowNo", facade.listCustomFieldConfig("Rota", "N").get(0).getFieldid());
	}

	private static CustomFieldConf conf(String fieldid, String listfield) {
		CustomFieldConf c = new CustomFieldConf();
		c.setCicategory("Rota");
		c.setFieldid(fieldid);
		c.setActive("Y");
		c.setListfield(listfield);
		return c;
	}
}
