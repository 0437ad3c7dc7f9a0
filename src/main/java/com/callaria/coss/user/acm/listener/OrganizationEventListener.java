/*
 * Mirrors added, updated and deleted organizations into the CMDB unit synchronizer from
 * SynchornizeManager. Every sync call goes to a single daemon thread, so calls run in arrival
 * order off the publishing thread. Change events are ignored.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.common.notify.listener.AbstractEventListener;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.user.entity.Organization;
import com.callaria.coss.user.acm.sync.SynchornizeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OrganizationEventListener extends AbstractEventListener<Organization>{

	private static OrganizationEventListener INSTANCE = new OrganizationEventListener();
	
	private ExecutorService executorService = null;
	
	private OrganizationEventListener(){
		// One worker thread, marked daemon, handles all queued organization syncs.
		executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "OrganizationEventProcessThread");
				thread.setDaemon(true);
				return thread;
			}
		});
	}
	
	public static OrganizationEventListener getInstance(){
		return INSTANCE;
	}
	
	@Override
	public void onAdd(Event<Organization> event) {
		// An add event with no source is ignored; otherwise the organization is captured for the
		// queued insertUnit call.
		final Organization org = event.getSource();
		if(org == null){
			return;
		}
		executorService.execute(new Runnable(){

			@Override
			public void run() {
				SynchornizeManager.getInstance().getSynchronizeCmdbUnit().insertUnit(org);
			}
			
		});
	}

	@Override
	public void onChange(Event<Organization> event) {

	}

	@Override
	public void onDelete(Event<Organization> event) {
		final Organization org = event.getSource();
		final List<Organization> orgs = event.getSourceList();
		// Collects ids from both the single source and the list, so source O1 with list [O2] gives
		// {O1, O2}. With neither present, deleteUnit is still queued with an empty array.
		List<String> ids = new ArrayList<String>();
		if(org != null){
			ids.add(org.getId());
		}
		if(orgs != null && !orgs.isEmpty()){
			for(Organization o : orgs){
				ids.add(o.getId());
			}
		}
		final String[] id = ids.toArray(new String[ids.size()]);
		executorService.execute(new Runnable(){

			@Override
			public void run() {
				SynchornizeManager.getInstance().getSynchronizeCmdbUnit().deleteUnit(id);
			}
			
		});
	}


	@Override
	public void onUpdate(Event<Organization> event) {
		final Organization org = event.getSource();
		final List<Organization> orgs = event.getSourceList();
		// Prefers the single source, and the list goes through updateUnits only when the source is
		// null; nothing is queued if both are absent.
		if (org != null) {
			executorService.execute(new Runnable(){

				@Override
				public void run() {
					SynchornizeManager.getInstance().getSynchronizeCmdbUnit().updateUnit(org);
				}
				
			});
		} else if (orgs != null && !orgs.isEmpty()) {
			executorService.execute(new Runnable(){

				@Override
				public void run() {
					SynchornizeManager.getInstance().getSynchronizeCmdbUnit().updateUnits(orgs);
				}
				
			});
		}
	}


	@Override
	public boolean support(Event<Organization> event) {
		// Accepts Organization and its subclasses.
		return Organization.class.isAssignableFrom(event.getSourceClass());
	}
}
