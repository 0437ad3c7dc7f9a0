/*
 * Tracks online users by forwarding login and logout maps to OnLineUserManager.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListener;
import com.callaria.coss.user.acm.logic.OnLineUserManager;

import java.util.Map;

public class MapEventListener implements EventListener <Map<String,String>>{
	
	private static MapEventListener INSTANCE ;
	
	/**
	 * Creates the instance lazily on the first call.
	 */
	public static MapEventListener getInstance(){
		if(INSTANCE == null){
			INSTANCE = new MapEventListener();
		}
		return INSTANCE;
	}

	@Override
	public boolean support(
			Event<Map<String,String>> event) {
		// Only events of type -1 whose source is a Map are handled.
		return event.getType() == -1 && Map.class.isAssignableFrom(event.getSourceClass());
	}

	@Override
	public void action(Event<Map<String,String>> event) {
		Map<String,String> map = event.getSource();
		// Maps without a sessionId are skipped, and any event value other than login or logout is
		// ignored.
		if(map == null || map.get("sessionId") == null){
			return;
		}
		if("login".equals(map.get("event"))){
			OnLineUserManager.getInstance().addUser(map);
		}else if("logout".equals(map.get("event"))){
			OnLineUserManager.getInstance().deleteUser(map);
		}
	}

}
