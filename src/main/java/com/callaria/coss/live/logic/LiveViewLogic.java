/*
 * Singleton that decides which projects and views the current user may see, using live_view
 * resource instances plus the current domain and session from AppContextMgr. filterProjects
 * narrows by domain membership and registers unknown projects along the way. filterProject narrows
 * by view permission and prunes each project's view tree in place. checkPermission is the shared
 * test, used here and by LiveProjectPermission.
 */
package com.callaria.coss.live.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.live.project.ProjectService;
import com.callaria.live.project.entity.Project;
import com.callaria.live.project.entity.View;
import com.callaria.live.project.impl.ProjectServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class LiveViewLogic {
	public static LiveViewLogic INSTANCE = new LiveViewLogic();

	public static LiveViewLogic getInstance() {
		return INSTANCE;
	}

	private LiveViewLogic() {
	}
	private static ProjectService projectService = new ProjectServiceImpl();
	
	public List<Project> getProjectsTree(){
		return projectService.getVisibleProject(null);
	}
	
	public List<Project> getProjectsTreeForUser(){
		List<Project> projects = getProjectsTree();
		return filterProject(projects);
	}

	/**
	 * 判断该数据是否属于指定域，domainId为null时使用当前域
	 */
	private boolean isCurrDomainResource(String bizId, String domainId) {
		if (domainId == null) {
			domainId = AppContextMgr.getCurrentDomainId();
		}
		ResourceFacade resFacade = ResServiceProvider.getInstance().getResFacade();
		ResourceInstance resInstance = resFacade.getResourceInstanceByBizId("live_view", bizId);
		if (resInstance == null) {
			return true;
		}
		List<Domain> domains = ResServiceProvider.getInstance().getResFacade()
				.getDomainsByResource(resInstance.getId());
		for (Domain d : domains) {
			if (d.getId().equals(domainId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 如果acm中的工程资源不存在，那么将工程注册为根域的资源，并返回属于指定域的工程
	 */
	public List<Project> filterProjects(List<Project> projects, String domainId) {
		List<Project> projectList = new ArrayList<Project>();
		for (Project project : projects) {
			ResourceInstance resInstance = ResServiceProvider.getInstance().getResFacade()
					.getResourceInstanceByBizId("live_view", project.getId());
			// Registering before the check means an unknown project is then judged by the domains
			// the resource service reports for it, rather than passing automatically as an
			// unregistered id would.
			if (resInstance == null) {
				resInstance = new ResourceInstance(project.getId(), project.getName(), "live_view");
				resInstance.setOriginalDomain("rootDomain");
				resInstance.setDomainConstrainted(true);
				ResServiceProvider.getInstance().getResFacade().addResourceInstance(resInstance);
			}
			if (isCurrDomainResource(project.getId(), domainId)) {
				projectList.add(project);
			}
		}

		return projectList;
	}

	/**
	 * A permitted project is kept with all its views; otherwise it is kept only if some view
	 * survives filterView, and its view list is replaced with the pruned one, so the passed-in
	 * Project objects are modified.
	 */
	public List<Project> filterProject(List<Project> projects) {
		List<Project> projectList = new ArrayList<Project>();
		for (Project project : projects) {
			if (checkPermission(project.getId())) {
				projectList.add(project);
			} else {
				List<View> views = project.getViewList();
				if((views == null || views.isEmpty())){}
				else{
					views = filterView(views);
					if((views != null && !views.isEmpty())){
						project.setViewList(views);
						projectList.add(project);
					}
				}
				
			}
		}
		return projectList;
	}

	/**
	 * Applies the same rule recursively. For example, take project P with a denied view A whose
	 * children are a permitted A1 and a denied A2, and a denied leaf view B: P keeps only A, and A
	 * keeps only A1.
	 */
	private List<View> filterView(List<View> views) {
		List<View> viewList = new ArrayList<View>();
		for (View view : views) {
			if (checkPermission(view.getId())) {
				viewList.add(view);
			} else {
				List<View> vs = view.getChildren();
				if((vs == null || vs.isEmpty())){}
				else{
					vs = filterView(vs);
					if((vs != null && !vs.isEmpty())){
						view.setChildren(vs);
						viewList.add(view);
					}
				}
				
			}
		}
		return viewList;
	}

	public boolean checkPermission(String id){
		String domainId = AppContextMgr.getCurrentDomainId();
		String acmSessionId = AppContextMgr.getAcmSessionId();

		ResourceFacade resFacade = ResServiceProvider.getInstance().getResFacade();
		ResourceInstance resInstance = resFacade.getResourceInstanceByBizId("live_view", id);
		// An id with no resource is denied even to a manager, because this check runs before
		// isLiveManager; otherwise managers bypass the per-resource view right.
		if (resInstance == null) {
			return false;
		}

		if(isLiveManager()){
			return true;
		}

		return AuthServiceProvider.getInstance().getAuthFacade().hasResourcePerm(resInstance.getId(), "view", domainId,
				acmSessionId);
	}
	
	public boolean isLiveManager() {
		return AppContextMgr.getCurrentUser().checkFunctionPermission("itsm_livePlatform_module_edit");
	}
	
}
