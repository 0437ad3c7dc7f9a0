/*
 * Reads portlet.xml into Windows at init, then for each request builds the portlet request and
 * response, runs the action phase when asked, carries its render parameters, mode and state into
 * the render, and wraps the buffered markup in a page.
 */
package portal;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the JSR-168 portal that hosts the portlets (no portal is served to this build): one
 * portlet window a request at /itsm/portal/&lt;portlet-name&gt;, as WEB-INF/portlet.xml declares it.
 * The portal's own parameters are portal.mode (view, edit), portal.state (normal, maximized,
 * minimized) and portal.action=1 (the action phase first, then the render); every other parameter
 * is the portlet's. Preferences start from portlet.xml and are stored in the HTTP session.
 */
public class PortalServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private final Map<String, Window> windows = new LinkedHashMap<String, Window>();

	private Context context;

	@Override
	public void init() throws ServletException {
		context = new Context(getServletContext());
		try {
			InputStream in = getServletContext().getResourceAsStream("/WEB-INF/portlet.xml");
			Document doc = new SAXReader().read(in);
			in.close();
			for (Iterator<?> it = doc.getRootElement().elementIterator("portlet"); it.hasNext();) {
				Window window = new Window((Element) it.next());
				windows.put(window.name, window);
			}
		} catch (Exception e) {
			throw new ServletException("WEB-INF/portlet.xml", e);
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		Window window = windows.get(name);
		if (window == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, name);
			return;
		}
		// a mode the portlet doesn't support shows its view
		PortletMode mode = new PortletMode(value(request, "portal.mode", "view"));
		if (!window.modes.contains(mode.toString()))
			mode = PortletMode.VIEW;
		WindowState state = new WindowState(value(request, "portal.state", "normal"));
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		for (Object key : request.getParameterMap().keySet()) {
			if (!((String) key).startsWith("portal."))
				parameters.put((String) key, request.getParameterValues((String) key));
		}
		try {
			Portlet portlet = window.portlet();
			if ("1".equals(request.getParameter("portal.action"))) {
				PortalRequest actionRequest = new PortalRequest(window, request, parameters, mode, state, true);
				PortalResponse actionResponse = new PortalResponse(window, request, response, mode, state);
				portlet.processAction(actionRequest, actionResponse);
				if (actionResponse.redirect != null) {
					response.sendRedirect(actionResponse.redirect);
					return;
				}
				parameters = actionResponse.renderParameters;
				mode = actionResponse.mode;
				state = actionResponse.state;
			}
			PortalRequest renderRequest = new PortalRequest(window, request, parameters, mode, state, false);
			PortalResponse renderResponse = new PortalResponse(window, request, response, mode, state);
			portlet.render(renderRequest, renderResponse);
			response.setContentType("text/html;charset=UTF-8");
			String title = renderResponse.title != null ? renderResponse.title : window.title;
			PrintWriter out = response.getWriter();
			out.print("<html><head><title>" + title + "</title></head><body><div class=\"portlet\" id=\"" + renderResponse.getNamespace()
					+ "\"><div class=\"portlet-title\">" + title + "</div><div class=\"portlet-body\">");
			out.print(renderResponse.content());
			out.print("</div></div></body></html>");
		} catch (PortletException e) {
			throw new ServletException(e);
		}
	}

	private static String value(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	/** a portlet of portlet.xml with its config and default preferences */
	class Window implements PortletConfig {
		final String name;
		final String title;
		final String className;
		final Map<String, String> initParameters = new LinkedHashMap<String, String>();
		final Map<String, String[]> preferences = new LinkedHashMap<String, String[]>();
		final Set<String> readOnly = new java.util.HashSet<String>();
		final Set<String> modes = new java.util.HashSet<String>();
		private Portlet portlet;

		Window(Element e) {
			name = e.elementTextTrim("portlet-name");
			className = e.elementTextTrim("portlet-class");
			Element info = e.element("portlet-info");
			title = info != null ? info.elementTextTrim("title") : name;
			for (Object o : e.elements("init-param"))
				initParameters.put(((Element) o).elementTextTrim("name"), ((Element) o).elementTextTrim("value"));
			modes.add("view");
			for (Object s : e.elements("supports"))
				for (Object m : ((Element) s).elements("portlet-mode"))
					modes.add(((Element) m).getTextTrim().toLowerCase());
			Element prefs = e.element("portlet-preferences");
			if (prefs != null) {
				for (Object o : prefs.elements("preference")) {
					Element p = (Element) o;
					List<?> values = p.elements("value");
					String[] v = new String[values.size()];
					for (int i = 0; i < v.length; i++)
						v[i] = ((Element) values.get(i)).getText();
					preferences.put(p.elementTextTrim("name"), v);
					if ("true".equals(p.elementTextTrim("read-only")))
						readOnly.add(p.elementTextTrim("name"));
				}
			}
		}

		synchronized Portlet portlet() throws PortletException {
			if (portlet == null) {
				try {
					Portlet p = (Portlet) Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
					p.init(this);
					portlet = p;
				} catch (PortletException e) {
					throw e;
				} catch (Exception e) {
					throw new PortletException(className, e);
				}
			}
			return portlet;
		}

		public String getPortletName() {
			return name;
		}

		public PortletContext getPortletContext() {
			return context;
		}

		/**
		 * The locale is ignored and the bundle holds only the title, where JSR-168 also loads the
		 * resource-bundle named in portlet.xml and gives short-title and keywords.
		 */
		public ResourceBundle getResourceBundle(Locale locale) {
			return new ListResourceBundle() {
				protected Object[][] getContents() {
					return new Object[][] { { "javax.portlet.title", title } };
				}
			};
		}

		public String getInitParameter(String key) {
			return initParameters.get(key);
		}

		public Enumeration<String> getInitParameterNames() {
			return Collections.enumeration(initParameters.keySet());
		}
	}

	/** the web app seen as the portlet application */
	static class Context implements PortletContext {
		private final ServletContext servletContext;

		Context(ServletContext servletContext) {
			this.servletContext = servletContext;
		}

		public String getServerInfo() {
			return "portal stand-in/1.0";
		}

		public PortletRequestDispatcher getRequestDispatcher(String path) {
			return wrap(servletContext.getRequestDispatcher(path));
		}

		public PortletRequestDispatcher getNamedDispatcher(String name) {
			return wrap(servletContext.getNamedDispatcher(name));
		}

		/** a portlet's dispatcher that includes through the servlet dispatcher, none when there is none */
		private static PortletRequestDispatcher wrap(final RequestDispatcher dispatcher) {
			return dispatcher == null ? null : new PortletRequestDispatcher() {
				public void include(RenderRequest request, RenderResponse response) throws PortletException, IOException {
					Context.include((PortalRequest) request, (PortalResponse) response, dispatcher);
				}
			};
		}

		static void include(PortalRequest request, PortalResponse response, RequestDispatcher dispatcher) throws PortletException, IOException {
			request.setAttribute("javax.portlet.config", request.window);
			request.setAttribute("javax.portlet.request", request);
			request.setAttribute("javax.portlet.response", response);
			try {
				dispatcher.include(request.http, response.forInclude());
			} catch (ServletException e) {
				throw new PortletException(e);
			}
		}

		public InputStream getResourceAsStream(String path) {
			return servletContext.getResourceAsStream(path);
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public String getMimeType(String file) {
			return servletContext.getMimeType(file);
		}

		public String getRealPath(String path) {
			return servletContext.getRealPath(path);
		}

		public Set<?> getResourcePaths(String path) {
			return servletContext.getResourcePaths(path);
		}

		public URL getResource(String path) throws MalformedURLException {
			return servletContext.getResource(path);
		}

		public Object getAttribute(String name) {
			return servletContext.getAttribute(name);
		}

		public Enumeration<?> getAttributeNames() {
			return servletContext.getAttributeNames();
		}

		public String getInitParameter(String name) {
			return servletContext.getInitParameter(name);
		}

		public Enumeration<?> getInitParameterNames() {
			return servletContext.getInitParameterNames();
		}

		public void log(String message) {
			servletContext.log(message);
		}

		public void log(String message, Throwable t) {
			servletContext.log(message, t);
		}

		public void removeAttribute(String name) {
			servletContext.removeAttribute(name);
		}

		public void setAttribute(String name, Object value) {
			servletContext.setAttribute(name, value);
		}

		public String getPortletContextName() {
			return servletContext.getServletContextName();
		}
	}

	static String namespace(String portletName) {
		return "portlet_" + portletName.replaceAll("[^A-Za-z0-9_]", "_") + "_";
	}
}
