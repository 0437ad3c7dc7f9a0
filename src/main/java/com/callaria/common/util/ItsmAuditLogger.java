/*
 * Fills in the operator and the domain from the current application context, then delegates to the
 * inherited four-argument audit. The class holds its own singleton, separate from the parent's
 * instance.
 */
package com.callaria.common.util;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.utils.StringUtil;

public class ItsmAuditLogger extends AuditLogger {
	private static final ItsmAuditLogger instance = new ItsmAuditLogger();

	public static ItsmAuditLogger getInstance() {
		return instance;
	}

	public void audit(String logMessage, int moduleIndex) {
		audit(logMessage, moduleIndex, null);
	}

	public void audit(String logMessage, int moduleIndex, String operator) {
		if (StringUtil.isNullOrBlank(operator)) {
			UserBean currentUser = AppContextMgr.getCurrentUser();
			// With no current user the operator becomes the system marker. Otherwise it is the
			// account followed by the name in parentheses, for example "admin(Admin)".
			operator = (currentUser == null) ? "【系统】" : (currentUser.getAccount() + "(" + currentUser.getName() + ")");
		}
		Domain currentDomain = AppContextMgr.getCurrentDomain();
		// Without a current domain, rootDomain is used, which is the same default that
		// logCollection applies.
		String domainId = (currentDomain == null) ? "rootDomain" : currentDomain.getId();
		audit(logMessage, moduleIndex, operator, domainId);
	}
}
