/*
 * Carries out the index tasks queued by the ticket interceptor. Create and update tasks hold a
 * ProcessObject, which is converted through TicketTransformer in "local" mode. The result is
 * passed to the AIS index service's creatIndex or updateIndex. Delete tasks hold an index id
 * string, passed straight to deleteIndex. AisServiceException is logged and written to the audit
 * log; other exceptions leave process.
 */
package com.callaria.coss.ais.ticket;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.coss.ais.logic.AisServiceManager;
import com.callaria.coss.user.acm.util.Task;
import com.callaria.coss.user.acm.util.TaskProcessor;
import com.callaria.coss.user.acm.util.TaskType;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工单任务处理类
 * 
 */
public class TicketTaskProcessor implements TaskProcessor {
	public static Log logger = LogFactory.getLog(TicketTaskProcessor.class);
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();

	public void process(Task task) {
		// A null task, or a target that is neither ProcessObject nor String, returns silently; a
		// null target fails both instanceof tests, so it also returns here.
		if (task == null
				|| (!(task.getTarget() instanceof ProcessObject) && !(task
						.getTarget() instanceof String)))
			return;

		Map<String, Object> map = new HashMap<String, Object>();
		// "local" makes TicketTransformer read business data through the local facades.
		map.put("method", "local");
		// 新增工单
		if (task.getTaskType().equals(TaskType.TICKET_CREATE)) {
			ProcessObject procObj = (ProcessObject) task.getTarget();
			if (procObj == null) {
				throw new RuntimeException("工单对象为空，索引无需变更");
			}
			try {
				AisServiceManager
						.getInstance()
						.getAisIndexService()
						.creatIndex(
								TicketTransformer.getInstance().parseBeanToSearchObject(
										procObj, map));
			} catch (AisServiceException e) {
				// The failure message names the ticket title; the same text goes to the warning
				// log and to the audit log.
				String logMessage = "新增工单【" + procObj.getTitle() + "】的AIS索引失败。";
				logger.warn(String.format(logMessage + "错误：%s", e));
				logger.debug("堆栈：", e);
				
				// 审计日志
				auditlog.audit(logMessage , 2);
			}
		}
		if (task.getTaskType().equals(TaskType.TICKET_UPDATE)) {
			ProcessObject procObj = (ProcessObject) task.getTarget();
			if (procObj == null) {
				throw new RuntimeException("工单对象为空，索引无需变更");
			}
			try {
				// 更新索引
				AisServiceManager
						.getInstance()
						.getAisIndexService()
						.updateIndex(
								TicketTransformer.getInstance()
										.parseBeanToSearchObject(procObj, map));
			} catch (AisServiceException e) {
				// Update failures are handled like create failures: warned, stack at debug,
				// audited.
				String logMessage = "修改工单【" + procObj.getTitle() + "】的AIS索引失败。";
				logger.warn(String.format(logMessage + "错误：%s", e));
				logger.debug("堆栈：", e);
				
				// 审计日志
				auditlog.audit(logMessage , 2);
			}
		}

		// 删除工单
		if (task.getTaskType().equals(TaskType.TICKET_DELETE)) {
			// The target here is the composite id@processId@bizModuleId built by the interceptor,
			// which matches the search document id.
			String id = (String) task.getTarget();
			// A blank id throws instead of returning, so the task runner sees the error.
			if (StringUtil.isNullOrBlank(id)) {
				throw new RuntimeException("工单ID为空，无需删除索引");
			}
			try {
				AisServiceManager.getInstance().getAisIndexService()
						.deleteIndex(id);
			} catch (AisServiceException e) {
				// The message labels the composite index id as the process id.
				String logMessage = "删除工单【流程id:" + id + "】的AIS索引失败。";
				logger.warn(String.format(logMessage + "错误：%s", e));
				logger.debug("堆栈：", e);
				
				// 审计日志
				auditlog.audit(logMessage , 2);
			}
		}
	}
}
