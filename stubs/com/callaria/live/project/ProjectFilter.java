package com.callaria.live.project;

import com.callaria.live.project.entity.Project;

import java.util.List;

/**
 * Stands in for the project filter of the Live platform (a separate product that is not to be had):
 * the host program keeps the projects of a domain (null: the current one).
 */
public interface ProjectFilter {
	List<Project> filter(List<Project> projects, String domainId);
}
