/*
 * Struts component that, on start, evaluates the value expression on the value stack as a String.
 * It falls back to the default when the result is null, then writes the text after prepare applies
 * the enabled escapes. Nothing is written when both the result and the default are null. The
 * escape flags default to on, and singleLine defaults to off.
 */
package com.callaria.itil.common.web.tag;

import com.opensymphony.xwork2.util.TextUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.components.Component;

/**
 * json标签的组件：输出表达式的值（取不到时输出默认值），转义后可放进脚本的字符串中。
 */
public class JsonProperty extends Component {
	private static final Log logger = LogFactory.getLog(JsonProperty.class);

	private String defaultValue;
	private String value;
	private boolean escape = true;
	private boolean escapeBackSlash = true;
	private boolean escapeSingleQuote = true;
	private boolean singleLine = false;
	private String replaceCRLF;
	private String replaceCR;
	private String replaceLF;

	public JsonProperty(ValueStack stack) {
		super(stack);
	}

	public boolean start(Writer writer) {
		boolean result = super.start(writer);
		// Without a value attribute, the top of the stack is printed.
		String expr = value == null ? "top" : value;
		// With alt syntax on, %{name} is unwrapped to name before the lookup.
		if (altSyntax() && expr.startsWith("%{") && expr.endsWith("}"))
			expr = expr.substring(2, expr.length() - 1);
		String actualValue = (String) getStack().findValue(expr, String.class);
		try {
			if (actualValue != null)
				writer.write(prepare(actualValue));
			else if (defaultValue != null)
				writer.write(prepare(defaultValue));
		} catch (IOException e) {
			// Write failures are logged rather than rethrown, so the page keeps rendering.
			logger.info("Could not print out value '" + value + "'", e);
		}
		return result;
	}

	/** 先转义反斜杠和单引号，再替换换行（单行时），最后做HTML转义 */
	private String prepare(String s) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for each quote
		// is not doubled again: before HTML encoding, a'b becomes a\'b.
		if (escapeBackSlash)
			s = StringUtils.replace(s, "\\", "\\\\");
		if (escapeSingleQuote)
			s = StringUtils.replace(s, "'", "\\'");
		if (singleLine) {
			// CRLF is replaced first, so a Windows line end counts once rather than as a separate
			// CR and LF.
			s = StringUtils.replace(s, "\r\n", replaceCRLF);
			s = StringUtils.replace(s, "\r", replaceCR);
			s = StringUtils.replace(s, "\n", replaceLF);
		}
		// HTML encoding runs last, so characters such as < and & in the escaped text become
		// entities.
		return escape ? TextUtils.htmlEncode(s) : s;
	}

	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}

	public void setEscapeBackSlash(boolean escapeBackSlash) {
		this.escapeBackSlash = escapeBackSlash;
	}

	public void setEscapeSingleQuote(boolean escapeSingleQuote) {
		this.escapeSingleQuote = escapeSingleQuote;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	public void setReplaceCRLF(String replaceCRLF) {
		this.replaceCRLF = replaceCRLF;
	}

	public void setReplaceCR(String replaceCR) {
		this.replaceCR = replaceCR;
	}

	public void setReplaceLF(String replaceLF) {
		this.replaceLF = replaceLF;
	}
}
