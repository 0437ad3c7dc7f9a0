/*
 * Periodic job that marks each incident ticket as in or out of SLA and, on some runs, notifies the
 * ticket's handlers about the ones that are out of SLA. judgeOutOfSla goes through every engine
 * domain that hosts the "incident" process and calls judgeOutOfSlaForEngine for each. That method
 * loads the incident's business object for each assigned or pooled task, compares the elapsed time
 * with the SLA limit for the incident's priority, and writes the outOfSla flag as "1" or "0". The
 * static run counter makes every eleventh call also run sendSmsOrEmail per domain. That step
 * emails or texts the task's actors for flagged incidents, then marks emailSent or smsSent as "1".
 * Both passes put the domain into EngineDomainHolder before querying tasks, and both run inside a
 * block synchronized on the singleton.
 */
package com.callaria.dynabiz.bizobject.logic;

import com.callaria.common.util.LazyMap;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.notify.support.Email;
import com.callaria.itil.common.notify.support.LocalNotifyService;
import com.callaria.itil.common.notify.support.parser.ParseTemplate;
import com.callaria.itil.common.notify.support.parser.impl.ParserFactory;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.logic.IncidentFacade;
import com.callaria.itil.incident.logic.IncidentFactory;
import com.callaria.itil.ticket.GetEngineFailedException;
import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.JoinworkEngineHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 判断工单是否已经超出SLA规定时间的调度任务类 程序实现： 1、遍历所有流程引擎中有incident流程的引擎。
 * 2、遍历这些引擎中的任务对应的工单，通过工单的priority（紧急情况）字段查出SLA规定的时间限制，
 * 与当前时间相比较。如果超出了规定的时间限制，则设置该条工单的超时状态为已超时。反之，则超时状态为未超时。
 */
public class OutOfSlaMonitor {

    private static final Log logger = LogFactory.getLog(OutOfSlaMonitor.class);
    /**
     * <p>
     * 类OutOfSlaMonitor的实例
     * </p>
     */
    public static final OutOfSlaMonitor instance = new OutOfSlaMonitor();
    /**
     * Counts the calls to judgeOutOfSla since the last notification pass; it is static, so it is
     * shared by every caller, and it only ever holds values from 0 to 10.
     */
    private static int count;
    /**
     * Key of the configured notification text: if that text contains "email", email is sent, and
     * if it contains "sms", a text message is sent; when the text is empty, no notification goes
     * out.
     */
    private static final String OUTOFSLA_NOTIFY_FORMAT = "itil.coss.outOfSla.notifyFormat";

    /**
     * 获取 OutOfSlaMonitor 的实例对象
     * 
     * @return OutOfSlaMonitor的实例
     */
    public static OutOfSlaMonitor getInstance() {
        return instance;
    }

    /**
     * 私有构造函数
     */
    private OutOfSlaMonitor() {

    }

    /**
     * 执行判断工单是否已经超时的调度任务。超时与否：结束时间超出SLA规定时间。
     * 每执行10次后，按配置的通知方式对超时工单发送通知。
     */
    public void judgeOutOfSla() {
        // The domain list is read once and reused in the finally block, so the notification pass
        // walks the same domains that were judged.
        List<String> domainEngines = JoinworkEngineHelper.getAllEngineDomains();
        try {
            for (final String engineDomain : domainEngines) {
                if (JoinworkEngineHelper.isProcessInEngine(engineDomain,
                        "incident")) {
                    // Locking on the singleton keeps two concurrent runs from judging or notifying
                    // at the same time.
                    synchronized (this) {
                        judgeOutOfSlaForEngine(engineDomain);
                    }
                }
            }
        } finally {
            // The counter is checked after judging: calls 1 to 10 raise it from 0 to 10, so call
            // 11 finds 10, notifies and resets it, and the cycle repeats every 11 calls. This
            // happens even when judging threw.
            if (count == 10) {
                String format = AppContextMgr
                        .getText(OutOfSlaMonitor.OUTOFSLA_NOTIFY_FORMAT);
                // With no notification format configured, the pass is skipped, but the counter is
                // still reset below.
                if (StringUtils.isNotEmpty(format)) {
                    for (final String engineDomain : domainEngines) {
                        if (JoinworkEngineHelper.isProcessInEngine(
                                engineDomain, "incident")) {
                            synchronized (this) {
                                sendSmsOrEmail(engineDomain);
                            }
                        }
                    }
                }
                count = 0;
            } else {
                count++;
            }
        }

    }

