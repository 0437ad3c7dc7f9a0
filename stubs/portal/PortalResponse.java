/*
 * Collects a window's markup in memory and records an action's render parameters, mode, state and
 * redirect as fields that PortalServlet reads after the call.
 */
package portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Stand-in portal: the action or render response of one portlet window. A render's markup is
 * kept until the portal writes the window; an action's outcome is its render parameters, mode,
 * window state or redirect.
 */
class PortalResponse implements ActionResponse, RenderResponse {
	private final PortalServlet.Window window;
	private final HttpServletRequest request;
	private final HttpServletResponse http;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private PrintWriter writer;
	String title;
	String redirect;
	PortletMode mode;
	WindowState state;
	Map<String, String[]> renderParameters = new HashMap<String, String[]>();

	PortalResponse(PortalServlet.Window window, HttpServletRequest request, HttpServletResponse http, PortletMode mode, WindowState state) {
		this.window = window;
		this.request = request;
		this.http = http;
		this.mode = mode;
		this.state = state;
	}

	String content() throws UnsupportedEncodingException {
		if (writer != null)
			writer.flush();
		return bytes.toString("UTF-8");
	}

	/** the HTTP response that an included servlet or JSP writes through */
	HttpServletResponse forInclude() {
		return new HttpServletResponseWrapper(http) {
			public PrintWriter getWriter() throws IOException {
				return PortalResponse.this.getWriter();
			}

			public ServletOutputStream getOutputStream() {
				return new ServletOutputStream() {
					public void write(int b) {
						bytes.write(b);
					}

					public boolean isReady() {
						return true;
					}

					public void setWriteListener(WriteListener listener) {
					}
				};
			}

			public void setContentType(String type) {
			}

			public void flushBuffer() throws IOException {
				PortalResponse.this.flushBuffer();
			}

			public void resetBuffer() {
				PortalResponse.this.resetBuffer();
			}

			public boolean isCommitted() {
				return false;
			}
		};
	}

	public void addProperty(String key, String value) {
		http.addHeader(key, value);
	}

	public void setProperty(String key, String value) {
		http.setHeader(key, value);
	}

	public String encodeURL(String path) {
		return http.encodeURL(path);
	}

	public void setWindowState(WindowState state) {
		this.state = state;
	}

	public void setPortletMode(PortletMode mode) {
		this.mode = mode;
	}

	/**
	 * Only records the location: JSR-168 throws IllegalArgumentException for a relative path and
	 * IllegalStateException after a mode, window state or render parameter was set, which this
	 * stub doesn't check.
	 */
	public void sendRedirect(String location) {
		redirect = location;
	}

	@SuppressWarnings("unchecked")
	public void setRenderParameters(Map parameters) {
		renderParameters = new HashMap<String, String[]>(parameters);
	}

	public void setRenderParameter(String key, String value) {
		renderParameters.put(key, new String[] { value });
	}

	public void setRenderParameter(String key, String[] values) {
		renderParameters.put(key, values);
	}

	/**
	 * Always text/html here, also before setContentType, which this stub ignores; in JSR-168 it is
	 * null until set.
	 */
	public String getContentType() {
		return "text/html";
	}

	public PortletURL createRenderURL() {
		return new Url(false);
	}

	public PortletURL createActionURL() {
		return new Url(true);
	}

	public String getNamespace() {
		return PortalServlet.namespace(window.name);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContentType(String type) {
	}

	public String getCharacterEncoding() {
		return "UTF-8";
	}

	public PrintWriter getWriter() throws IOException {
		if (writer == null)
			writer = new PrintWriter(new OutputStreamWriter(bytes, "UTF-8"));
		return writer;
	}

	public Locale getLocale() {
		return request.getLocale();
	}

	public void setBufferSize(int size) {
	}

	public int getBufferSize() {
		return 0;
	}

	public void flushBuffer() throws IOException {
		if (writer != null)
			writer.flush();
	}

	public void resetBuffer() {
		if (writer != null)
			writer.flush();
		bytes.reset();
	}

	public boolean isCommitted() {
		return false;
	}

	public void reset() {
		resetBuffer();
	}

	public OutputStream getPortletOutputStream() {
		return bytes;
	}

	/** a URL of this window: /itsm/portal/&lt;name&gt;?portal.mode=...&amp;... */
	class Url implements PortletURL {
		private final boolean action;
		private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
		private PortletMode urlMode = mode;
		private WindowState urlState = state;

		Url(boolean action) {
			this.action = action;
		}

		public void setWindowState(WindowState state) {
			urlState = state;
		}

		public void setPortletMode(PortletMode mode) {
			urlMode = mode;
		}

		public void setParameter(String name, String value) {
			parameters.put(name, new String[] { value });
		}

		public void setParameter(String name, String[] values) {
			parameters.put(name, values);
		}

		@SuppressWarnings("unchecked")
		public void setParameters(Map map) {
			parameters.clear();
			parameters.putAll(map);
		}

		public void setSecure(boolean secure) {
		}

		public String toString() {
			StringBuilder sb = new StringBuilder(request.getContextPath()).append("/portal/").append(window.name);
			sb.append("?portal.mode=").append(urlMode).append("&portal.state=").append(urlState);
			if (action)
				sb.append("&portal.action=1");
			try {
				for (Map.Entry<String, String[]> e : parameters.entrySet())
					for (String v : e.getValue())
						sb.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			return sb.toString();
		}
	}
}
