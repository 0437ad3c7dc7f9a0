/*
 * Answers the login check by asking OnLineUserManager whether the account is online from the given
 * client IP. It returns 1 if so and 0 if not, and any exception inside the try gives -1.
 */
package com.callaria.coss.user.acm.service.impl;

import com.callaria.coss.ticket.remoteassist.RemoteAssistException;
import com.callaria.coss.user.acm.logic.OnLineUserManager;
import com.callaria.coss.user.acm.service.UserWebservice;

import java.util.Map;

public class UserWebserviceImpl implements UserWebservice {

	public int isLogged(Map map) throws RemoteAssistException {
		// These casts sit outside the try, so a non-String value under either key throws
		// ClassCastException instead of returning -1.
		String account = (String)map.get("account");
		String clientIp = (String)map.get("clientIp");
		try {
			if(!OnLineUserManager.getInstance().isUserOnline(account, clientIp))
				return 0;
			else
				return 1;
		} catch (Exception e) {
			return -1;
		}
		
	}

}