    /**
     * 处理指定引擎中的任务
     * 
     * @param engineDomain
     *            要处理的引擎
     */
    public void judgeOutOfSlaForEngine(final String engineDomain) {
        // The domain must be set before the task queries below, which look up tasks for the
        // current engine domain.
        EngineDomainHolder.setEngineDomain(engineDomain);
        try {
            // Tasks assigned to a user and pooled tasks are merged into one list, so both kinds of
            // incidents are judged.
            List tasks = TicketFacadeMgr.getInstance().getTicketTemplate()
                    .findTasks(null, "incident");
            tasks.addAll(TicketFacadeMgr.getInstance().getTicketTemplate()
                    .findPooledTasks(null, "incident"));
            for (final Iterator it = tasks.iterator(); it.hasNext();) {
                final Task task = (Task) it.next();
                final Ticket ticket = task.getTicket();
                if (ticket == null) {
                    continue;
                }
                AbstractBizObject bizObject = (AbstractBizObject) BizObjectFacadeMgr
                        .getInstance().getBizObjectFacade()
                        .loadBizObject("incident", ticket.getId());
                // Without a priority no SLA can be looked up, so the incident is left untouched.
                if (bizObject == null || bizObject.getValue("priority") == null) {
                    continue;
                }
                // 将单据的记录时间和解决时间进行对比，依此判断工单是否超时
                Date solveTime = (Date) bizObject.getValue("solveTime");
                Date recordTime = (Date) bizObject.getValue("recordTime");
                // Elapsed time is measured from recordTime, so it is required; solveTime is
                // optional.
                if (recordTime == null) {
                    continue;
                }
                final IncidentFacade inf = IncidentFactory.getIncidentFacade();
                if (inf == null) {
                    logger.warn(("通过 IncidentFactory 获取 IncidentFacade 实例失败"));
                    continue;
                }
                final SLA sla = inf.getSLAByLevel((String) bizObject
                        .getValue("priority"));
                if (sla == null) {
                    continue;
                }
                // Elapsed time is solveTime minus recordTime when the incident has a later solve
                // time; otherwise it is now minus recordTime. Example: recorded at 10:00 and
                // solved at 12:30 gives 9,000,000 ms, which is 9000 s; against a 7200 s limit the
                // incident is out of SLA.
                long timeGone = 0;
                if (solveTime != null) {
                    timeGone = (solveTime.getTime() - recordTime.getTime());
                    if (timeGone <= 0) {
                        timeGone = System.currentTimeMillis()
                                - recordTime.getTime();
                    }
                } else {
                    timeGone = System.currentTimeMillis() - recordTime.getTime();
                }

                // Integer division drops any part of a second, and the test below is strict, so a
                // time exactly equal to the limit still counts as within SLA.
                timeGone = timeGone / 1000;
                // 单据已经超时，设置为超时状态
                if (timeGone > sla.getTimeLimitInSeconds()) {
                    // The record is written only when the flag is missing or holds the opposite
                    // value, so repeated runs leave unchanged incidents alone.
                    if (bizObject.getValue("outOfSla") == null
                            || "0".equals(bizObject.getValue("outOfSla"))) {
                        // A fresh object carrying only the id and outOfSla is handed to
                        // updateRecord; the loaded object is then given the same value so it stays
                        // in step.
                        BizClass bizClass = BizObjectFacadeMgr.getInstance()
                                .getBizObjectFacade().loadBizClass("incident");
                        AbstractBizObject bo = (AbstractBizObject) bizClass
                                .createBizObject();
                        bo.setValue("outOfSla", "1");
                        bo.setId(bizObject.getId());
                        BizObjectFacadeMgr.getInstance()
                                .getBizObjectStorageManager().updateRecord(bo);
                        bizObject.setValue("outOfSla", "1");
                    }
                } else {
                    // 单据未超时，设置为未超时状态
                    if (bizObject.getValue("outOfSla") == null
                            || "1".equals(bizObject.getValue("outOfSla"))) {
                        // Mirror of the out-of-SLA branch: write "0" only when the flag is missing
                        // or still "1".
                        BizClass bizClass = BizObjectFacadeMgr.getInstance()
                                .getBizObjectFacade().loadBizClass("incident");
                        AbstractBizObject bo = (AbstractBizObject) bizClass
                                .createBizObject();
                        bo.setValue("outOfSla", "0");
                        bo.setId(bizObject.getId());
                        BizObjectFacadeMgr.getInstance()
                                .getBizObjectStorageManager().updateRecord(bo);
                        bizObject.setValue("outOfSla", "0");
                    }
                }
            }
        } catch (TicketException e) {
            // Walks down the cause chain until it reaches a GetEngineFailedException or runs out
            // of causes. The assignment inside the condition advances t one cause per step, and
            // the empty statement is the loop body.
            Throwable t = e;
            while (t.getCause() != null
                    && !((t = t.getCause()) instanceof GetEngineFailedException))
                ;
            // An engine that cannot be obtained is logged only at debug level as possibly still
            // initializing; any other ticket failure is logged as an error.
            if (t instanceof GetEngineFailedException) {
                logger.debug("流程引擎[id= "
                        + ((GetEngineFailedException) t).getEngineId()
                        + "]获取失败，可能还在初始化中！");
            } else
                logger.error("SLA调度器任务执行失败！", e);
        } catch (Exception e) {
            // Failures are caught here per domain, so one broken engine does not stop
            // judgeOutOfSla from moving on to the next domain.
            logger.error("SLA调度器任务执行失败！", e);
        }
    }

