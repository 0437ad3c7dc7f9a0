/*
 * JSP tag front end for a JsonProperty Struts component: the tag only collects attributes, and the
 * component renders them. Struts calls getBean to create the component, then populateParams to
 * copy each collected attribute onto it before rendering.
 */
package com.callaria.itil.common.web.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * 
 * <i>json</i>标签处理类，多用于往控件中写入json数据
 * 
 * 
 */
public class JsonTag extends ComponentTagSupport {
	private static final long serialVersionUID = -5578711883234879115L;	
	private String defaultValue;
	private String value;
	/**
	 * All three escaping flags default to on.
	 */
	private boolean escape = true;
	private boolean escapeBackSlash = true;
	private boolean escapeSingleQuote = true;
	private boolean singleLine = false;
	/**
	 * The default replacements are the escape texts backslash-r-backslash-n, backslash-r and
	 * backslash-n, not the control characters themselves.
	 */
	private String replaceCRLF = "\\r\\n";
	private String replaceCR = "\\r";
	private String replaceLF = "\\n";

	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new JsonProperty(stack);
	}

	@Override
	protected void populateParams() {
		// The base attributes are applied first, then this tag's own values, including the
		// defaults for attributes the page left out.
		super.populateParams();

		// The cast holds because getBean only ever creates JsonProperty components.
		JsonProperty tag = ((JsonProperty) component);
		tag.setDefault(defaultValue);
		tag.setValue(value);
		tag.setEscape(escape);
		tag.setEscapeBackSlash(escapeBackSlash);
		tag.setEscapeSingleQuote(escapeSingleQuote);
		tag.setSingleLine(singleLine);
		tag.setReplaceCRLF(replaceCRLF);
		tag.setReplaceCR(replaceCR);
		tag.setReplaceLF(replaceLF);
	}

	/**
	 * 属性取不到时使用的默认值
	 */
	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * html escape the property
	 * 
	 */
	public void setEscape(boolean escape) {
		this.escape = escape;
	}
	

	public void setEscapeBackSlash(boolean escapeBackSlash) {
		this.escapeBackSlash = escapeBackSlash;
	}

	public void setEscapeSingleQuote(boolean escapeSingleQuote) {
		this.escapeSingleQuote = escapeSingleQuote;
	}

	/**
	 * Convenience attribute that sets both backslash and single-quote escaping to the same value,
	 * overwriting both individual flags.
	 */
	public void setEscapeJson(boolean escapeJson) {
		setEscapeBackSlash(escapeJson);
		setEscapeSingleQuote(escapeJson);
	}

	/**
	 * 要输出的属性表达式
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * 是否单行
	 */
	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}
	
	/**
	 *  用于替换回车换行符
	 */
	public void setReplaceCRLF(String replaceCRLF) {
		this.replaceCRLF = replaceCRLF;
	}
	
	/**
	 * 用于替换单个回车符
	 */
	public void setReplaceCR(String replaceCR) {
		this.replaceCR = replaceCR;
	}

	/**
	 * 用于替换单个换行符
	 */
	public void setReplaceLF(String replaceLF) {
		this.replaceLF = replaceLF;
	}
}
