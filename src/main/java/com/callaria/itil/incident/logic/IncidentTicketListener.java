/*
 * Singleton that listens on the ticket event bus for task and process events. For tickets that are
 * process objects, it reads the process actors on the caller's thread. It then hands the work to
 * one background thread, which notifies an outside system for each business object carrying a
 * non-empty outId. An outId of exactly 32 characters goes to the BCC web service; any other outId
 * goes to the Arbiter alert-sync service. Nothing is received until init registers the instance
 * with the bus.
 */
package com.callaria.itil.incident.logic;

import com.callaria.coss.arbiter.AlertStatusSyncService;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.event.TicketListenerAdapter;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.webservice.client.WSCaller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 事件监听方法
 */
public class IncidentTicketListener extends TicketListenerAdapter {

	private static Log logger = LogFactory.getLog(IncidentTicketListener.class);

	/** alert service */
	private AlertStatusSyncService alertStatusSyncService;

	/** 单例实例 */
	private static final IncidentTicketListener IINSTANCE = new IncidentTicketListener();

	/** actionType 类型 */
	private static final int ACTION_ASSIGN = 0;
	private static final int ACTION_CANCEL = 1;
	private static final int ACTION_END = 2;

	/** processType 类型 */
	private static final int PROCESS_ASSIGN = 0;
	private static final int PROCESS_CANCEL = 7;
	private static final int PROCESS_END = 8;

	/** 线程池 */
	private ExecutorService executorService = null;

