/*
 * Renders named states as an HTML list of tab links and switches the current tab when a portlet
 * action carries a changetab parameter. States are registered in order with addState, and the
 * first one becomes current; setScrapPortlet must be called before printToPage. Selecting a tab
 * fires a clearState event so listening processors reset to their first state. propertyChange lets
 * other processors reset this one the same way.
 */
package com.callaria.coss.portlets.scrapportlet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSecurityException;
import javax.portlet.WindowStateException;

public class TabActionProcessor implements StatableActionProcessor, Serializable {
	private static final long serialVersionUID = -5784913787829043143L;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * clearStates does not reset this, so a later addState keeps the old current tab.
	 */
	private String currentTab;

	private Map<String, String> tabsMap = new LinkedHashMap<String, String>();

	private ScrapPortlet scrapPortlet;

	@Override
	public void printToPage(Writer writer) throws IOException, PortletModeException, WindowStateException,
			PortletSecurityException {
		writer.append("<ul>");
		for (Map.Entry<String, String> entry : this.tabsMap.entrySet()) {
			String e = entry.getKey();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("changetab", e);
			// The current tab gets the minifirst class; each link calls innerRefresh with a URL
			// carrying changetab, plus the portlet id and name.
			writer.append("<li").append(e.equals(this.currentTab) ? " class=\"minifirst\" " : "")
					.append("><a href=\"javascript:innerRefresh('")
					.append(this.scrapPortlet.getPortalUrl(null, null, params)).append("','")
					.append(this.scrapPortlet.getPortletId()).append("','")
					.append(this.scrapPortlet.getPortletName()).append("')\">").append(e).append("</a></li>");
		}
		writer.append("</ul>");
	}

	@Override
	public String processAction(ActionRequest request, ActionResponse response) {
		String name = request.getParameter("changetab");
		if (name != null) {
			this.currentTab = name;
			// The old value is null, so the event fires for any non-null name.
			this.changeSupport.firePropertyChange("clearState", null, currentTab);
			return this.tabsMap.get(name);
		}
		return null;
	}

	@Override
	public String getCurrentState() {
		return this.currentTab;
	}

	public void addState(String name, String url) {
		if (this.currentTab == null)
			this.currentTab = name;
		this.tabsMap.put(name, url);
	}

	public void clearStates() {
		this.tabsMap.clear();
	}

	@Override
	public void setScrapPortlet(ScrapPortlet scrapPortlet) {
		this.scrapPortlet = scrapPortlet;
	}

	@Override
	public String getCurrentStateValue() {
		// Null when the current tab has no entry, such as after clearStates.
		return this.tabsMap.get(this.getCurrentState());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// 如果一个action需要先清除state，则state为重新加载后的第一个state
		if (evt.getPropertyName().equals("clearState") && this.tabsMap.size() > 0)
			this.currentTab = this.tabsMap.keySet().iterator().next();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

}
