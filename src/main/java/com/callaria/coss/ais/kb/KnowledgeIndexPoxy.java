/*
 * Spring after-returning advice that, once a knowledge-base facade method returns, turns the call
 * into an asynchronous index task. The static block registers one shared KnowledgeTaskProcessor
 * for the create, delete and update task types, so that processor handles every task this class
 * submits. afterReturning picks a branch by method name, ignoring case. Audit and comment branches
 * pass a map holding the record plus the Knowledge loaded by process object id, while the delete
 * branch passes the process object id string alone. Any other method name leaves the index
 * unchanged.
 */
package com.callaria.coss.ais.kb;

import com.callaria.coss.user.acm.util.Task;
import com.callaria.coss.user.acm.util.TaskExecutor;
import com.callaria.coss.user.acm.util.TaskProcessorManager;
import com.callaria.coss.user.acm.util.TaskType;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.logic.KnowledgeBaseFacadeMgr;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.AfterReturningAdvice;

/**
 * 知识库更新索引切面类
 * 
 */
public class KnowledgeIndexPoxy implements AfterReturningAdvice {

	public static Log logger = LogFactory.getLog(KnowledgeIndexPoxy.class);
	 static {
		//注册对于知识库的增加、删除、修改消息处理器
		 KnowledgeTaskProcessor processor = new KnowledgeTaskProcessor();
		 // Runs once when the class is initialised, so the processors are registered before any
		 // afterReturning call can queue a task.
		 TaskProcessorManager.getInstance().addProcessor(TaskType.KB_CREATE, processor);
		 TaskProcessorManager.getInstance().addProcessor(TaskType.KB_DELETE, processor);
		 TaskProcessorManager.getInstance().addProcessor(TaskType.KB_UPDATE, processor);
	}
	@Override
	public void afterReturning(Object returnValue, Method method, Object[] args,
			Object target) throws Throwable {
		// Only the delete and comment branches assign this; the empty initial value is never sent
		// in a task.
		String processObjectId = "";
		if("insertAudit".equalsIgnoreCase(method.getName())){
			// The audit's kbId is used as a process object id for the lookup, not as a knowledge
			// id.
			KnowledgeAudit audit = (KnowledgeAudit)args[0];
			Knowledge knowledge = getKnowledgeByProcId(audit.getKbId());
			//只有审核通过的情况下才更新知识库的索引
			if(!"3".equals(audit.getStatus())){
				// Any audit whose status is not "3" stops here, so no create task is queued for
				// it.
				return;
			}
			// The keys "audit" and "knowledge" are what KnowledgeTransformer reads from its
			// context, so it indexes this audit instead of loading the stored one.
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("audit", audit);
			params.put("knowledge", knowledge);
			TaskExecutor.getInstance().executeTaskAsync(
					new Task(TaskType.KB_CREATE, params));
		}else if("deleteKnowledge".equalsIgnoreCase(method.getName())){
			// The KB_DELETE branch of the processor expects a String target, so the id from
			// args[0] is passed as is.
			processObjectId = (String)args[0];
			TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.KB_DELETE,processObjectId));
			
		}else if(("updateComment".equalsIgnoreCase(method.getName()) ||
				"insertComment".equalsIgnoreCase(method.getName()))){
			//返回值为空说明评论操作失败，此时不变更索引
			if(returnValue==null){
				logger.warn("添加知识库评论操作失败，请检查修复程序错误，以正常进行知识库索引变更");
				return;
			}
			// The kbId is taken from the returned comment, not from the method arguments.
			KnowledgeComment comment = (KnowledgeComment)returnValue;
			processObjectId = comment.getKbId();
			Map<String,Object> params = new HashMap<String,Object>();
			// Under the key "comment", the transformer indexes this comment instead of loading one
			// from storage.
			params.put("comment", comment);
			Knowledge knowledge = getKnowledgeByProcId(processObjectId);
			params.put("knowledge", knowledge);
			// 只有审核通过的才更新评论
			if("3".equals(knowledge.getAuditStatus())){
				TaskExecutor.getInstance().executeTaskAsync(
					new Task(TaskType.KB_UPDATE, params));
			}else{
				return;
			}
		}else if("deleteComment".equalsIgnoreCase(method.getName())){
			KnowledgeComment comment = (KnowledgeComment)returnValue;
			processObjectId = comment.getKbId();
			Map<String,Object> params = new HashMap<String,Object>();
			// A null comment makes the transformer fall back to dataService.getKbComment, so the
			// index gets whatever comment is still stored after the delete.
			params.put("comment", null);
			Knowledge knowledge = getKnowledgeByProcId(processObjectId);
			params.put("knowledge", knowledge);
			// 只有审核通过的才更新评论
			if(!"3".equals(knowledge.getAuditStatus())){
				return;
			}
			TaskExecutor.getInstance().executeTaskAsync(
					new Task(TaskType.KB_UPDATE, params));
		}else{
			return;
		}
	}
	/**
	 * Loads the biz objects for the process object id, takes the first one's id and loads its
	 * Knowledge. If the list has two entries, only the first is used; null is returned when none
	 * is found.
	 */
	private Knowledge getKnowledgeByProcId(String processObjectId){
		List<BizObject> list = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizObjects(processObjectId);
		if(list==null||list.size()<1){
			return null;
		}
		BizObject bizObject = list.get(0);
		Knowledge knowledge = KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade().loadKnowledge(bizObject.getId());
		return knowledge;
	}
}