    /**
     * Sends notifications for one engine domain: it lists that domain's incident tasks the same
     * way judging does, and notifies only for tickets whose outOfSla is "1".
     */
    private void sendSmsOrEmail(String engineDomain) {
        String format = AppContextMgr
                .getText(OutOfSlaMonitor.OUTOFSLA_NOTIFY_FORMAT);
        if (StringUtils.isNotEmpty(format)) {
            EngineDomainHolder.setEngineDomain(engineDomain);
            try {
                List tasks = TicketFacadeMgr.getInstance()
                        .getTicketTemplate().findTasks(null, "incident");
                tasks.addAll(TicketFacadeMgr.getInstance().getTicketTemplate()
                        .findPooledTasks(null, "incident"));
                for (final Iterator it = tasks.iterator(); it.hasNext();) {
                    final Task task = (Task) it.next();
                    final Ticket ticket = task.getTicket();
                    if (ticket == null) {
                        continue;
                    }
                    AbstractBizObject bizObject = (AbstractBizObject) BizObjectFacadeMgr
                            .getInstance().getBizObjectFacade()
                            .loadBizObject("incident", ticket.getId());
                    // Only incidents already flagged "1" by the judging pass get a notification.
                    if (bizObject == null
                            || bizObject.getValue("outOfSla") == null
                            || !"1".equals(bizObject.getValue("outOfSla"))) {
                        // 工单没有超时不发通知
                        continue;
                    }

                    if (StringUtils.isNotEmpty(format)) {// 未配置通知方式时，则不发送
                        // 发送邮件通知
                        if (format.indexOf("email") > -1
                                && "0".equals(bizObject.getValue("emailSent"))) {
                            // The sent flag is set only on success, so a failed send is tried
                            // again on the next notification pass, eleven calls later.
                            if (sendEmail(task, ticket, "1")) {// 状态设置为已发送
                                BizObjectFacadeMgr.getInstance()
                                        .getBizObjectStorageManager()
                                        .updateRecordEmailSent(bizObject, "1");
                            }

                        }
                        // 发送短信通知
                        if (format.indexOf("sms") > -1
                                && "0".equals(bizObject.getValue("smsSent"))) {
                            // Same rule for SMS: smsSent must be "0", and it changes to "1" only
                            // after a successful send.
                            if (sendSms(task, ticket)) {
                                BizObjectFacadeMgr.getInstance()
                                        .getBizObjectStorageManager()
                                        .updateRecordSmsSent(bizObject, "1");
                            }
                        }
                    }
                }
            } catch (TicketException e) {
                // Same cause-chain unwrapping as in judgeOutOfSlaForEngine.
                Throwable t = e;
                while (t.getCause() != null
                        && !((t = t.getCause()) instanceof GetEngineFailedException))
                    ;
                if (t instanceof GetEngineFailedException) {
                    logger.debug("流程引擎[id= "
                            + ((GetEngineFailedException) t).getEngineId()
                            + "]获取失败，可能还在初始化中！");
                } else
                    logger.error("发送短信通知或发送邮件通知任务执行失败！", e);
            } catch (Exception e) {
                logger.error("发送短信通知或发送邮件通知任务执行失败！", e);
            }
        }
    }

    /**
     * Returns the assigned actor first, followed by any pooled actors. The result is null only for
     * a null task; a task with neither kind of actor yields an empty list. Callers treat each
     * element as a UserBean.
     */
    private List<UserBean> getActors(Task task) {
        if (task == null)
            return null;
        final List users = new ArrayList();
        if (task.getActor() != null)
            users.add(task.getActor());
        if (task.getPooledActors() != null
                && task.getPooledActors().size() > 0)
            users.addAll(task.getPooledActors());
        return users;
    }

