/*
 * Serves a window's request from the HTTP request, but takes parameters, mode and state from the
 * portal servlet and preferences from PortalPreferences.
 */
package portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in portal: the action or render request of one portlet window, over the HTTP request; the
 * attributes are the HTTP request's, the parameters the window's.
 */
class PortalRequest implements ActionRequest, RenderRequest {
	final PortalServlet.Window window;
	final HttpServletRequest http;
	private final Map<String, String[]> parameters;
	private final PortletMode mode;
	private final WindowState state;
	private final boolean action;
	private PortalPreferences preferences;

	PortalRequest(PortalServlet.Window window, HttpServletRequest http, Map<String, String[]> parameters, PortletMode mode, WindowState state,
			boolean action) {
		this.window = window;
		this.http = http;
		this.parameters = parameters;
		this.mode = mode;
		this.state = state;
		this.action = action;
	}

	public boolean isWindowStateAllowed(WindowState state) {
		return WindowState.NORMAL.equals(state) || WindowState.MAXIMIZED.equals(state) || WindowState.MINIMIZED.equals(state);
	}

	public boolean isPortletModeAllowed(PortletMode mode) {
		return window.modes.contains(mode.toString());
	}

	public PortletMode getPortletMode() {
		return mode;
	}

	public WindowState getWindowState() {
		return state;
	}

	public PortletPreferences getPreferences() {
		if (preferences == null)
			preferences = new PortalPreferences(window, http.getSession(), action);
		return preferences;
	}

	public PortletSession getPortletSession() {
		return getPortletSession(true);
	}

	public PortletSession getPortletSession(boolean create) {
		HttpSession session = http.getSession(create);
		return session == null ? null : new PortalSession(window, session);
	}

	public String getProperty(String name) {
		return http.getHeader(name);
	}

	public Enumeration<?> getProperties(String name) {
		return http.getHeaders(name);
	}

	public Enumeration<?> getPropertyNames() {
		return http.getHeaderNames();
	}

	public PortalContext getPortalContext() {
		return new PortalContext() {
			public String getProperty(String name) {
				return null;
			}

			public Enumeration<?> getPropertyNames() {
				return Collections.enumeration(Collections.emptyList());
			}

			public Enumeration<?> getSupportedPortletModes() {
				return Collections.enumeration(java.util.Arrays.asList(PortletMode.VIEW, PortletMode.EDIT));
			}

			public Enumeration<?> getSupportedWindowStates() {
				return Collections.enumeration(java.util.Arrays.asList(WindowState.NORMAL, WindowState.MAXIMIZED, WindowState.MINIMIZED));
			}

			public String getPortalInfo() {
				return "portal stand-in/1.0";
			}
		};
	}

	public String getAuthType() {
		return http.getAuthType();
	}

	public String getContextPath() {
		return http.getContextPath();
	}

	public String getRemoteUser() {
		return http.getRemoteUser();
	}

	public Principal getUserPrincipal() {
		return http.getUserPrincipal();
	}

	public boolean isUserInRole(String role) {
		return http.isUserInRole(role);
	}

	public Object getAttribute(String name) {
		return http.getAttribute(name);
	}

	public Enumeration<?> getAttributeNames() {
		return http.getAttributeNames();
	}

	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	public Enumeration<?> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	/** a copy: the scrap portlets add to it */
	public Map<?, ?> getParameterMap() {
		// Mutable here, unlike JSR-168, where the parameter map is immutable.
		return new java.util.HashMap<String, String[]>(parameters);
	}

	public boolean isSecure() {
		return http.isSecure();
	}

	public void setAttribute(String name, Object value) {
		http.setAttribute(name, value);
	}

	public void removeAttribute(String name) {
		http.removeAttribute(name);
	}

	public String getRequestedSessionId() {
		return http.getRequestedSessionId();
	}

	public boolean isRequestedSessionIdValid() {
		return http.isRequestedSessionIdValid();
	}

	public String getResponseContentType() {
		return "text/html";
	}

	public Enumeration<?> getResponseContentTypes() {
		return Collections.enumeration(Collections.singletonList("text/html"));
	}

	public java.util.Locale getLocale() {
		return http.getLocale();
	}

	public Enumeration<?> getLocales() {
		return http.getLocales();
	}

	public String getScheme() {
		return http.getScheme();
	}

	public String getServerName() {
		return http.getServerName();
	}

	public int getServerPort() {
		return http.getServerPort();
	}

	public InputStream getPortletInputStream() throws IOException {
		return http.getInputStream();
	}

	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
		http.setCharacterEncoding(encoding);
	}

	public BufferedReader getReader() throws IOException {
		return http.getReader();
	}

	public String getCharacterEncoding() {
		return http.getCharacterEncoding();
	}

	public String getContentType() {
		return http.getContentType();
	}

	public int getContentLength() {
		return http.getContentLength();
	}
}
