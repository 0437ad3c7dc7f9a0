/*
 * Lazily created holder of a shared UserFacade, defaulting to UserFacadeImpl; setUserFacade swaps
 * it for every caller of getInstance.
 */
package com.callaria.coss.user.acm;

import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.coss.user.acm.facade.impl.UserFacadeImpl;

/**
 * 用户服务提供者
 */
public class UserServiceProvider {
	
	
	private UserFacade userFacade = new UserFacadeImpl();
	
	private static UserServiceProvider instance;

	public UserFacade getUserFacade() {
		return userFacade;
	}

	public void setUserFacade(UserFacade userFacade) {
		this.userFacade = userFacade;
	}
	
	public static UserServiceProvider getInstance(){
		if(instance == null){
			instance = new UserServiceProvider();
		}
		return instance;
	}

}
