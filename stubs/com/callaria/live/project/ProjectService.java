package com.callaria.live.project;

import com.callaria.live.project.entity.Project;

import java.util.List;

/**
 * Stands in for the project service of the Live platform (a separate product that is not to be
 * had). ProjectServiceImpl answers it in this process.
 */
public interface ProjectService {
	/** the projects of the domain (null: the current one) with their views */
	List<Project> getVisibleProject(String domainId);
}
