/*
 * Struts 2 portlet action that shows and saves a name and an address held in portlet preferences.
 * The framework injects the preferences through setPortletPreferences before execute or save run.
 */
package com.callaria.coss.portlets.test;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;

import java.io.IOException;
import java.util.Enumeration;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;

import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;

public class PreferencesTestAction  implements PortletPreferencesAware{
	private static final long serialVersionUID = -1969414796581830202L;
	private PortletPreferences prefs;
	private String name;
	private String address;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public String execute(){
		// Prints every stored preference name to standard output, then reads the two values with
		// fallbacks for keys that are not set.
		Enumeration e = prefs.getNames();
		while (e.hasMoreElements()) {
			System.out.println(":" + e.nextElement());
		}
		name = prefs.getValue("name", "默认名称");
		address = prefs.getValue("address", "默认地址");
		return "view";
	}
	public String edit(){
		return "edit";
	}
	public String save() throws ReadOnlyException, ValidatorException, IOException{
		// Resets both keys before setting them from the bound fields, then store persists the
		// change; store may throw ValidatorException or IOException.
		prefs.reset("name");
		prefs.reset("address");
		prefs.setValue("name", name);
		prefs.setValue("address", address);
		
		prefs.store();
		return "view";
	}
	
	public UserBean getCurrentUser(){
		return AppContextMgr.getCurrentUser();
	}
	@Override
	public void setPortletPreferences(PortletPreferences prefs) {
		this.prefs = prefs;
	}

}
