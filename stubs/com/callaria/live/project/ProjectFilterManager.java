package com.callaria.live.project;

/**
 * Stands in for the filter registry of the Live platform (a separate product that is not to be
 * had): the filter the host program sets applies to the visible projects (ProjectServiceImpl).
 */
public class ProjectFilterManager {
	private static final ProjectFilterManager INSTANCE = new ProjectFilterManager();
	private volatile ProjectFilter projectfilter;

	public static ProjectFilterManager getInstance() {
		return INSTANCE;
	}

	public void setProjectfilter(ProjectFilter projectfilter) {
		this.projectfilter = projectfilter;
	}

	public ProjectFilter getProjectfilter() {
		return projectfilter;
	}
}
