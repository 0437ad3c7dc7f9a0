package com.callaria.live.project;

import com.callaria.live.project.entity.Project;
import com.callaria.live.project.entity.View;

/**
 * Stands in for the permission interface of the Live platform (a separate product that is not to be
 * had): the host program registers the platform's projects and views as its own resources and
 * answers whether the user may open a view. The platform takes the host's implementation from the
 * web app's Spring context (WebAppDataPoolListener).
 */
public interface ProjectPermission {
	boolean registerProject(Project project, String domainId);

	boolean updateProject(Project project);

	boolean deleteProject(String projectId);

	boolean registerView(View view, String domainId);

	boolean updateRegistedView(View view);

	boolean delteView(String viewId);

	boolean checkViewPermission(String viewId);
}
