/*
 * Runs the index tasks that KnowledgeIndexPoxy queues, against the AIS index service. process
 * returns silently for a null task, for a target that is neither a Map nor a String, or when no
 * index service is available. Create and update tasks read the Knowledge and the context map from
 * the target and build the search object through KnowledgeTransformer. Delete tasks use the String
 * target as the id in the core "core_kb". Service failures are logged and written to the audit
 * log, while a missing knowledge or a blank id throws RuntimeException.
 */
package com.callaria.coss.ais.kb;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.coss.ais.logic.AisServiceManager;
import com.callaria.coss.user.acm.util.Task;
import com.callaria.coss.user.acm.util.TaskProcessor;
import com.callaria.coss.user.acm.util.TaskType;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.utils.StringUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 知识库索引变更任务处理器
 * 
 */
public class KnowledgeTaskProcessor implements TaskProcessor {
	public static Log logger = LogFactory.getLog(KnowledgeTaskProcessor.class);
	/**
	 * Records each failed index operation at level 2.
	 */
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance() ;
	
	@Override
	public void process(Task task) {
		if(task == null ||!(task.getTarget() instanceof Map || task.getTarget() instanceof String)){
			return;
		}
		
		AisIndexService service = AisServiceManager.getInstance().getAisIndexService();
		if (service == null) { // 不存在索引服务直接返回
			return;
		}
		Knowledge knowledge = null ;
		String message = "" ;
		Map params = null ;
		//如果是新增知识
		if(task.getTaskType().equals(TaskType.KB_CREATE)){
			// The cast relies on KB_CREATE tasks carrying the Map built by the advice.
			params = (Map)task.getTarget();
			knowledge = (Knowledge)params.get("knowledge");
			if(knowledge == null){
				throw new RuntimeException("知识对象为空，索引无需变更");
			}
			// Only AisServiceException is caught here, while the update and delete branches catch
			// any Exception, so a RuntimeException from the transformer leaves create but is
			// logged for update.
			try {
				service.creatIndex(KnowledgeTransformer.getInstance().parseBeanToSearchObject(knowledge, params));
				logger.debug("新增知识库AIS索引成功!");
			} catch (AisServiceException e) {
				message = "新增知识【"+knowledge.getTitle()+"】的AIS索引失败。";
				logger.warn(String.format(message+"错误：%s", e));
				logger.debug("堆栈：",e);
				auditlog.audit(message, 2) ;
			}
			
		}
		// 修改知识
		if(task.getTaskType().equals(TaskType.KB_UPDATE)){
			params = (Map)task.getTarget();
			knowledge = (Knowledge)params.get("knowledge");
			if(knowledge == null){
				throw new RuntimeException("知识对象为空，索引无需变更");
			}
			try {
				service.updateIndex(KnowledgeTransformer.getInstance().parseBeanToSearchObject(knowledge, params));
				logger.debug("修改知识库AIS索引成功!");
			} catch (Exception e) {
				message = "修改知识【"+knowledge.getTitle()+"】的AIS索引失败。";
				logger.warn(String.format(message+"错误：%s", e));
				logger.debug("堆栈：",e);
				auditlog.audit(message, 2) ;
			}
			
		}
		// 删除知识 , 这里的知识id实际上是知识的流程id
		if(task.getTaskType().equals(TaskType.KB_DELETE)){
			// The target is the process object id, the same value the transformer sets as the
			// search object id, so the delete finds the entry that was created.
			String kid = (String)task.getTarget();
			if(StringUtil.isNullOrBlank(kid)){
				throw new RuntimeException("知识ID为空，无需删除索引");
			}
			try {
				// "core_kb" matches the core name KnowledgeTransformer gives each search object.
				service.deleteIndexByIdCore(kid, "core_kb");
				logger.debug("删除知识库AIS索引成功!");
			} catch (Exception e) {
				message = "删除知识【流程id:"+kid+"】的AIS索引失败。";
				logger.warn(String.format(message+"错误：%s", e));
				logger.debug("堆栈：",e);
				auditlog.audit(message, 2) ;
			}
			
		}
	}

	
}