    /**
     * Collects the mobile numbers of the task's actors and sends one text message to all of them.
     * It returns false when there are no actors or when sending throws.
     */
    private boolean sendSms(Task task, Ticket ticket) {
        boolean isSuccess = false;
        final List users = getActors(task);
        if (users == null || users.isEmpty())
            return isSuccess;

        @SuppressWarnings("unchecked")
        final List<String> targets = new ArrayList();
        for (Iterator<UserBean> it = users.iterator(); it.hasNext();) {
            final UserBean user = it.next();
            if (logger.isDebugEnabled())
                logger.debug("给用户[" + user.getName() + "]发送短信！");
            final String mobile = user.getMobile();
            // Users without a mobile number are skipped; if none has a number, the send is still
            // attempted with an empty target array.
            if (StringUtils.isNotEmpty(mobile)) {
                targets.add(mobile);
            }

        }
        String message = getSmsContent(task, ticket);
        try {
            isSuccess = LocalNotifyService.getInstance().sendSms(
                    message,
                    targets.toArray(new String[targets.size()]));
        } catch (Exception e) {
            // Exceptions are logged; any other Throwable is caught without logging. Either way the
            // method returns false.
            logger.error("短信发送失败！", e);
        } catch (Throwable e) {
        }
        return isSuccess;
    }

    /**
     * Builds one email addressed to every actor who has an email address. The outOfSla value
     * reaches only the body template, not the subject.
     */
    private boolean sendEmail(Task task, Ticket ticket, String outOfSla) {
        boolean isSuccess = false;
        List<String> emails = new ArrayList<String>();
        List users = getActors(task);
        if (users == null || users.isEmpty()) {
            return isSuccess;
        } else {
            for (int i = 0; i < users.size(); i++) {
                final UserBean user = (UserBean) users.get(i);
                final String email = user.getEmail();
                if (StringUtils.isNotEmpty(email)) {
                    emails.add(email);
                }
            }
        }
        // The subject is built from the subject template and the body from the content template,
        // each rendered with the same ticket and task.
        Email email = new Email(getTitle(task, ticket), getContent(task, ticket,
                outOfSla), emails.toArray(new String[emails.size()]));

        try {
            isSuccess = LocalNotifyService.getInstance().sendEmail(email);
        } catch (Exception e) {
            logger.error("邮件发送失败!", e);
        } catch (Throwable e) {
        }
        return isSuccess;
    }

    private String getContent(Task task, Ticket ticket, String outOfSla) {
        // The Java escape "\\" puts a single backslash into the template name.
        String tp_content = "email\\ticket_content";
        return parseTemplate(tp_content, task, ticket, outOfSla);
    }

    /**
     * 获取邮件主题
     * 
     * @param task
     *            当前任务实例
     * @return String 邮件主题内容
     */
    private String getTitle(Task task, Ticket ticket) {
        String tp_subject = "email\\ticket_subject";
        return parseTemplate(tp_subject, task, ticket);
    }

    /**
     * 获取短信内容
     * 
     * @param taks
     *            当前任务实例
     * @return String 短信内容
     */
    private String getSmsContent(Task taks, Ticket ticket) {
        return "事件工单[" + ticket.getTitle() + "]已超出SLA服务等级规定时间，请及时处理！";
    }

    /**
     * Passing null for outOfSla means the key is left out of the template parameters entirely.
     */
    private String parseTemplate(String templateName, Task task, Ticket ticket) {
        return parseTemplate(templateName, task, ticket, null);
    }

    private String parseTemplate(String templateName, Task task,
            final Ticket ticket, String outOfSla) {
        ParseTemplate template = ParserFactory.getParseTemplate(null);
        String res = "itil.ticket.viewUrl.incident";
        // The view link is the configured incident view path plus the ticket id. One leading slash
        // is removed so the path can be appended to the context URL. Example: path "/view?id="
        // with id 42 and context URL C gives C + "view?id=42", and since it contains '?',
        // "&anonymity=true" is appended.
        String viewUrl = AppContextMgr.getText(res) + ticket.getId();
        if (viewUrl.startsWith("/"))
            viewUrl = viewUrl.substring(1);
        viewUrl = AppContextMgr.getContextUrl() + viewUrl;
        if (viewUrl.indexOf('?') > -1) {
            viewUrl = viewUrl + "&anonymity=true";
        } else {
            viewUrl = viewUrl + "?anonymity=true";
        }
        // The template can use these parameters: _path (the view link), _date (today as a
        // java.sql.Date), ticket, task, fromUser (the user with account "admin"), and outOfSla
        // when it is given.
        Map _extParam = new LazyMap();
        _extParam.put("_path", viewUrl);
        _extParam.put("_date", new java.sql.Date(System.currentTimeMillis()));
        _extParam.put("ticket", ticket);
        _extParam.put("task", task);
        UserBean sysAdmin = UserServiceProvider.getInstance().getUserFacade()
                .getUserByAccount("admin");
        _extParam.put("fromUser", sysAdmin);
        if (outOfSla != null) {
            _extParam.put("outOfSla", outOfSla);
        }
        return template.parseTemplate(_extParam, templateName);
    }
}
