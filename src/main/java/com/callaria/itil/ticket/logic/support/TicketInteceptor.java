/*
 * Acts as around-advice that applies ticket workflow steps when matched methods run.
 * checkMethodMatch classifies each call as after-processing (TicketCallback.loadTicket), intercept
 * (name fits a "prefix*" or "*suffix" pattern) or pass-through. For intercepted calls, the first
 * Ticket argument is handed to the TicketProcessor, provided its callback wants processing and
 * CurrentTask holds action info. This happens inside an ExecutionQueue status that is emitted on
 * success and cleared on RuntimeException, all before the target method runs. methodMatches is
 * static, so the last setMethodMatches call governs every instance.
 */
package com.callaria.itil.ticket.logic.support;

import com.callaria.common.util.ExecutionQueue;
import com.callaria.common.util.UUID;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.TicketCallback;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.InitializingBean;

/**
 * 工单拦截器，拦截有关工单操作
 * 选取工单对象的原则为 搜索此方法的所有参数,使用第一个实现Ticket接口的参数作为要处理的对象
 */
public class TicketInteceptor implements MethodInterceptor, InitializingBean {
	
	//方法名匹配模式常量 拦截
	public final static int MATCH_INSTRUCTION_INTECEPT = 1;
	//方法名匹配模式常量 处理之后
	public final static int MATCH_INSTRUCTION_AFTER = 2;
	//方法名匹配模式常量 忽略
	public final static int MATCH_INSTRUCTION_IGNORE = 3;

	//工单处理类
	private TicketProcessor ticketProcessor;

	//需要拦截的方法名模式
	private static List methodMatches;
	
	public void setTicketProcessor(TicketProcessor ticketProcessor) {
		this.ticketProcessor = ticketProcessor;
	}

	/**
	 * 需要拦截的方法名模式<br>
	 * @param matches
	 */
	public void setMethodMatches(List matches) {
		TicketInteceptor.methodMatches = matches;
	}

	/**
	 * Startup fails when no patterns were configured, although checkMethodMatch would otherwise
	 * treat null patterns as pass-through.
	 */
	public void afterPropertiesSet() throws Exception {
		if(methodMatches == null)
			throw new Exception("必须提供方法特征参数信息,支持的特征类型有[ xxx* 和 *xxx ]!");
	}

	public Object invoke(MethodInvocation methodInvocation) throws Throwable {
		//检查拦截类型
		int match = checkMethodMatch(methodInvocation.getMethod());
		if (MATCH_INSTRUCTION_IGNORE==match)
			return methodInvocation.proceed();
		if (MATCH_INSTRUCTION_AFTER == match){
			// The target runs first so onLoadTicket sees the loaded object; a null or non-Ticket
			// result is returned untouched.
			Object result = methodInvocation.proceed();
			if(result instanceof Ticket && result != null ){
				ticketProcessor.onLoadTicket((Ticket)result);
			}
			return result;
		}
		//拦截
		Ticket ticket = null;
		Object[] args = methodInvocation.getArguments();
		if(args == null || args.length==0){ //未设置参数
			return methodInvocation.proceed();
		}
		// Only the first Ticket argument is used, even if several are passed.
		for (int i = 0; i < args.length; i++) {
			if(args[i] instanceof Ticket){
				if(!(args[i] instanceof Ticket))
					notTicketError(args[i]);

				ticket = (Ticket) args[i];
				break;
			}
		}
		if (ticket!=null){
			// A type with no registered callback is asked through the process object facade.
			if (TicketFacadeMgr.getInstance().getTicketCallback(ticket.getType()).needTicketProcess(ticket)){
				// Processing needs action info from CurrentTask; processTicket clears it
				// afterwards, so one action info drives at most one processing run.
				TaskActionInfo taskDoing = CurrentTask.getActionInfo();
				if (taskDoing != null) {
					processTicket(methodInvocation, ticket, taskDoing);
				}
			}
			// The workflow step runs before the target, so the target sees the ticket with its id
			// assigned.
			return methodInvocation.proceed();
		}else {
			// With no Ticket argument, a returned Ticket is treated like a freshly loaded one.
			Object result = methodInvocation.proceed();
			if(result instanceof Ticket && result != null ){
				ticketProcessor.onLoadTicket((Ticket)result);
				return result;
			}
			return result;
		}
	}
	
