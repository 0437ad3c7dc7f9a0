/*
 * Wraps another ProjectPermission and forwards every call unchanged, except checkViewPermission,
 * which first inspects who called it.
 */
package com.callaria.coss.live.logic;

import com.callaria.live.project.ProjectPermission;
import com.callaria.live.project.entity.Project;
import com.callaria.live.project.entity.View;

public class LiveProjectPermissionProxy implements ProjectPermission {

	private ProjectPermission target;

	public LiveProjectPermissionProxy(ProjectPermission target) {
		// target is required because every method forwards to it.
		if (target == null)
			throw new IllegalArgumentException("Parameter target cannot be null.");

		this.target = target;
	}

	@Override
	public boolean registerView(View view, String domainId) {
		return target.registerView(view, domainId);
	}

	@Override
	public boolean updateRegistedView(View view) {
		return target.updateRegistedView(view);
	}

	@Override
	public boolean delteView(String viewId) {
		return target.delteView(viewId);
	}

	@Override
	public boolean checkViewPermission(String viewId) {
		// 调用方为GraphViewFacade时直接放行
		String classname=new Exception().getStackTrace()[1].getClassName();
		if ("com.callaria.mEditor.rpc.view.GraphViewFacade".equals(classname)){
			return true;
		}
		
		return target.checkViewPermission(viewId);
	}

	@Override
	public boolean deleteProject(String projectId) {
		return target.deleteProject(projectId);
	}

	@Override
	public boolean registerProject(Project project, String domainId) {
		return target.registerProject(project, domainId);
	}

	@Override
	public boolean updateProject(Project project) {
		return target.updateProject(project);
	}

}
