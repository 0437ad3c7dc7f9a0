/*
 * Renders a task's transition buttons through a FreeMarker template loaded once at class
 * initialisation from this class's package folder under the classpath root. At the end tag the
 * button definitions come from the page. When working is true, they come from a getter on the
 * first Struts action on the value stack. Otherwise they come from UIController's appended
 * definitions for the model and the "start" state. Each button gets a unique JavaScript function
 * name and a script built from its own or a default script. Stack variables are resolved and
 * @validate is expanded into a call to the validation function. The template receives the
 * index-aligned arrays plus task and ticket ids, and its output is printed.
 */
package com.callaria.itil.ticket.view.tag;

import com.callaria.common.util.EvaluateUtil;
import com.callaria.common.util.UUID;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticket.TaskAlreadyDoneException;
import com.callaria.itil.ticket.view.uicontrol.UIController;
import com.callaria.itil.ticket.view.uicontrol.UIMap;
import com.opensymphony.xwork2.Action;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.struts2.views.jsp.StrutsBodyTagSupport;

/**
 * Task的迁移按钮标签
 * 
 */
public class TaskButtonTag extends StrutsBodyTagSupport {
	/**
	 * Shared by every tag instance and configured only in the static block.
	 */
	private static final Configuration FM_CONFIG;
	private static final String TRANSITION_DEFAULT_JS = "itil.ticket.uimap.transition.default.js";
	private static Template FM_TEMPLATE = null;
	/**
	 * Placeholder in button scripts; every occurrence is replaced by the validation call built in
	 * doEndTag.
	 */
	private static final String VALIDATE_CALL = "@validate";
	private static final String PROP_TASKID = "task.taskId";
	private static final String PROP_TICKETID = "id";
	private static final String HIDDEN_TASK_INFO = "<input type='hidden' name='task.taskId' value='@taskId'>"
       +"  \r\n"
			+ "<input type='hidden' name='@formBeanName' value='@formBeanValue'>";