	/**
	 * 私有构造子
	 */
	private IncidentTicketListener() {
		// With a single thread, queued notifications run one at a time in submission order. The
		// daemon thread does not keep the JVM alive.
		executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "IncidentTicketListenerThread");
				thread.setDaemon(true);
				return thread;
			}

		});
	}

	/**
	 * 获取事件监听器实例
	 * 
	 * @return 事件监听器实例
	 */
	public static IncidentTicketListener getInstance() {
		return IINSTANCE;
	}

	/**
	 * 注册事件工单事件监听器
	 */
	public void init() {
		// Registers the static singleton, so calling init more than once may add it to the bus
		// again.
		TicketEventsBus.getInstance().addTicketListener(IINSTANCE);
	}

	public void onTaskAssign(TicketEvent event) {
		doAction(ACTION_ASSIGN, event);
	}

	public void onTaskCancel(TicketEvent event) {
		doAction(ACTION_CANCEL, event);
	}

	public void onTaskEnd(TicketEvent event) {
		doAction(ACTION_END, event);
	}

	public void onProcessCancel(TicketEvent event) {
		// The adapter's own handling runs before the outside systems are notified.
		super.onProcessCancel(event);
		doAction(PROCESS_CANCEL, event);
	}

	public void onProcessEnd(TicketEvent event) {
		super.onProcessEnd(event);
		doAction(PROCESS_END, event);
	}

	/**
	 * 具体动作实现
	 * 
	 * @param actionType: ACTION_ASSIGN/ACTION_CANCEL/ACTION_END/PROCESS_ASSIGN/PROCESS_CANCEL/PROCESS_END
	 * @param event: 事件
	 */
	@SuppressWarnings("unchecked")
	private void doAction(int actionType, TicketEvent event) {
		Ticket ticket = event.getTicket();
		if (!(ticket instanceof ProcessObject)) // 如果当前工单不是流程对象，则直接返回
			return;

		List<UserBean> actors = null;
		// The event's domain id is set for the actor lookup and cleared again once the work is
		// queued.
		AppContextMgr.setCurrentDomainId(event.getCurrentDomainId());

		try {
			actors = TicketFacadeMgr.getInstance().getTicketTemplate().getProcessActors(ticket.getProcessId());
		} catch (Exception e) {
			logger.error("获取工单[ 流程实例ID = " + ticket.getProcessId() + " ]处理人失败：" + e.getMessage());
			logger.debug("异常堆栈", e);
		}

		doActionAsync(actionType, (ProcessObject) ticket, actors);

		AppContextMgr.setCurrentDomainId(null);

	}

	/**
	 * 异步执行具体命令
	 * 
	 * @param actionType: ACTION_ASSIGN/ACTION_CANCEL/ACTION_END/PROCESS_ASSIGN/PROCESS_CANCEL/PROCESS_END
	 * @param pro: 流程对象
	 * @param actors: 处理人
	 */
	private void doActionAsync(final int actionType, final ProcessObject pro, final List<UserBean> actors) {
		executorService.execute(new Runnable() {

			public void run() {
				// Runs on the executor thread after doAction has returned, with the actors
				// captured at queue time.
				List<BizObject> bos = pro.getBizObjects();
				Iterator<BizObject> iterator = bos.iterator();
				while (iterator.hasNext()) {
					InnerBizObject bizObject = (InnerBizObject) iterator.next();
					// Business objects with a null or empty outId are skipped.
					if (bizObject.getValue("outId") != null
							&& bizObject.getValue("outId").toString().length() > 0)
						notifyOutSystem(actionType, pro, bizObject, actors); // 通知外部系统工单状态
				}
			}

		});
	}

	/**
	 * 根据事件工单的outId的长度以及工单状态，通知外部系统（bcc/otherAlertSystem）
	 * 
	 * @param actionType: ACTION_ASSIGN/ACTION_CANCEL/ACTION_END/PROCESS_ASSIGN/PROCESS_CANCEL/PROCESS_END
	 * @param po: 流程实例
	 * @param bo: 事件工单实例
	 * @param actors: 流程处理人
	 */
	private void notifyOutSystem(int actionType, ProcessObject po, InnerBizObject bo, List<UserBean> actors) {
		// Example: a 32-character outId triggers the BCC call, while "1045" goes to Arbiter.
		if (32 == bo.getValue("outId").toString().length())
			callIncidentWebservice(actionType, po, bo); // 调用BCC更新工单状态WS
		else
			notifyArbiter(actionType, po, bo, actors); // 通知Arbiter同步告警状态
	}

	/**
	 * 调用Arbiter告警更新接口，同步告警信息
	 * 
	 * @param processType: ACTION_ASSIGN/ACTION_CANCEL/ACTION_END/PROCESS_ASSIGN/PROCESS_CANCEL/PROCESS_END
	 * @param po: 流程实例
	 * @param bo: 事件工单实例
	 * @param actors: 流程处理人
	 */
	private void notifyArbiter(int processType, ProcessObject po, InnerBizObject bo, List<UserBean> actors) {
		// Without an injected sync service, Arbiter is never notified.
		if (alertStatusSyncService == null)
			return;

		// Only the first actor is reported. With none, an empty UserBean supplies the id and name.
		UserBean user = (actors == null || actors.isEmpty()) ? null : actors.get(0);
		if (user == null)
			user = new UserBean();

		String alertID = bo.getValue("outId").toString();
		// Non-numeric ids such as "A-17" are logged at debug level and skipped.
		if (alertID == null || !NumberUtils.isNumber(alertID)) {
			logger.debug("不进行Arbiter的告警状态同步， 因为该告警ID[" + alertID + "]不要符合Arbiter的规则！");
			return;
		}
		// ACTION_ASSIGN shares the value 0 with PROCESS_ASSIGN, so a task assignment also marks
		// the alert as in processing. ACTION_CANCEL and ACTION_END match no branch and send
		// nothing.
		if (processType == PROCESS_ASSIGN)
			alertStatusSyncService.markAsInProcessing(alertID, user.getId(), user.getName());
		else if (processType == PROCESS_CANCEL || processType == PROCESS_END)
			alertStatusSyncService.markAsProcessed(alertID, user.getId(), user.getName());

	}

	/**
	 * 调用BCC webservice，通知工单状态
	 * 
	 * @param actionType: ACTION_ASSIGN/ACTION_CANCEL/ACTION_END/PROCESS_ASSIGN/PROCESS_CANCEL/PROCESS_END
	 * @param po: 流程实例
	 * @param bo: 事件工单实例
	 */
	private void callIncidentWebservice(int actionType, ProcessObject po, InnerBizObject bo) {
		Map<String, Object> argsMap = new HashMap<String, Object>();
		argsMap.put("alertId", bo.getValue("outId"));
		argsMap.put("workStatus", po.getStatus());
		// The resolved flag is true only when the process finish status equals 1.
		argsMap.put("isResolved", po.getFinishStatus() == 1);
		argsMap.put("resolveUser", "");
		String solverId;
		// resolveUser stays an empty string unless a solver id is set and resolves to a known
		// user.
		if ((solverId = (String) bo.getValue("solver")) != null) {
			UserBean solver = UserServiceProvider.getInstance().getUserFacade().getUserById(solverId);
			if (solver != null)
				argsMap.put("resolveUser", solver.getName());
		}

		try {
			WSCaller.call("CallariaBCC_EventService", argsMap);
		} catch (Exception ex) {
			logger.error("通知bcc更新工单" + po.getProcessId() + "状态失败!", ex);
		}
	}

	public void setAlertStatusSyncService(AlertStatusSyncService alertStatusSyncService) {
		this.alertStatusSyncService = alertStatusSyncService;
	}

}
