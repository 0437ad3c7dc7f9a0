/*
 * Copies a window's preferences from the session, or from portlet.xml's defaults, and puts the
 * copy back in the session on store.
 */
package portal;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;
import javax.servlet.http.HttpSession;

/**
 * Stand-in portal: a window's preferences, the defaults of portlet.xml under what was stored in
 * the HTTP session; stored only in the action phase, as JSR-168 has it.
 */
class PortalPreferences implements PortletPreferences {
	private final PortalServlet.Window window;
	private final HttpSession session;
	private final boolean action;
	private final Map<String, String[]> values;

	@SuppressWarnings("unchecked")
	PortalPreferences(PortalServlet.Window window, HttpSession session, boolean action) {
		this.window = window;
		this.session = session;
		this.action = action;
		Map<String, String[]> stored = (Map<String, String[]>) session.getAttribute(key());
		values = new LinkedHashMap<String, String[]>(stored != null ? stored : window.preferences);
	}

	private String key() {
		return "portal.preferences." + window.name;
	}

	public boolean isReadOnly(String key) {
		return window.readOnly.contains(key);
	}

	public String getValue(String key, String def) {
		String[] v = values.get(key);
		return v == null || v.length == 0 ? def : v[0];
	}

	public String[] getValues(String key, String[] def) {
		String[] v = values.get(key);
		return v == null ? def : v;
	}

	public void setValue(String key, String value) throws ReadOnlyException {
		setValues(key, new String[] { value });
	}

	public void setValues(String key, String[] v) throws ReadOnlyException {
		if (isReadOnly(key))
			throw new ReadOnlyException(key);
		values.put(key, v);
	}

	public Enumeration<String> getNames() {
		return Collections.enumeration(values.keySet());
	}

	public Map<String, String[]> getMap() {
		return Collections.unmodifiableMap(values);
	}

	public void reset(String key) throws ReadOnlyException {
		if (isReadOnly(key))
			throw new ReadOnlyException(key);
		if (window.preferences.containsKey(key))
			values.put(key, window.preferences.get(key));
		else
			values.remove(key);
	}

	/**
	 * No validator from portlet.xml runs here, unlike JSR-168, where store validates the
	 * preferences first.
	 */
	public void store() throws IOException, ValidatorException {
		if (!action)
			throw new IllegalStateException("preferences are stored in the action phase");
		session.setAttribute(key(), new HashMap<String, String[]>(values));
	}
}
