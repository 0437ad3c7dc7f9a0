/*
 * Reacts to any event whose source class sits in a com.callaria.acm package by queueing a
 * notification on a single daemon worker thread, so the publishing thread does not wait for it.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListener;
import com.callaria.itil.ticket.logic.support.joinwork.OrgManagementImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CommonEventListener implements EventListener<Object>{
	private static CommonEventListener INSTANCE = new CommonEventListener();
	private ExecutorService executorService = null;
	
	private CommonEventListener(){
		// A single daemon thread runs the tasks in submission order and does not keep the JVM
		// alive at shutdown.
		executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "CommonEventProcessThread");
				thread.setDaemon(true);
				return thread;
			}
		});
	}
	
	public static CommonEventListener getInstance(){
		return INSTANCE;
	}

	@Override
	public void action(Event<Object> event) {
		
		/** 临时切换上下文类加载器，并把通知处理放到后台线程执行，结束后恢复原类加载器。 **/
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(CommonEventListener.class.getClassLoader());
		executorService.execute(new Runnable(){
			
			@Override
			public void run() {
				// Every supported event triggers the same notification with the fixed key "Org_1",
				// regardless of the event's content.
				OrgManagementImpl.notifyListenerOnChanged("Org_1");
			}
			
		});
		Thread.currentThread().setContextClassLoader(classLoader);
	}

	@Override
	public boolean support(Event<Object> event) {
		// Matches by package prefix, so subpackages of com.callaria.acm also qualify.
		Package pckg = event.getSourceClass().getPackage();
		return pckg.getName().startsWith("com.callaria.acm");
	}

}
