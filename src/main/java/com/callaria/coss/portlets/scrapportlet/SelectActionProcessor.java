/*
 * Renders a set of named states as an HTML drop-down and switches the selected one when a portlet
 * action arrives. Callers register name-to-URL pairs with addState and must call setScrapPortlet
 * before printToPage, which takes the option URLs, portlet id and name from the portlet.
 * processAction reads the changeOption parameter, stores it as the selection and fires a
 * clearState event so registered listeners fall back to their first state. propertyChange applies
 * the same rule here when another processor fires.
 */
package com.callaria.coss.portlets.scrapportlet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSecurityException;
import javax.portlet.WindowStateException;

public class SelectActionProcessor implements StatableActionProcessor {
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * Key in optionsMap that is shown as selected; it is set to the first name added, and
	 * clearStates does not reset it.
	 */
	private String selectedOption;

	/**
	 * Insertion-ordered, so the drop-down and the first-state fallback both follow addState order.
	 */
	private Map<String, String> optionsMap = new LinkedHashMap<String, String>();

	private ScrapPortlet scrapPortlet;

	@Override
	public String getCurrentState() {
		return selectedOption;
	}

	public void addState(String name, String url) {
		if (this.selectedOption == null)
			this.selectedOption = name;
		this.optionsMap.put(name, url);
	}

	public void clearStates() {
		this.optionsMap.clear();
	}

	@Override
	public void printToPage(Writer writer) throws IOException, PortletModeException, WindowStateException,
			PortletSecurityException {
		// The onchange handler is named after the portlet id, so several portlets on one page each
		// get their own function.
		writer.append("<div class=\"tickets_filter\">").append("<select onchange=\"").append(
				scrapPortlet.getPortletId()).append("_changeStatus(this)\">");
		for (Map.Entry<String, String> entry : this.optionsMap.entrySet()) {
			String e = entry.getKey();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("changeOption", e);
			// Each option value is a portal URL carrying changeOption, which processAction reads
			// back when the option is chosen.
			writer.append("<option").append(e.equals(this.selectedOption) ? " selected" : "").append(" value=\"")
					.append(this.scrapPortlet.getPortalUrl(null, null, params)).append("\">").append(e).append("</option>");
		}
		writer.append("</select>").append("</div>");
		writer.append("<script type=\"text/javascript\">");
		writer.append(" function ").append(scrapPortlet.getPortletId())
				.append("_changeStatus(sel){innerRefresh(jQuery(sel).val(),'")
				.append(scrapPortlet.getPortletId()).append("','")
				.append(scrapPortlet.getPortletName()).append("');}");
		writer.append("</script>");
	}

	@Override
	public String processAction(ActionRequest request, ActionResponse response) {
		String name = request.getParameter("changeOption");
		if (name != null) {
			this.selectedOption = name;
			this.changeSupport.firePropertyChange("clearState", null, selectedOption);
			// E.g. after addState("Open", u1) and addState("Closed", u2), changeOption=Closed
			// selects Closed and returns u2; an unknown name is still stored but returns null.
			return this.optionsMap.get(name);
		}
		return null;
	}

	@Override
	public void setScrapPortlet(ScrapPortlet scrapPortlet) {
		this.scrapPortlet = scrapPortlet;
	}

	@Override
	public String getCurrentStateValue() {
		return this.optionsMap.get(this.getCurrentState());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// 如果一个action需要先清除state，则state为重新加载后的第一个state
		if (evt.getPropertyName().equals("clearState") && this.optionsMap.size() > 0)
			this.selectedOption = this.optionsMap.keySet().iterator().next();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

}
