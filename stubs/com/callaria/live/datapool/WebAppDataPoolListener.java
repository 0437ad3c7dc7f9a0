package com.callaria.live.datapool;

import com.callaria.live.project.ProjectPermission;
import com.callaria.live.project.entity.Project;
import com.callaria.live.project.entity.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for the data pool of the Live platform (a separate product that is not to be had), which
 * the host web app starts: the projects and their views that the platform holds, kept in the install
 * root's live/projects.xml ({@code <projects><project id name [domain]><view id name>...</view>...}),
 * read anew on every call. At its start it takes the host's ProjectPermission from the web app's
 * Spring context; each time the file has changed, every project and view is handed to it, to be
 * updated or, when the host doesn't hold it yet, registered (parents first); until all of them are
 * held, the next call hands them on again.
 */
public class WebAppDataPoolListener implements ServletContextListener {
	private static final Log logger = LogFactory.getLog(WebAppDataPoolListener.class);
	private static ProjectPermission permission;
	/** the file's time when its projects were last handed to the permission */
	private static long registered;

	public void contextInitialized(ServletContextEvent event) {
		WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(event.getServletContext());
		if (context == null)
			return;
		Map<String, ProjectPermission> beans = context.getBeansOfType(ProjectPermission.class);
		synchronized (WebAppDataPoolListener.class) {
			permission = beans.isEmpty() ? null : beans.values().iterator().next();
			registered = 0;
		}
		projects();
	}

	public void contextDestroyed(ServletContextEvent event) {
		synchronized (WebAppDataPoolListener.class) {
			permission = null;
		}
	}

	private static File file() {
		return new File(System.getProperty("work.dir", "."), "live/projects.xml");
	}

	/** the projects of the pool, each call new objects; none while the file is missing */
	public static synchronized List<Project> projects() {
		List<Project> projects = new ArrayList<Project>();
		File file = file();
		if (!file.isFile())
			return projects;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			for (Element e : children(root, "project")) {
				Project project = new Project(e.getAttribute("id"), e.getAttribute("name"),
						e.hasAttribute("domain") ? e.getAttribute("domain") : null);
				project.setViewList(views(e, project, null));
				projects.add(project);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Live: the data pool " + file + " can't be read: " + e, e);
		}
		if (permission != null && registered != file.lastModified()) {
			boolean held = true;
			for (Project project : projects)
				held &= (permission.updateProject(project) || permission.registerProject(project, project.getDomainId()))
						&& register(project.getViewList(), project.getDomainId());
			if (held)
				registered = file.lastModified();
			logger.info("Live: the projects of " + file + " handed to the host's permission, all held: " + held);
		}
		return projects;
	}

	private static boolean register(List<View> views, String domainId) {
		boolean held = true;
		for (View view : views)
			held &= (permission.updateRegistedView(view) || permission.registerView(view, domainId))
					&& register(view.getChildren(), domainId);
		return held;
	}

	private static List<View> views(Element parentElement, Project project, View parent) {
		List<View> views = new ArrayList<View>();
		for (Element e : children(parentElement, "view")) {
			View view = new View(e.getAttribute("id"), e.getAttribute("name"), project.getId(), parent);
			view.setChildren(views(e, project, view));
			views.add(view);
		}
		return views;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> elements = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getNodeName()))
				elements.add((Element) n);
		return elements;
	}
}
