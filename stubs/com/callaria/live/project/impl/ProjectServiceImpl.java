package com.callaria.live.project.impl;

import com.callaria.live.datapool.WebAppDataPoolListener;
import com.callaria.live.project.ProjectFilter;
import com.callaria.live.project.ProjectFilterManager;
import com.callaria.live.project.ProjectService;
import com.callaria.live.project.entity.Project;

import java.util.List;

/**
 * Stands in for the project service of the Live platform (a separate product that is not to be
 * had): the projects of its data pool (WebAppDataPoolListener), each call a fresh copy, kept by the
 * filter the host program set.
 */
public class ProjectServiceImpl implements ProjectService {
	public List<Project> getVisibleProject(String domainId) {
		List<Project> projects = WebAppDataPoolListener.projects();
		ProjectFilter filter = ProjectFilterManager.getInstance().getProjectfilter();
		return filter == null ? projects : filter.filter(projects, domainId);
	}
}
