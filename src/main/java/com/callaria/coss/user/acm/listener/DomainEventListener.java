/*
 * Turns domain add and delete events into asynchronous DAMAIN_CREATE and DOMAIN_DELETE tasks
 * handed to the TaskExecutor singleton. The executor resolves these tasks through processors
 * registered with TaskProcessorManager. The thread context class loader is switched to the
 * workflow engine's loader around each submission and restored afterwards. Change and update
 * events are ignored.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.common.notify.listener.AbstractEventListener;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.coss.user.acm.logic.CreateDomainProcessor;
import com.callaria.coss.user.acm.logic.DeleteDomainProcessor;
import com.callaria.coss.user.acm.util.Task;
import com.callaria.coss.user.acm.util.TaskExecutor;
import com.callaria.coss.user.acm.util.TaskProcessorManager;
import com.callaria.coss.user.acm.util.TaskType;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.Collections;
import java.util.List;

public class DomainEventListener extends AbstractEventListener<Domain>{

	private static DomainEventListener INSTANCE = new DomainEventListener();
	
	private DomainEventListener(){
		
	}
	
	public static DomainEventListener getInstance(){
		// Each call registers a new CreateDomainProcessor and DeleteDomainProcessor before
		// returning the shared instance, so both processors are in place once the registry has
		// fetched this listener.
		TaskProcessorManager.getInstance().addProcessor(TaskType.DAMAIN_CREATE, new CreateDomainProcessor());
		TaskProcessorManager.getInstance().addProcessor(TaskType.DOMAIN_DELETE, new DeleteDomainProcessor());
		return INSTANCE;
	}
	
	@Override
	public void onAdd(Event<Domain> event) {
		/** 临时切换到工作流引擎的类加载器，任务交由后台异步执行，结束后恢复原类加载器。 **/
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(EngineFactory.class.getClassLoader());
		Domain domain = event.getSource();
		// Submits one creation task for the event's single source; any source list on the event is
		// not read here.
		TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.DAMAIN_CREATE, domain));
		Thread.currentThread().setContextClassLoader(classLoader);	
	}

	@Override
	public void onChange(Event<Domain> event) {
		
	}

	@Override
	public void onDelete(Event<Domain> event) {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(EngineFactory.class.getClassLoader());
		List<Domain> list = event.getSourceList();
		if(list == null && event.getSource() != null){
			list = Collections.singletonList(event.getSource());
		}
		// A single source is used when there is no source list; the restore before returning
		// keeps the caller's loader unchanged.
		if(list == null || list.isEmpty()){
			Thread.currentThread().setContextClassLoader(classLoader);
			return;
		}
		// One delete task is submitted per domain, so a list of three domains queues three tasks.
		for(Domain domain : list){
			TaskExecutor.getInstance().executeTaskAsync(new Task(TaskType.DOMAIN_DELETE, domain));
		}
		Thread.currentThread().setContextClassLoader(classLoader);
	}

	@Override
	public void onUpdate(Event<Domain> event) {
		
	}

	@Override
	public boolean support(Event<Domain> event) {
		// Accepts Domain and its subclasses.
		return Domain.class.isAssignableFrom(event.getSourceClass());
	}

}
