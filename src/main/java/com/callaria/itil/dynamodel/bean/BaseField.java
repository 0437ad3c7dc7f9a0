/*
 * Turns each field-type definition marked builtin "Y" into a usage setting that is active and
 * shown in lists, in the configuration's order; each call builds new objects.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.dynamodel.logic.DynaModelContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基础字段：字段类型配置中内建（builtin="Y"）的类型。
 */
public class BaseField {
	/**
	 * 各基础字段的默认使用配置（有效、在列表中显示），fieldid为类型id。
	 */
	public static List<CustomFieldConf> getBaseFieldList() {
		List<CustomFieldConf> list = new ArrayList<CustomFieldConf>();
		for (Map<String, String> define : DynaModelContext.getSystemFieldsList()) {
			// Only an exact "Y" counts, so a missing attribute or a lowercase "y" skips the type.
			if (!"Y".equals(define.get("builtin")))
				continue;
			CustomFieldConf conf = new CustomFieldConf();
			conf.setFieldid(define.get("id"));
			conf.setActive("Y");
			conf.setListfield("Y");
			list.add(conf);
		}
		return list;
	}
}
