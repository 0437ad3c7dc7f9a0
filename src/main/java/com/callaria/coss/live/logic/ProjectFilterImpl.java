/*
 * Project filter installed by LiveRegistry: a null list yields an empty list, and anything else is
 * narrowed to the given domain by LiveViewLogic.filterProjects, which may register unknown
 * projects as a side effect.
 */
package com.callaria.coss.live.logic;

import com.callaria.live.project.ProjectFilter;
import com.callaria.live.project.entity.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectFilterImpl implements ProjectFilter {
	private static ProjectFilterImpl INSTANCE = new ProjectFilterImpl();
	public static ProjectFilterImpl getInstance(){
		return INSTANCE;
	}
	
	@Override
	public List<Project> filter(List<Project> projects, String domainId) {
		if(projects == null) return new ArrayList<Project>();
		return LiveViewLogic.getInstance().filterProjects(projects, domainId);
	}

}