	/**
	 * 处理工单相关信息
	 * @param methodInvocation
	 * @param ticket
	 * @param taskDoing
	 */
	protected void processTicket(MethodInvocation methodInvocation,Ticket ticket,TaskActionInfo taskDoing){
		if(taskDoing == null || ticket == null) 
			return;
		if(StringUtils.isEmpty(taskDoing.getTransition()));
		// A new ticket gets a generated id before the processor uses it.
		if(ticket.getId() == null){
			ticket.setId(UUID.getUUID());
		}
		ExecutionQueue.QueueStatus queueStatus = makeUniqueQueueStatus(methodInvocation);
		boolean error = false;
		try{
			// The first matching rule wins. No task id plus a process name creates the ticket, a
			// task id plus a transition ends that task, and a process id plus a transition
			// forwards the process. For example, task id "t1" with transition "done" ends the task
			// even if a process id is also set. If none apply, nothing runs but the queue is still
			// emitted.
			if(taskDoing.getTaskId() == null && taskDoing.getProcessName() != null){
				ticketProcessor.createTicket(ticket, taskDoing);
			}else if(taskDoing.getTaskId() != null && taskDoing.getTransition()!=null){
				ticketProcessor.endTicketTask(ticket, taskDoing);
			}else if(taskDoing.getProcessId() != null && taskDoing.getTransition() != null){
				ticketProcessor.forwardTicketProcess(ticket, taskDoing);
			}
		}catch(RuntimeException e){
			error = true;
			throw e;
		}finally{
			// Action info is cleared on success and failure alike, so a later intercepted call
			// cannot reuse it.
			CurrentTask.setActionInfo(null);
			if(error) {
				// Work queued during a failed step is discarded instead of executed.
				ExecutionQueue.clear(queueStatus);
			}else {
				//执行队列中的内容
				ExecutionQueue.emit(queueStatus);
			}
		}
	}
	
	/**
	 * 检查指定方法是否在拦截的模式中
	 * @param method
	 */
	public static int checkMethodMatch(Method method){
		if(methodMatches == null)
			return MATCH_INSTRUCTION_IGNORE;
		String methodName = method.getName();
		//TicketCallback的loadTicket方法在执行之后处理
		if(TicketCallback.class.isAssignableFrom(method.getDeclaringClass()) && "loadTicket".equals(methodName))
			return MATCH_INSTRUCTION_AFTER;
		// 按方法名模式匹配,取最长的匹配模式
		String bestNameMatch = null;
		// Any pattern that matches leads to interception. For example, "saveTicket" with patterns
		// "save*" and "*Ticket" is intercepted.
		for (Iterator it = methodMatches.iterator(); it.hasNext();) {
			String mappedName = (String) it.next();
			if (isMatch(methodName, mappedName)
					&& (bestNameMatch == null || bestNameMatch.length() <= mappedName
							.length())) {
				bestNameMatch = mappedName;
			}
		}
		if(bestNameMatch != null)
			return MATCH_INSTRUCTION_INTECEPT;
		return MATCH_INSTRUCTION_IGNORE;
	}
	
	/**
	 * 检查是否匹配
	 * @param methodName
	 * @param mappedName
	 */
	protected static boolean isMatch(String methodName, String mappedName) {
		// "save*" matches names starting with "save", and "*Ticket" matches names ending with
		// "Ticket". A pattern without an asterisk at either end matches nothing, while "*" alone
		// matches every name.
		return (mappedName.endsWith("*") && methodName.startsWith(mappedName
				.substring(0, mappedName.length() - 1)))
				|| (mappedName.startsWith("*") && methodName.endsWith(mappedName
						.substring(1, mappedName.length())));
	}
	
	/**
	 * 若工单对象不是实现Ticket接口的对象则抛出异常
	 * @param ticket
	 */
	private void notTicketError(Object ticket){
		StringBuffer error = new StringBuffer("工单对象必须实现Ticket接口!");
		error.append("\r\n错误的工单对象详细信息:");
		error.append(ticket.getClass().getName());
		throw new RuntimeException(error.toString());
	}

	/**
	 * 根据方法名、目标对象及参数的哈希值生成唯一的队列状态
	 * @param mi
	 */
	private ExecutionQueue.QueueStatus makeUniqueQueueStatus(MethodInvocation mi){
		// Yields names such as "saveTicket@ObjHash[123]@ParamsHash[456:null]". Calls with the same
		// method name, target hash and argument hashes get the same name.
		StringBuffer uniqueName = new StringBuffer(mi.getMethod().getName());
		
		Object obj = mi.getThis();
		if (obj!=null){
			uniqueName.append("@ObjHash[").append(obj.hashCode()).append("]");
		}
		
		
		Object[] args = mi.getArguments();
		if (args!=null){
			if (args.length>0){
				uniqueName.append("@ParamsHash[");
				final int n = args.length-1;
				for (int i=0; i<=n; i++){
					uniqueName.append(args[i] == null ? "null" : args[i].hashCode());
					if (i<n){
						uniqueName.append(":");
					}
				}
				uniqueName.append("]");
			}
		}
		
		return ExecutionQueue.prepareQueueStatus(uniqueName.toString());
	}

}
