/*
 * Contract for filling %{name} placeholders in a template with supplied values.
 */
package com.callaria.itil.common.notify.support.parser;

import java.util.Map;

public interface ParseTemplate {
	
	public static final String TAG_SYNTAX = "\\%\\{[a-zA-Z]+?\\}";
	
	String parseTemplate(Map<String, Object> values, String template);
}