	static {
		FM_CONFIG = new Configuration();
		try {
			Class clz = TaskButtonTag.class;
			// Plus signs are escaped before URL-decoding because URLDecoder turns "+" into a
			// space. A directory such as /opt/a+b/classes/ therefore stays a+b, while %20
			// sequences still become spaces.
			String path = URLDecoder.decode(clz.getResource("/").getPath().replace("+", "%2B"), "UTF-8")
					+ clz.getPackage().getName().replaceAll("\\.", "/");
			FM_CONFIG.setDirectoryForTemplateLoading(new File(path + "/"));
			FM_CONFIG.setEncoding(Locale.getDefault(), AppContextMgr.getEncoding());
			// A failure here is rethrown unchecked from the static block, so the class fails to
			// initialise and the tag cannot be used.
			FM_TEMPLATE = FM_CONFIG.getTemplate("taskButton.ftl", "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("加载任务按钮模板发生错误!", e);
		}
	}

	private String css = "formInputButton";
	/**
	 * Names the action getter to call: "buttons" becomes getButtons.
	 */
	private String buttonProps = "buttons";
	private String model;
	/**
	 * Only tested for null; any non-null value sets the template's obstruct flag.
	 */
	private String obstruct;
	private String jsFunc = "validate";
	private boolean extSupport = false;
	private String formName = null;
	private String commonJs = null;
	/**
	 * True takes buttons from the action getter; false takes the appended definitions of model for
	 * the "start" state.
	 */
	private boolean working = true;
	
	public void setCommonJs(String commonJs) {
		this.commonJs = commonJs;
	}

	public void setButtons(String buttonProps) {
		this.buttonProps = buttonProps;
	}

	public void setCss(String css) {
		this.css = css;
	}

	/**
	 * An %{...} value is evaluated against the value stack when the attribute is set; anything
	 * else is kept literally. Later, model is used as the process name and as the prefix of the
	 * ticket id lookup.
	 */
	public void setModel(String model) {
		if(model.startsWith("%{") && model.endsWith("}"))
			this.model = (String)findValue(model);
		else
			this.model = model;
	}
	
	public void setJsFunc(String jsFunc) {
		this.jsFunc = jsFunc;
	}
	
	public void setExtSupport(boolean extSupport) {
		this.extSupport = extSupport;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}
	
	public boolean isWorking() {
		return working;
	}

	public void setWorking(boolean working) {
		this.working = working;
	}

	@SuppressWarnings("unchecked")
	protected UIMap[] getUIMap() {
		// WordUtils.capitalize upper-cases the first letter, so "buttons" becomes "getButtons".
		String methodName = "get" + WordUtils.capitalize(buttonProps);
		Object currentAction = null;
		Method method = null;
		// Scans the stack root from the top. The first Action that exposes a public no-argument
		// getter of that name wins, and the lookup exception for actions without one is swallowed.
		for (int i = 0; i < getStack().size(); i++) {
			currentAction = getStack().getRoot().get(i);
			if (currentAction instanceof Action) {
				try {
					method = currentAction.getClass().getMethod(methodName);
					break;
				} catch (Exception e) {
				}
			}
		}
		try {
			// If no action has the getter, method stays null and null is returned, which doEndTag
			// turns into an empty button list.
			if (currentAction == null || method == null)
				return null;
			return (UIMap[]) method.invoke(currentAction);
		} catch(InvocationTargetException e) {
			// TaskAlreadyDoneException from the getter is rethrown unwrapped so callers can catch
			// it by type. Any other getter failure is wrapped with the getter's own message.
			if(e.getCause() instanceof TaskAlreadyDoneException)
				throw (TaskAlreadyDoneException)e.getCause();
			throw new ApplicationInformUncheckedException(e.getTargetException().getMessage(), e);
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public int doEndTag() throws JspException {
		try {
			// buttonProps is null only after setButtons(null); then nothing is rendered.
			if (buttonProps == null)
				return 0;
			JspWriter out = pageContext.getOut();
			UIMap[] buttons = null;
			if(working)
				buttons = getUIMap();
			else {
				// No ticket context is passed, so viewability is judged without one.
				List<UIMap> list = UIController.getAppendUIMaps(model, "start", null);
				if(list != null) {
					buttons = list.toArray(new UIMap[list.size()]);
				}
			}
			if(buttons == null)
				buttons = new UIMap[0];
			String[] funcName = new String[buttons.length];
			String[] scripts = new String[buttons.length];
			boolean[] ignoreInputValid = new boolean[buttons.length];
			for (int i = 0; i < buttons.length; i++) {
				// Hyphens become underscores so the UUID forms a legal JavaScript identifier
				// behind the prefix.
				funcName[i] = "_ticketTrans_" + UUID.getUUID().replaceAll("-", "_");
				UIMap uimap = buttons[i];
				String script = uimap.getRequiredScript();
				if (script == null) {
					script = AppContextMgr.getText(TRANSITION_DEFAULT_JS);
					// getText handing back the key itself is treated as "no default script
					// configured".
					if (TRANSITION_DEFAULT_JS.equals(script))
						script = null;
				}
				if(script != null) {
					// Required elements are comma-joined into one argument. With jsFunc "validate"
					// and elements title and desc, @validate becomes validate('title,desc').
					String[] reqElements = uimap.getRequiredElements()==null ? new String[0] 
						: uimap.getRequiredElements();
					// Stack expressions are resolved before @validate is substituted.
					script = StrutsBodyTagSupport.translateVariables(script, getStack());
					String validateCall = jsFunc + "('" + StringUtils.join(reqElements, ',') + "')";
					script = script.replaceAll(VALIDATE_CALL, validateCall);
				}
				// No script yields commonJs, which may be null. Otherwise commonJs is appended
				// directly, with no separator.
				script = script == null ? commonJs : (commonJs == null ? script : script + commonJs);
				scripts[i] = script;
				ignoreInputValid[i] = uimap.isIgnoreInputValidation();
			}
			// buttons, funcName, script and ignoreInputValidation are parallel arrays indexed by
			// button.
			Map root = new HashMap();
			root.put("buttons", buttons);
			root.put("model", model);
			root.put("taskId", findValue(PROP_TASKID));
			// The ticket id is read from the model's id property, for example a model of "ticket"
			// reads ticket.id.
			root.put("ticketId", super.findValue(model + "." + PROP_TICKETID));
			root.put("formName", formName);
			root.put("funcName", funcName);
			root.put("script", scripts);
			root.put("ignoreInputValidation", ignoreInputValid);
			root.put("extSupport", extSupport);
			root.put("obstruct", obstruct != null);
			out.print(EvaluateUtil.DEFAULT.dealFreeMarker(FM_TEMPLATE, root));
			out.flush();
			return 0;
		} catch(ApplicationInformUncheckedException re) {
			throw re;
		} catch (Exception e) {
			throw new JspException("处理TASK的迁移按钮时出错!", e);
		}
	}

	public void setObstruct(String obstruct) {
		this.obstruct = obstruct;
	}

}
