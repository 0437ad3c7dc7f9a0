/*
 * Picks the domain id for each request and publishes it through AppContextMgr while the action
 * runs. The id is taken first from the Domain cached in the HTTP session. If there is none, it
 * comes from the "carrier.ssd.domainId" cookie, which is resolved through the domain facade and
 * cached in the session when found. Otherwise it defaults to "rootDomain". The id is set before
 * invocation.invoke() and reset to null afterwards, so the action sees it only while it runs.
 */
package com.callaria.itil.selfservicedesk.view;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.coss.user.acm.DomainServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.http.Cookie;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该拦截器用于将当前域注入到控制区域当中
 */
public class DomainProcessInterceptor extends AbstractInterceptor{
	private static final long serialVersionUID = -426401882615921916L;
	private static final Logger logger = LoggerFactory.getLogger(DomainProcessInterceptor.class);
	/**
	 * Session key holding the Domain object; getDomainId both reads it and writes a
	 * cookie-resolved domain under it, so later requests skip the cookie lookup.
	 */
	private static final String SESSION_KEY_CURRENT_DOMAIN = "callaria.selfservicedesk.currentDomain";
	
	@Override
	public String intercept(ActionInvocation invocation) throws Exception {			
		String domainId = getDomainId();
		// An empty id is treated like a missing one.
		if(domainId == null || "".equals(domainId)){
			logger.debug("用户尚未选择管理域，默认使用顶级域。");
			domainId = "rootDomain";
		}
		
		/**
		 * 映射域信息到控制区上下文
		 */
		AppContextMgr.setCurrentDomainId(domainId);
		String result = null;
		try{
			//Action具体的流程
			result = invocation.invoke();
		}
		finally{
			// Runs even when the action throws, so the domain set for this request does not
			// outlive it.
			AppContextMgr.setCurrentDomainId(null);
		}
		return result;
	}
	
	/**
	 * 获取意愿域信息<br>
	 * 当Session中不存在意愿域信息时，试图从Cookie中获取意愿域。
	 * 
	 * @return 域ID
	 */
	private String getDomainId(){
		//从session中获取意愿域
		Domain domain = (Domain)ServletActionContext.getRequest().getSession().getAttribute(SESSION_KEY_CURRENT_DOMAIN);
		// A session domain wins, and cookies are not consulted.
		if(domain != null){
			return domain.getId();
		}
		//从Cookie中获取意愿域
		Cookie[] cookies = ServletActionContext.getRequest().getCookies();
		if(cookies != null && cookies.length != 0){
			for(Cookie cookie: cookies){
				if("carrier.ssd.domainId".equals(cookie.getName())){
					// The cookie value is looked up as a domain id; an unknown id yields null and
					// the loop goes on to any further cookie with the same name.
					domain = DomainServiceProvider.getInstance().getDomainFacade().getById(cookie.getValue());
					if(domain != null){
						//将意愿域设置到Session中
						ServletActionContext.getRequest().getSession().setAttribute(SESSION_KEY_CURRENT_DOMAIN, domain);
						return domain.getId();
					}
				}
			}
		}
		// Null when neither the session nor any cookie gives a domain; intercept then falls back
		// to "rootDomain".
		return null;
	}
}
