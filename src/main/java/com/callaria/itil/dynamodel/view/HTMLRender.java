/*
 * Produces a field's edit markup by asking the field's own data type to render it, through one
 * shared instance since the renderer keeps no state.
 */
package com.callaria.itil.dynamodel.view;

import com.callaria.itil.dynamodel.bean.DynaField;

import java.util.HashMap;
import java.util.Map;

/**
 * 以HTML呈现扩展字段（见FieldDataType.toHtml）。
 */
public class HTMLRender implements Render {
	private static final HTMLRender instance = new HTMLRender();

	private HTMLRender() {
	}

	public static HTMLRender getInstance() {
		return instance;
	}

	public Object renderEdit(String namePrefix, DynaField field) {
		Map<String, Object> config = new HashMap<String, Object>();
		// The prefix travels in the config map under this key; per Render, form parameter names
		// are this prefix plus the field name.
		config.put("renderNamePrefix", namePrefix);
		return field.getFieldDataType().toHtml("edit", field, field.getValue(), config);
	}
}
