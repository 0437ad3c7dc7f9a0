/*
 * Base Struts action holding the fields most pages bind, such as command, state, style name, JSON
 * flag, ticket id and callback script, with helpers built on them. setupSession and
 * invalidateSession keep the "login.user" entry in step across the servlet session, the Struts
 * session map and AppContextMgr's current user. The template field starts as the shared
 * Templet.NULL and is swapped for a real Templet on first read, and the template helpers act only
 * on a valid one. The rest of the class checks permissions and licences for views, splits resource
 * text, and writes strings straight to the response.
 */
package com.callaria.itil.common.web.action;

import com.callaria.common.util.TextUtil;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.datatemplet.bean.Templet;
import com.callaria.itil.datatemplet.logic.TempletFacadeMgr;
import com.callaria.license.LicenseHelper;
import com.callaria.module.beantrace.bean.Traceable;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * 所有Action的父类，提供一些基本的处理用户对象，创建SESSION等方法
 * 
 */
public class SuperAction extends ActionSupport {
	private static final Log logger = LogFactory.getLog(SuperAction.class);
	/**
	 * 无权限
	 */
	public static final String NO_PERMISSION = "noPurview";
	
	/**
	 * 更新模板
	 */
	public static final String CMD_TEMPLET_UPDATE = "updateTemplet";
	/**
	 * 使用模板进行工作
	 */
	public static final String CMD_TEMPLET_USE = "useTemplet";
	
	/**
	 * 删除模板
	 */
	public static final String CMD_TEMPLET_DEL = "deleteTemplet";
	
	/**
	 * 该命令下列数据为模板初始化数据，不可以再新增或修改
	 */
	public static final String CMD_TEMPLET_VIEW = "viewTemplet";
	
	/**
	 * 原始URL
	 */
	public static final String ORIG_URL = "origUrl";
	
	
	
	/**
	 * 系统异常，通常表示出现了数据库访问异常和事务回滚等异常错误，不要随便返回该Result
	 */
	protected static final String SYSTEM_ERROR = "error";
	
	/**
	 * 定制工单
	 */
	public static final String CMD_TASK_DEFINE = "taskDefine";
	
	/**
	 * 列表展示工单数据
	 */
	public static final String CMD_TASK_JSON = "taskJson";
	
	/**
	 * 定制我的工作台
	 */
	public static final String CMD_MINE_DEIFNE = "mineDefine";
	
	/**
	 * 列表展示我的工作台数据
	 */
	public static final String CMD_MINE_JSON = "mineJson";

	/**
	 * 定制查询
	 */
	public static final String CMD_QUERY_DEFINE = "queryDefine";

	/**
	 * 列表展示查询数据
	 */
	public static final String CMD_QUERY_JSON = "queryJson";
	/**
	 * 执行的命令
	 */
	protected String command;
	/**
	 * 特殊状态
	 */
	protected String state;
	/**
	 * 使用的CSS样式名称
	 */
	protected String decker = "actionPage";
	/**
	 * 是否以json形式输出结果
	 */
	protected boolean isJsonResult = true;

    protected String ticketId;

	/**
	 * 如果是通过接口调用通过回调函数返回的java脚本的名称
	 */
	protected String callbackScript;

	public String getCallbackScript() {
		return callbackScript;
	}

	public void setCallbackScript(String callbackScript) {
		this.callbackScript = callbackScript;
	}

	/**
     * 取工单Id
     *
     * @return 工单Id
     */
    public String getTicketId() {
        return ticketId;
    }

    /**
     * 设置工单Id
     *
     * @param ticketId 新的工单Id
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

	public boolean isJsonResult() {
		return isJsonResult;
	}

	public void setJsonResult(boolean isJsonResult) {
		this.isJsonResult = isJsonResult;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}
	
	public String getDecker() {
		return decker;
	}

	public void setDecker(String decker) {
		this.decker = decker;
	}
	/**
	 * 设置当前用户到session中
	 * @param session 用户登录的session
	 * @param user 当前登录的用户
	 */
	public static void setupSession(HttpSession session, UserBean user) {
		// The same user is stored in three places, and invalidateSession clears all three.
		session.setAttribute("login.user", user);
		ActionContext.getContext().getSession().put("login.user", user);
		AppContextMgr.setCurrentUser(user);
	}
	
