/*
 * Serves the online-user list held by the OnLineUserManager singleton as JSON text. Each query
 * method stores its output in jsonString and returns the DATA result name, and getJsonString hands
 * that text back afterwards. Both the count and the list come from the same getOnLineUserList
 * call.
 */
package com.callaria.coss.user.acm.view.action;

import com.callaria.coss.user.acm.entity.OnLineUser;
import com.callaria.coss.user.acm.logic.OnLineUserManager;
import com.callaria.itil.common.web.action.SuperAction;

import java.util.List;

import net.sf.json.JSONArray;

public class OnLineUserAction extends SuperAction {

	public static final String DATA = "data";

	private String jsonString;

	@Override
	public String execute() {
		return "success";
	}

	public String getOnLineUserCount() {
		List<OnLineUser> onLineUserList = OnLineUserManager.getInstance()
				.getOnLineUserList();

		int onLineUserCount = onLineUserList.size();
		// The count is sent as a bare number string such as "3", not as a JSON object.
		jsonString = String.valueOf(onLineUserCount);
		return DATA;
	}

	public String getOnLineUserList() {
		List<OnLineUser> onLineUserList = OnLineUserManager.getInstance()
				.getOnLineUserList();

		// JSONArray.fromObject turns each OnLineUser bean into a JSON object, so an empty list
		// gives "[]".
		JSONArray jsonObject = JSONArray.fromObject(onLineUserList);
		jsonString = jsonObject.toString();
		return DATA;
	}

	public String getJsonString() {
		return jsonString;
	}

}
