/*
 * Intercepts ticket service calls and turns them into search index tasks. It dispatches on the
 * invoked method name and runs the real method through proceed. Afterwards it queues create,
 * update or delete tasks on TaskExecutor. For the process-object delete methods, index ids are
 * built before proceed; every other method loads or changes ticket data after it. A call whose
 * first argument resolves to a ticket in module "KB" gets no index task. The static block
 * registers one TicketTaskProcessor for all three task types when the class loads, so queued tasks
 * have a handler.
 */
package com.callaria.coss.ais.ticket;

import com.callaria.coss.user.acm.util.Task;
import com.callaria.coss.user.acm.util.TaskExecutor;
import com.callaria.coss.user.acm.util.TaskProcessorManager;
import com.callaria.coss.user.acm.util.TaskType;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.logic.bo.ProcessObjectBo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工单索引任务触发代理类
 * 
 */
public class TicketIndexPoxy implements MethodInterceptor {
	public static Log logger = LogFactory.getLog(TicketIndexPoxy.class);
	
	static {
        // A single processor instance is shared by the create, delete and update task types.
        TicketTaskProcessor processor = new TicketTaskProcessor();
        TaskProcessorManager.getInstance().addProcessor(TaskType.TICKET_CREATE, processor);
        TaskProcessorManager.getInstance().addProcessor(TaskType.TICKET_DELETE, processor);
        TaskProcessorManager.getInstance().addProcessor(TaskType.TICKET_UPDATE, processor);
    } 

