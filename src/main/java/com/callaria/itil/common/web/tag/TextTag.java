/*
 * Writes a text looked up by name through LocaleEncodingSupportResourceBundle into the page.
 */
package com.callaria.itil.common.web.tag;

import com.callaria.itil.common.util.LocaleEncodingSupportResourceBundle;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 文本读取TAG
 * 
 * 
 */
public class TextTag extends TagSupport {
	String name;
	String defaults = null;
	
	@Override
	public int doEndTag() throws JspException {
		try {
			// Without a defaults attribute, the key itself is passed as the fallback value.
			String def = defaults == null ? name : defaults;
			String res = LocaleEncodingSupportResourceBundle.getText(name, def, false);
			pageContext.getOut().write(res);
		} catch (IOException e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDefaults(String defaults) {
		this.defaults = defaults;
	}
}
