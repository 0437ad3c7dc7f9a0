/*
 * Mirrors added, updated and deleted departments into the CMDB department synchronizer obtained
 * from SynchornizeManager. Each sync call runs on a single daemon thread, so events are applied in
 * arrival order without blocking the publisher. Change events are ignored.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.common.notify.listener.AbstractEventListener;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.user.entity.Department;
import com.callaria.coss.user.acm.sync.SynchornizeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DepartmentEventListener  extends AbstractEventListener<Department>{

	private static DepartmentEventListener INSTANCE = new DepartmentEventListener();
	
	private ExecutorService executorService = null;
	
	private DepartmentEventListener(){
		executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "DepartmentEventProcessThread");
				thread.setDaemon(true);
				return thread;
			}
		});
	}
	
	public static DepartmentEventListener getInstance(){
		return INSTANCE;
	}
	
	@Override
	public void onAdd(Event<Department> event) {
		// An add event without a source is dropped, and the final local lets the queued task
		// capture the department.
		final Department dept = event.getSource();
		if(dept == null){
			return;
		}
		executorService.execute(new Runnable(){

			@Override
			public void run() {
				SynchornizeManager.getInstance().getSynchronizeCmdbDept().insertDepartment(dept);
			}
			
		});
	}

	@Override
	public void onChange(Event<Department> event) {
		
	}

	@Override
	public void onDelete(Event<Department> event) {
		final Department dept = event.getSource();
		final List<Department> depts = event.getSourceList();
		// Ids from the single source and from the source list are merged, so source D1 plus list
		// [D2, D3] gives {D1, D2, D3}. If both are absent, an empty array is still queued for
		// deletion.
		List<String> ids = new ArrayList<String>();
		if(dept != null){
			ids.add(dept.getId());
		}
		if(depts != null && !depts.isEmpty()){
			for(Department d : depts){
				ids.add(d.getId());
			}
		}
		final String[] id = ids.toArray(new String[ids.size()]);
		executorService.execute(new Runnable(){

			@Override
			public void run() {
				SynchornizeManager.getInstance().getSynchronizeCmdbDept().deleteDepartment(id);
			}
			
		});
	}


	@Override
	public void onUpdate(Event<Department> event) {
		final Department dept = event.getSource();
		final List<Department> depts = event.getSourceList();
		// A single source wins over the list, which is synced as a batch only when no single
		// source is present; nothing is queued when both are absent.
		if (dept != null) {
			executorService.execute(new Runnable(){

				@Override
				public void run() {
					SynchornizeManager.getInstance().getSynchronizeCmdbDept().updateDepartment(dept);
				}
				
			});
		} else if (depts != null && !depts.isEmpty()) {
			executorService.execute(new Runnable(){

				@Override
				public void run() {
					SynchornizeManager.getInstance().getSynchronizeCmdbDept().updateDepartments(depts);
				}
				
			});
		}
	}


	@Override
	public boolean support(Event<Department> event) {
		// Accepts Department and its subclasses.
		return Department.class.isAssignableFrom(event.getSourceClass());
	}
}