    /**
     * 当前的模板对象
     */
    protected Templet templet = Templet.NULL;
    
    
    public Templet getTemplet() {
		// Callers get an object of this action's own rather than the shared Templet.NULL, so
		// setting properties on it cannot touch the shared instance.
		if (templet == Templet.NULL)
			templet = new Templet();
		return templet;
	}
	public String getTempletType() {
		return null;
	}

	/**
     * 按当前模板创建或更新工单模板数据
     * 
     * @param data
     *            当前的工单数据
     */
    protected void createOrUpateTemplet(Traceable data) {
        // Does nothing unless the current template is valid.
        if (!this.templet.isValid())
            return;
        TempletFacadeMgr.getInstance().getTempletFacade().createOrUpdateTemplet(this.templet.getId(), data);
    }

    /**
     * 删除指定的工单模板数据
     * 
     * @param templetId
     *            要删除的模板Id
     */
    protected void deleteTemplet(String templetId) {
        if(StringUtils.isEmpty(templetId)){
            return;
        }
        TempletFacadeMgr.getInstance().getTempletFacade().deleteTemplet(templetId);
    }

    /**
     * 判断是否需要展示模板中的初始化数据
     * 
     * @return 如果模板类型有效且当前命令是<code>viewTemplet</code>返回true
     */
    public boolean isViewTempletData() {
        // The command is matched ignoring case, so "VIEWTEMPLET" also counts.
        return this.templet.isValid() && CMD_TEMPLET_VIEW.equalsIgnoreCase(this.command);
    }
	
    /**
	 * 是否显示模板选择区域，默认不显示
	 */
	public boolean isShowTemplet() {

		return false;
	}

    /**
     * Invalidation comes last because the servlet API throws IllegalStateException when attributes
     * are removed from an already invalidated session.
     */
    public static void invalidateSession(HttpSession session) {
        AppContextMgr.setCurrentUser(null);
        ActionContext.getContext().getSession().remove("login.user");
        session.removeAttribute("login.user");
        session.invalidate();
    }

    /**
     * 拆分资源文本。
     * 此方法通过getText取得指定key对应的资源文本，以","为分隔符对文本进行拆分，取得文本对应的数组。
     * @param textKey 资源文本的名称，其中多个值用","分隔。
     * @return 表示拆分后的字符串数组。
     */
    public List splitResourceText(String textKey) {
    	return splitResourceText(textKey, ",");
    }

    /**
     * 拆分资源文本。
     * 此方法通过getText取得指定key对应的资源文本，以运行时指定的分隔符对文本进行拆分，取得文本对应的数组。
     * @param textKey 资源文本的名称，其中多个值用splitor分隔。
     * @param splitor 资源文本的分隔符，用于将多个值拆分为数组，不允许为空。
     * @return 表示拆分后的字符串数组。
     */
    public List splitResourceText(String textKey, String splitor) {
    	// Arrays.asList gives a fixed-size list, so adding to or removing from the result throws
    	// UnsupportedOperationException.
    	return Arrays.asList(TextUtil.split(getText(textKey), splitor));
    }

    /**
     * 取出在列表list1和list2中不同的数据，即两个集合的不交集
     * @param list1
     * @param list2
     * @return 不在list1 list2 中唯一对应关系的对象列表
     */
    public List disjunction(List list1, List list2) {
    	// A null list is treated as empty, so disjunction(null, x) returns the elements of x.
    	if (list1 == null)
    		list1 = Collections.EMPTY_LIST;
    	if (list2 == null)
    		list2 = Collections.EMPTY_LIST;
    	// Counts are kept per element, e.g. [a, a, b] and [a, c] give a, b and c once each, since
    	// a occurs twice in one list and once in the other.
    	Collection result = CollectionUtils.disjunction(list1, list2);
    	if (result instanceof List)
    		return (List) result;
    	else
    		return new ArrayList(result);
    }

    /**
     * 在值栈上取指定名字的变量值。
     * @param expr 变量的名字，此名字可以是简单名字，也可以是点分的复合名。
     * @return 获取的值，如果找不到指定的值，则返回 null。
     */
    public Object findValue(String expr) {
    	// Searches the current request's value stack from the top, so a property of the action
    	// itself is found unless an object pushed above it has the same name.
    	return ActionContext.getContext().getValueStack().findValue(expr);
    }

