/*
 * Holds one workflow transition as shown in the ticket UI: its code, its display name, the
 * elements and script that gate submission, a BeanShell script that decides visibility, an icon
 * class and assignment info. The long constructor builds an instance from raw configuration
 * strings, while the setters normalise values set later. isViewable runs the visibility script for
 * each ticket against the current user, the ticket context and a value from the Struts2 value
 * stack. copy returns a shallow clone, so one use can change its fields without touching the
 * shared instance.
 */
package com.callaria.itil.ticket.view.uicontrol;

import bsh.Interpreter;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.AssignInfo;
import com.callaria.itil.ticket.bean.TicketContext;
import com.opensymphony.xwork2.ActionContext;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings( { "serial" })
public class UIMap implements Cloneable {
	private static final Log log = LogFactory.getLog(UIMap.class);
	// An entry starting with this marker sets the prefix that setRequiredElements puts before
	// every following element entry, until the next marker.
	private static final String PREFIX_ELEMENT = "prefix:";
	private String transition;
	private String transitionName;
	private String[] requiredElements;
	private String requiredScript;
	private String iconStyleClass;
	private String noProcessSuggestion;
	private String viewableScript;
	//是否忽略输入类自定义元素的输入校验，类似于视图控件中的validate属性，没有校验则，直接忽略，参数为true时，则忽略，false则相反
	private boolean ignoreInputValidation = false;
	private AssignInfo assignInfo;

	public UIMap() {
	}

	public UIMap(String transition) {
		this.transition = transition;
	}

	public UIMap(String transition, String transitionName) {
		// These shorter constructors leave requiredElements, requiredScript and viewableScript
		// null; only the configuration constructor and setRequiredScript supply the default
		// script.
		this(transition, transitionName, null, false);
	}

	public UIMap(String transition, String transitionName, boolean isNode) {
		this(transition, transitionName, null, isNode);
	}

	public UIMap(String transition, String transitionName, AssignInfo assignInfo) {
		this(transition, transitionName, assignInfo, false);
	}

	public UIMap(String transition, String transitionName,
			AssignInfo assignInfo, boolean isNode) {
		this.transition = transition;
		this.transitionName = transitionName;
		this.assignInfo = assignInfo;
	}
	
	/**
	 * 用于解析配置信息的构造方法。
	 */
	public UIMap(String transition, String transitionName,
			boolean noProcessSuggestion, String requiredElements,
			String iconStyleClass, String rscript, String vscript, boolean ignoreInputValidation,
			AssignInfo assignInfo, boolean isNode) {
		this.transition = transition;
		this.transitionName = transitionName;
		this.assignInfo = assignInfo;
		// Stored as the text true or false, to match the String setter.
		this.noProcessSuggestion = noProcessSuggestion ? "true" : "false";

		// Splits on commas only, without trimming; a transition without required elements (such as
		// JWUtils.TRANS_DEFAULT) has none. The prefix handling in setRequiredElements is not
		// applied on this path.
		if (requiredElements != null)
			this.requiredElements = requiredElements.split(",");
		this.iconStyleClass = iconStyleClass;

		// make sure rscript not null
		if (rscript != null && !rscript.equals(""))
			this.requiredScript = rscript;
		else
			this.requiredScript = "if(!@validate) return false;";

		this.viewableScript = vscript;
		this.setIgnoreInputValidation(ignoreInputValidation);
	}

