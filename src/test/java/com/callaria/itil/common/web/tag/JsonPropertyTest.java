/*
 * Renders the json tag against a value stack holding one map whose text mixes a backslash, single
 * quotes, angle brackets and all three line-ending forms, and compares what the tag writes under
 * different escaping switches and defaults.
 */
package com.callaria.itil.common.web.tag;

import static org.junit.Assert.assertEquals;

import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The json tag's output: escaped to sit inside a script string literal. */
public class JsonPropertyTest {

	private String write(String expr, boolean singleLine, boolean escape, String defaultValue) {
		ValueStack stack = ValueStackFactory.getFactory().createValueStack();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("text", "a\\b 'c' <d>\r\ne\rf\ng");
		stack.push(data);
		JsonProperty tag = new JsonProperty(stack);
		tag.setValue(expr);
		tag.setDefault(defaultValue);
		tag.setEscape(escape);
		tag.setEscapeBackSlash(true);
		tag.setEscapeSingleQuote(true);
		tag.setSingleLine(singleLine);
		tag.setReplaceCRLF("\\r\\n");
		tag.setReplaceCR("\\r");
		tag.setReplaceLF("\\n");
		StringWriter out = new StringWriter();
		tag.start(out);
		return out.toString();
	}

	@Test
	public void escapesForAScriptString() {
		// With single-line and escape on, each line break becomes its two-character escape and the
		// angle brackets become entities; with both off, only the backslash and quotes are escaped
		// and the raw breaks stay.
		assertEquals("a\\\\b \\'c\\' &lt;d&gt;\\r\\ne\\rf\\ng", write("text", true, true, null));
		assertEquals("a\\\\b \\'c\\' <d>\r\ne\rf\ng", write("text", false, false, null));
		// A key missing from the stack writes the given default, or nothing at all when the
		// default is null.
		assertEquals("none", write("missing", true, true, "none"));
		assertEquals("", write("missing", true, true, null));
	}
}
