/*
 * Registers the seven ACM event listeners with the shared EventListenerManager through each
 * listener's singleton accessor. DomainEventListener.getInstance also registers its domain task
 * processors as a side effect.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.common.notify.listener.EventListenerManager;

public class AcmListenerRegistry {
	public static void execute()
	{
	    EventListenerManager.addListener(CommonEventListener.getInstance());
	    EventListenerManager.addListener(DomainEventListener.getInstance());
	    EventListenerManager.addListener(RoleEventListener.getInstance());
	    EventListenerManager.addListener(MapEventListener.getInstance());
	    
	    EventListenerManager.addListener(DepartmentEventListener.getInstance());
	    EventListenerManager.addListener(OrganizationEventListener.getInstance());
	    EventListenerManager.addListener(UserEventListener.getInstance());
	}
}