    /**
	 * 用指定样式的SPAN包括敏感字，以高亮显示。
	 * @param str 原始字符串。
	 * @param keyword 敏感字，出现的敏感字会被高亮显示。
	 * @param cssClass 包含高亮文本的span的css的className。
	 */
	public String highlightKeywords(String str, String keyword, String cssClass) {
		// Returns str untouched, and without HTML escaping, when either str or keyword is empty.
		if (StringUtils.isNotEmpty(str) && StringUtils.isNotEmpty(keyword)) {
			String wrapper = "";
			String escapedKeyword = TextUtil.escapeHtml(keyword);
			if (StringUtils.isNotEmpty(cssClass))
				wrapper = "<span class=\"" + cssClass + "\">" + escapedKeyword + "</span>";
			else
				wrapper = "<span style=\"font-weight: bold;\">" + escapedKeyword + "</span>";
			// Splits on the whole keyword with case-sensitive matching and keeps empty pieces, so
			// each occurrence, even at the start or end, becomes one wrapper; e.g. "a<b" with
			// keyword "<" gives "a", the wrapped escaped "<", then "b".
			String[] parts = StringUtils.splitByWholeSeparatorPreserveAllTokens(str, keyword);
			for (int i = 0; i < parts.length; i++)
				parts[i] = TextUtil.escapeHtml(parts[i]);
			str = StringUtils.join(parts, wrapper);
		}
		return str;
	}
	
	/**
	 * 判断节点是否为当前活动节点
	 * 主要用于系统中隐藏构件的显示
	 * @param id
	 */
	public boolean checkActiveSite(String id){
		
		return SiteManagerUtil.checkActiveSite(id);
	}
	
	/**
	 * 系统模块是否可用，主要用于系统中隐藏构件的判断
	 * @param moduleId
	 */
	public boolean checkModulePermission(String moduleId){
		return LicenseHelper.checkModuleForLicence(moduleId);
	}
	
	/**
	 * 判断用户是否有指定ID的权限
	 * @param permissionId: 权限ID
	 * @return
	 *              true: 权限验证通过，用户可以操作指定ID的元素
	 *              false: 权限验证失败
	 */
	public boolean checkUserPermission(String permissionId){
	    UserBean usr = AppContextMgr.getCurrentUser();
	    return usr != null && usr.checkFunctionPermission(permissionId);
	}
	
	/**
	 * 根据指定的业务模块ID判断用户是否有查看权限
	 * @param bizModuleId
	 */
	public boolean checkModuleResPerm(String bizModuleId) {
		UserBean usr = AppContextMgr.getCurrentUser();
		return usr != null && usr.checkResViewPerm(bizModuleId, "itsm_bizModule");
	}
	
	/**
	 * 判断传入的字符串是否为空字符串，若为null或空字符串都返回为true
	 * @param emptyString - 传入的字符串
	 * @return 是一个空字符串则返回true，否则返回false
	 */
	public boolean isEmptyString(String emptyString) {
		// Whitespace counts as content, so " " gives false.
		if(emptyString == null || emptyString.length() == 0) return true;
		return false;
	}
	
	/**
	 * 在Response中输出指定的信息
	 * @param responseString - 需写入response的信息
	 * @throws IOException
	 */
	public void responseString(String responseString) throws IOException {
		// The character encoding must be set before getWriter, since the servlet API ignores it
		// once the writer has been obtained.
		getResponse().setCharacterEncoding("utf-8");
        PrintWriter out = getResponse().getWriter();
        out.write(responseString);
    }	
	
	/**
	 * 作用与responseString，但此方法不需要抛出IOException，主要用于ajax向服务器发送数据时
	 * @param jsonString - 需写入的json类型的数据
	 */
	public void responseStr(String jsonString) {
		// An IOException is logged and not rethrown, so the caller cannot tell whether anything
		// was written.
		getResponse().setCharacterEncoding("utf-8");
        PrintWriter out;
		try {
			out = getResponse().getWriter();
			out.write(jsonString);
		} catch (IOException e) {
			logger.error("action向页面传输json数据时发生错误。",e);
		}
        
    }
	/**
	 * 获取response对象，如有特殊作用或无法直接获取的，可用此方法代替
	 * @return HttpServletResponse对象
	 */
	public HttpServletResponse getResponse() {
		// Taken from the Struts context bound to the current request thread.
		return ServletActionContext.getResponse();
	}
}
