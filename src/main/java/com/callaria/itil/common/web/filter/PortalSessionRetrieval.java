/*
 * Reads identity for portal-integrated access from the innermost request's session. The ACM
 * session id is read directly, and a UserBean is built lazily from the ACM user object and cached
 * in the instance.
 */
package com.callaria.itil.common.web.filter;

import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.coss.user.acm.entity.UserBean;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Portal对OSS进行集成时使用会话获取器
 */
public class PortalSessionRetrieval implements ApplicationSessionRetrieval {
	
	private static final Log logger = LogFactory.getLog(PortalSessionRetrieval.class);
	
	private UserBean _user;
	private HttpServletRequest request;

	PortalSessionRetrieval(HttpServletRequest request) {
		this.request = HttpServletRequestUnWrapperUtil.unWrapper(request);
	}

	/**
	 * 获取ACM 会话Id
	 */
	public String getAcmSessionId() {
		return (String)request.getSession().getAttribute("callaria.acm.sessionId");
	}

	public UserBean getCurrentUser() {
		// When no ACM user is in the session, _user stays null and the next call tries again.
		if(_user == null)
			createUser();
		return _user;
	}
	
	private void createUser(){
		User acmUser = (User)request.getSession().getAttribute("com.callaria.acm.currentUser");
		if(acmUser == null)
			return;
		
		_user = new UserBean(acmUser);
		String domainId = null;
		String acmSessionId = getAcmSessionId();
		// The current domain is looked up by ACM session id; without one, the user is still
		// returned, and only a warning records the missing domain.
		if(acmSessionId != null){
			Domain domain = CurrentDomainHolder.getCurrentDomain(acmSessionId);
			if(domain != null)
				domainId = domain.getId();
		}
		if(domainId == null){
			logger.warn(String.format("根据acmSessionId %s 无法获取到当前域信息。", acmSessionId));
		}else{
			_user.setCurrentDomainId(domainId);
		}
	}

}
