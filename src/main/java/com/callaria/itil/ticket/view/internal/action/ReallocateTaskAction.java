/*
 * Handles reassigning a ticket task to a single user and reports the result to the enclosing frame
 * through an inline script. Request values arrive through the setters. execute only selects the
 * reallocate view, and getTasks and the module-name getters feed that view. reallocateTask moves
 * the task, writes an audit entry and sets the ticket's current actors. It then prints a
 * handleResponse call carrying null on success or the error text. hasPermission gates the
 * reassignment function.
 */
package com.callaria.itil.ticket.view.internal.action;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizmodule.logic.BizModuleFacade;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.TicketConstants;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 工单分配任务对应的执行人的操作类
 */

public class ReallocateTaskAction extends SuperAction implements TicketConstants {
    private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
    private BizModuleFacade bizModuleFacade;


    /**
     * getModuleName never reads this field; the name always comes from the module loaded for
     * ticketType.
     */
    private String moduleName;

    /**
     * Requires bizModuleFacade to be injected and ticketType to be set before a view reads it.
     */
    public String getModuleName() {
        return bizModuleFacade.loadBizModule(ticketType).getName();
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setBizModuleFacade(BizModuleFacade bizModuleFacade) {
        this.bizModuleFacade = bizModuleFacade;
    }

    public String execute() throws Exception {
        return "reallocate";
    }

    /**
     * 重新分配工单给用户
     */
    public String reallocateTask() throws Exception {
        // A blank actor returns before any output is written, so the parent frame's handleResponse
        // is not called at all.
        if (StringUtils.isBlank(actorId))
            return "none";

        // The call is closed after the try/catch, so success and failure both emit one complete
        // script element.
        StringBuffer sb = new StringBuffer("<script>window.parent.handleResponse(");

        try {
            //先进行任务转移
            TicketFacadeMgr.getInstance().getTicketTemplate().updateTaskActor(taskId, actorId, false);

            //更新对应的执行用户
            UserBean actor = UserServiceProvider.getInstance().getUserFacade().getUserById(actorId);
            UserBean userBean = actor;
            String ticketName = "";
            // A missing ticket leaves the title empty, and the audit message is still built and
            // logged.
            ProcessObject ticket = BizObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(ticketId);

            if (ticket != null)
                ticketName = ticket.getTitle();
            String message = "分配工单" + ticketName + "给用户" + userBean.getAccount();

            //将此操作记录下来
            auditlog.audit(message, 2);

            // The ticket's current actors are passed as a one-element list holding only the new
            // actor.
            List<UserBean> actors = new ArrayList<UserBean>();
            actors.add(userBean);
            //更新当前的执行用户
            TicketFacadeMgr.getInstance().getTicketCallback(ticketType).updateTicketCurActors(ticketId, actors);
            // Success passes the JavaScript literal null, so the page receives
            // handleResponse(null).
            sb.append("null");
        } catch (Exception e) {
            // The text goes into a single-quoted JavaScript string inside a script element.
            // Backslashes are escaped first so later escapes are not doubled, and CRLF is handled
            // before LF so it becomes one \n. "</" is broken so the text cannot close the script
            // tag. Example: it's\r\nbad becomes 'it\'s\nbad'. With no message the exception class
            // name is used as is.
            String message = e.getMessage();
            if (message == null)
                message = e.getClass().getName();
            else
                message = message.replace("\\", "\\\\").replace("'", "\\'").replace("\r\n", "\\n").replace("\n", "\\n").replace("</", "<\\/");
            sb.append("'").append(message).append("'");
        }
        sb.append(");</script>");

        // The script is written straight to the servlet response body before the result name is
        // returned.
        PrintWriter out = ServletActionContext.getResponse().getWriter();
        out.print(sb.toString());
        return "none";
    }

    public boolean hasPermission() {
        return AppContextMgr.getCurrentUser().checkFunctionPermission("itsm_itil_ticket_reassign");
    }

    /**
     * processId is consulted only by getTasks, and only when taskId is blank.
     */
    private String taskId;
    private String processId;
    private String ticketId;
    private String ticketType;
    private String actorId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    /**
     * A non-blank taskId wins and yields a one-element list. Otherwise every task of processId is
     * returned, and null is returned when both are blank.
     */
    public List getTasks() {
        List tasks = null;

        //如果指定了Task，则只返回这个Task，否则返回流程下的所有Task
        if (StringUtils.isNotBlank(taskId)) {
            tasks = new ArrayList<Task>();
            Task task = TicketFacadeMgr.getInstance().getTicketTemplate().loadTask(taskId);
            tasks.add(task);
        } else if (StringUtils.isNotBlank(processId)) {
            tasks = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(processId);
        }

        return tasks;
    }

    /**
     * Same lookup as getModuleName, but for the type passed in rather than the field.
     */
    public String getTicketTypeName(String ticketType) {
        return bizModuleFacade.loadBizModule(ticketType).getName();
    }
}