	/**
	 * 复制一份（各字段只被整体替换，浅复制即可）
	 */
	public UIMap copy() {
		try {
			// Object.clone copies fields by reference, so the copy shares the requiredElements
			// array until setRequiredElements replaces it with a new one.
			return (UIMap) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String[] getRequiredElements() {
		return requiredElements;
	}

	// A null or empty array leaves the current elements unchanged. Entries are trimmed; marker
	// entries are dropped and set the prefix for later entries, and an empty marker resets it.
	// Example: {"prefix:a.", " b", "c", "prefix:", "d"} gives {"a.b", "a.c", "d"}. A null entry
	// throws NullPointerException.
	public void setRequiredElements(String[] _requiredElements) {
		if (_requiredElements == null || _requiredElements.length == 0)
			return;

		// Sized to the input as an upper bound; len counts the kept entries, and the copy below
		// trims the array, which ends up empty if every entry was a marker.
		String[] t = new String[_requiredElements.length];
		int len = 0;
		String prefix = "";
		for (int i = 0; i < _requiredElements.length; i++) {
			String tmp = _requiredElements[i].trim();
			if (tmp.indexOf(PREFIX_ELEMENT) == 0) {//前缀
				prefix = tmp.substring(PREFIX_ELEMENT.length());
			} else {
				//All Elements with the prefix value should be conformed
				t[len++] = prefix + tmp;
			}
		}

		requiredElements = new String[len];
		System.arraycopy(t, 0, requiredElements, 0, len);
	}

	public String getRequiredScript() {
		return requiredScript;
	}

	public void setRequiredScript(String requiredScript) {
		if (requiredScript != null && !requiredScript.equals(""))
			this.requiredScript = requiredScript;
		else
			this.requiredScript = "if(!@validate) return false;";
	}

	public String getViewableScript() {
		return viewableScript;
	}

	public void setViewableScript(String viewableScript) {
		this.viewableScript = viewableScript;
	}

	public String getTransition() {
		return transition;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}

	// Falls back to the transition code when no name is set; getInnerTransitionName returns the
	// raw field, which may be null.
	public String getTransitionName() {
		return transitionName == null ? transition : transitionName;
	}

	public String getInnerTransitionName() {
		return transitionName;
	}

	public void setTransitionName(String transitionName) {
		this.transitionName = transitionName;
	}
	
	// A blank script means visible. Otherwise a fresh interpreter gets operator, ticketContext,
	// ticketId, ticketType and ticketAssistRequestId; ticketId and ticketType are null when there
	// is no context.
	public boolean isViewable(TicketContext ticketContext) {
		if (StringUtils.isBlank(viewableScript))
			return true;
		try {
			Interpreter interpreter = new Interpreter();
			interpreter.set("operator", AppContextMgr.getCurrentUser());
			interpreter.set("ticketContext", ticketContext);
			if (ticketContext == null) {
				interpreter.set("ticketId", null);
				interpreter.set("ticketType", null);
			} else {
				interpreter.set("ticketId", ticketContext.getVariable("ticketId"));
				interpreter.set("ticketType", ticketContext.getVariable("ticketType"));
			}
			// Needs an ActionContext bound to the current thread; without one, the exception is
			// caught below and the transition is hidden.
			interpreter.set("ticketAssistRequestId",ActionContext.getContext().getValueStack().findValue("processObject.assistRequestId"));
			// The script must yield a Boolean. Any other type fails the cast, and a null result
			// fails on unboxing; both end in the catch, which returns false.
			Boolean viewable = (Boolean) interpreter.eval(viewableScript);
			return viewable;
		} catch (Throwable e) {
			log.error("在执行迁移路径是否可显示的BeanShell脚本时出错", e);
			return false;
		}
	}

	@Override
	public String toString() {
		// Lists only the elements, the scripts and the raw icon class, separated by CRLF; the
		// transition and its name are left out.
		StringBuffer sb = new StringBuffer("[");
		if (requiredElements != null) {
			sb.append("elements:");
			sb.append(ArrayUtils.toString(requiredElements));
		}
		if (requiredScript != null)
			sb.append("\r\nrequiredScript:").append(requiredScript);
		if (viewableScript != null)
			sb.append("\r\nviewableScript:").append(viewableScript);
		
		if (iconStyleClass != null)
			sb.append("\r\niconStyleClass:").append(iconStyleClass);
		sb.append("]");
		return sb.toString();
	}

	public String getIconStyleClass() {
		// Null or empty falls back to default.jpg, while toString prints the raw field.
		if (iconStyleClass == null || "".equals(iconStyleClass))
			return "default.jpg";
		else
			return iconStyleClass;
	}

	public void setIconStyleClass(String iconStyleClass) {
		this.iconStyleClass = iconStyleClass;
	}

	public AssignInfo getAssignInfo() {
		return assignInfo;
	}

	public void setAssignInfo(AssignInfo assignInfo) {
		this.assignInfo = assignInfo;
	}

	public String getNoProcessSuggestion() {
		return noProcessSuggestion;
	}

	public void setNoProcessSuggestion(String noProcessSuggestion) {
		this.noProcessSuggestion = noProcessSuggestion;
	}

	/**
	 * 取得基本的Url路径。
	 */
	@SuppressWarnings("unused")
	public String getWebUrlPath() {
		return AppContextMgr.getContextUrl();
	}

	public boolean isIgnoreInputValidation() {
		return ignoreInputValidation;
	}

	public void setIgnoreInputValidation(boolean ignoreInputValidation) {
		this.ignoreInputValidation = ignoreInputValidation;
	}

}
