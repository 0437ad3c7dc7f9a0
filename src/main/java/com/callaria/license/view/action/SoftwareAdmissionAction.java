/*
 * Backs a page whose execute() always returns "success" and offers static getters that forward to
 * A. Most getters return A's values unchanged. getAb and getAc build "current/limit" text from a
 * live count and a limit from A, or return "无限制" when that limit is -1. getProductModules hands
 * back its own copy of A.PMS().
 */
package com.callaria.license.view.action;

import com.callaria._abc_.A;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.web.action.SuperAction;

import java.util.LinkedList;
import java.util.List;

public class SoftwareAdmissionAction extends SuperAction{
	private static final long serialVersionUID = 14666232121l;
	
	@Override
	public String execute() throws Exception {
		return "success";
	}
	
	public static boolean isTr() {
		return com.callaria._abc_.A.T();
	}
	
	public static int getSd() {
		return com.callaria._abc_.A.SD();
	}
	
	public static String getLe() {
		return com.callaria._abc_.A.LE();
	}

	public static String getTs() {
		return com.callaria._abc_.A.TS();
	}

	public static String getFat() {
		return com.callaria._abc_.A.AT();
	}

	public static String getEtd() {
		return com.callaria._abc_.A.ED();
	}

	public static String getVmcd() {
		return com.callaria._abc_.A.VM();
	}

	public static String getAb() {
		if (com.callaria._abc_.A.AB() == -1)
			return "无限制";
		// Counts every session the session manager lists, e.g. 3 sessions against a limit of 10
		// gives "3/10".
		return SessionManagerFactory.getInstance().getSessionManager().listAllSessions().size() + "/" + com.callaria._abc_.A.AB();
	}
	
	public static String getAc() {
		if (com.callaria._abc_.A.AC() == -1)
			return "无限制";
		// Integer.MAX_VALUE as the page size fetches all users in one query; the subtraction runs
		// before the string join, so 6 users and a limit of 5 give "5/5".
		return UserServiceProvider.getInstance().getUserFacade().queryAllUser(new UserBean(), 0, Integer.MAX_VALUE)
				.size() - 1 + "/" + com.callaria._abc_.A.AC();
	}
	
	public boolean cm(String moduleName) {
		return com.callaria._abc_.A.CM(moduleName);
	}
	
	public List getProductModules() {
		// The LinkedList copy means changes the page makes to this list do not reach the list
		// A.PMS() returned.
		List pms = new LinkedList(com.callaria._abc_.A.PMS());
		return pms;
	}
}
