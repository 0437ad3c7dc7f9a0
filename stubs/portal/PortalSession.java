package portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

/**
 * Stand-in portal: a window's session over the HTTP session; its portlet-scope attributes are
 * kept under "javax.portlet.p.&lt;window&gt;?&lt;name&gt;".
 */
class PortalSession implements PortletSession {
	private final PortalServlet.Window window;
	private final HttpSession http;

	PortalSession(PortalServlet.Window window, HttpSession http) {
		this.window = window;
		this.http = http;
	}

	/**
	 * A null name in portlet scope is not rejected here: it becomes the text "null" inside the
	 * key. The portlet API's attribute methods throw IllegalArgumentException for a null name.
	 */
	private String name(String name, int scope) {
		return scope == APPLICATION_SCOPE ? name : "javax.portlet.p." + window.name + "?" + name;
	}

	public Object getAttribute(String name) {
		return getAttribute(name, PORTLET_SCOPE);
	}

	public Object getAttribute(String name, int scope) {
		return http.getAttribute(name(name, scope));
	}

	public Enumeration<String> getAttributeNames() {
		return getAttributeNames(PORTLET_SCOPE);
	}

	public Enumeration<String> getAttributeNames(int scope) {
		List<String> names = new ArrayList<String>();
		String prefix = name("", PORTLET_SCOPE);
		for (Enumeration<?> e = http.getAttributeNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (scope == APPLICATION_SCOPE)
				names.add(name);
			else if (name.startsWith(prefix))
				names.add(name.substring(prefix.length()));
		}
		return Collections.enumeration(names);
	}

	public long getCreationTime() {
		return http.getCreationTime();
	}

	public String getId() {
		return http.getId();
	}

	public long getLastAccessedTime() {
		return http.getLastAccessedTime();
	}

	public int getMaxInactiveInterval() {
		return http.getMaxInactiveInterval();
	}

	public void invalidate() {
		http.invalidate();
	}

	public boolean isNew() {
		return http.isNew();
	}

	public void removeAttribute(String name) {
		removeAttribute(name, PORTLET_SCOPE);
	}

	public void removeAttribute(String name, int scope) {
		http.removeAttribute(name(name, scope));
	}

	public void setAttribute(String name, Object value) {
		setAttribute(name, value, PORTLET_SCOPE);
	}

	public void setAttribute(String name, Object value, int scope) {
		http.setAttribute(name(name, scope), value);
	}

	public void setMaxInactiveInterval(int interval) {
		http.setMaxInactiveInterval(interval);
	}

	public PortletContext getPortletContext() {
		return window.getPortletContext();
	}
}