	public Object invoke(final MethodInvocation invocation) throws Throwable {
		String methodName = invocation.getMethod().getName();
		//deleteProcessObject之前获取索引id
		List<String> indexList = null;
		// Ids are gathered before proceed so they describe each object as it was before the delete
		// ran.
		if("deleteProcessObjects".equals(methodName)){
			indexList = new ArrayList<String>();
			String[] processObjectIds = (String[])invocation.getArguments()[0];
			for(String id:processObjectIds){
			    ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(id);
			    // Ids that load no object are skipped, so the list can end up shorter than the
			    // input array or empty.
			    if (procObj == null)
			        continue;
			    // Builds the index id as id@processId@bizModuleId, the same form TicketTransformer
			    // uses as the document id. For example, "T1", "P1", "M1" gives "T1@P1@M1".
			    indexList.add(procObj.getId() + '@' + procObj.getProcessId() + '@' + procObj.getBizModuleId());
			}
		}
		// The single-object variant produces a list with exactly one index id.
		if("deleteProcessObject".equals(methodName)){
			indexList = new ArrayList<String>();
			String processId = (String)invocation.getArguments()[0];
            ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(processId);
            indexList.add(procObj.getId() + '@' + procObj.getProcessId() + '@' + procObj.getBizModuleId());
		}

		// The real method runs first; if it throws, the exception leaves this method and no index
		// task is queued.
		final Object result = invocation.proceed();
		
		//如果是知识库，则不处理
		boolean isKbModule = isKbModule(invocation.getArguments()[0]);
		if(isKbModule)
		    return result;

		if ("deleteProcessObject".equalsIgnoreCase(methodName)) {
		    if(indexList != null &&!indexList.isEmpty()){
	            // Only the first entry is queued; for this method the list holds exactly one id.
	            TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_DELETE, indexList.get(0)));
		    }
        }

		// 如果是创建工单，就产生创建索引任务
		if ("createTicket".equalsIgnoreCase(methodName)) {
		    // A new single-thread scheduler is created per call and shut down right after
		    // scheduling. By default a ScheduledThreadPoolExecutor still runs already-delayed
		    // tasks after shutdown, so the create task is handed to TaskExecutor five seconds
		    // later.
		    ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
		    // The argument is captured as final so the delayed Runnable indexes the object passed
		    // to createTicket.
		    final ProcessObject procObj = (ProcessObject)invocation.getArguments()[0];
			exec.schedule(new Runnable() {
	        public void run() {
	            TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_CREATE, procObj));
	            }
	        }, 5, TimeUnit.SECONDS);
			exec.shutdown();
		}
		
		// 如果是修改工单，就产生更新索引任务
		if ("updateTicket".equalsIgnoreCase(methodName)) {
		    // Same delayed pattern as createTicket, but it queues an update task.
		    ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
		    final ProcessObject procObj = (ProcessObject)invocation.getArguments()[0];
		    exec.schedule(new Runnable() {
            public void run() {
                TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));
                }
            }, 5, TimeUnit.SECONDS);
		    exec.shutdown();
		}
		
		// 如果是删除工单，就产生修改索引任务
        if ("deleteTicket".equalsIgnoreCase(methodName)) {
            String processObjectId = (String)invocation.getArguments()[0];
            ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(processObjectId);
            // The process state is set to "1" on the freshly loaded object before it is queued, so
            // the index receives that value.
            procObj.setProcessState("1");
            TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));
        }
        
        // 如果是批量删除工单，就产生修改索引任务
        if ("deleteTickets".equalsIgnoreCase(methodName)) {
        	// Each business object is reloaded by id, and each gets its own update task with
        	// process state "1".
        	List<ProcessObjectBo> procObjBos = (List<ProcessObjectBo>)invocation.getArguments()[0];
        	for (ProcessObjectBo procObjBo : procObjBos) {
        		ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(procObjBo.getId());
                procObj.setProcessState("1");
                TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));
        	}
        }
        // 如果是删除，就产生删除任务
        if ("deleteProcessObjects".equalsIgnoreCase(methodName)) {
            // One delete task is queued per index id collected before proceed.
            if (indexList != null && !indexList.isEmpty()) {
                for (String indexId : indexList) {
                    TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_DELETE, indexId));
                }
            }
        }
        // 如果是归档，促发更新
        if ("archieveTicket".equalsIgnoreCase(methodName)) {
        	String processObjectId = (String)invocation.getArguments()[0];
        	ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(processObjectId);
            procObj.setProcessState("1");
        	TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));        	
        }
        // 如果是恢复，促发更新
        if ("recoverTicket".equalsIgnoreCase(methodName)) {
        	String processObjectId = (String)invocation.getArguments()[0];
        	ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(processObjectId);
            // Recovery clears the process state to null on the loaded object before reindexing.
            procObj.setProcessState(null);
        	TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));        	
        }
        // 如果是批量恢复工单，就产生修改索引任务
        if ("recoverTickets".equalsIgnoreCase(methodName)) {
        	List<ProcessObjectBo> procObjBos = (List<ProcessObjectBo>)invocation.getArguments()[0];
        	for (ProcessObjectBo procObjBo : procObjBos) {
        		ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(procObjBo.getId());
                procObj.setProcessState(null);
                TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));
        	}
        }
        // 如果是更新流程的完成状态，则促发更新
        if ("updateProcessFinishStatus".equalsIgnoreCase(methodName)) {
        	String processId = (String)invocation.getArguments()[0];
        	// The second argument is unboxed to an int; it becomes the finish status shown in the
        	// index.
        	int finishStatus = (Integer) invocation.getArguments()[1];
        	// An empty processId returns the method result without queuing anything.
        	if (StringUtils.isEmpty(processId))
        		return result;
        	List<ProcessObject> procObjs =  ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().selectProcessObjectByProcessId(processId);
        	if (procObjs != null && !procObjs.isEmpty()) {
        		for (ProcessObject procObj :procObjs) {
        			// Finish status and update time are set on every ticket of the process.
        			// TicketTransformer turns them into the finish-state text and the update-time
        			// property.
        			procObj.setFinishStatus(finishStatus);
        			procObj.setUpdateDate(new Date());
        		    TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));
        		}
        	}
        }
        // 如果是归档，促发更新
        if ("archieveTicketsByIds".equalsIgnoreCase(methodName)) {
        	// Batch archive: each id is loaded, given process state "1" and queued as its own
        	// update task.
        	String[] ids = (String[])invocation.getArguments()[0];
        	for (String id : ids) {
	        	ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(id);
	            procObj.setProcessState("1");
	        	TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));     
        	}
        }
        // 如果是恢复，促发更新
        if ("recoverTicketsByIds".equalsIgnoreCase(methodName)) {
        	// Batch recover: each id is loaded, its process state cleared, and queued as its own
        	// update task.
        	String[] ids = (String[])invocation.getArguments()[0];
        	for (String id : ids) {
	        	ProcessObject procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(id);
	            procObj.setProcessState(null);
	        	TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.TICKET_UPDATE, procObj));     
        	}
        }
									
		// The real method's result is returned unchanged whichever branch ran.
		return result;
	}
	
	/**
     * 是否是知识库数据的操作
     * @param obj
     * @return
     */
    private boolean isKbModule(Object obj){
    	// Resolves the call's first argument to one ticket. For a String[] it uses the first id,
    	// for a String it loads that id, for a ProcessObject it uses the object itself, and for a
    	// List it uses the first element's id. Any other type, an empty array or list, or an id
    	// that loads nothing gives false.
    	ProcessObject procObj = null;
        if(obj == null)
            return false;
        if(obj instanceof String[]){//批量
            String[] strs = (String[])obj;
            if(strs.length > 0)
                procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(strs[0]);
        }
        if(obj instanceof String){//单一
        	procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject((String)obj);
        }
        if(obj instanceof ProcessObject){//create、update
        	procObj = (ProcessObject)obj;
        }
        if(obj instanceof List){//delete、recover
        	List<ProcessObjectBo> procObjBos = (List<ProcessObjectBo>)obj;
        	for (ProcessObjectBo procObjBo : procObjBos) {
        		procObj = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(procObjBo.getId());
        		    // Only the first list element is loaded; the whole batch is judged by it.
        		    break;
        	}
        }
        if(procObj == null)
        	return false;
        // The module id is compared with "KB" ignoring case.
        return "KB".equalsIgnoreCase(procObj.getBizModuleId());
    }
}
