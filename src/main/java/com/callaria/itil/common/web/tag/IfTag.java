/*
 * Prints one of two fixed strings depending on a boolean expression evaluated on the Struts value
 * stack; the tag body is never output.
 */
package com.callaria.itil.common.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

public class IfTag extends StrutsBodyTagSupport {
	private String test = "";
	private String onFalse = "";
	private String onTrue = "";

	public void setOnFalse(String onFalse) {
		this.onFalse = onFalse;
	}

	public void setOnTrue(String onTrue) {
		this.onTrue = onTrue;
	}

	public void setTest(String test) {
		this.test = test;
	}

	@Override
	public int doEndTag() throws JspException {
		JspWriter out = this.pageContext.getOut();
		// The expression must evaluate to a Boolean. A null result fails unboxing inside the try
		// and is reported as a JspException, as is a failed write.
		Boolean test = (Boolean) super.findValue(this.test);
		try {
			if (test) {
				out.print(onTrue);
			} else {
				out.print(onFalse);
			}
		} catch (Exception e) {
			throw new JspException("处理IfTag时出错!", e);
		}
		return SKIP_BODY;
	}

}
