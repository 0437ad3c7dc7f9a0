/*
 * Singleton that mirrors projects and views as resource instances of class live_view in the
 * resource service, so that rights can be granted on them. Register methods build an instance
 * through createResourceInstance. Update methods look the instance up by business id and copy the
 * new name, and delete methods look it up and remove it by resource id. Every method that calls
 * the facade catches all exceptions, logs them and returns false, so callers learn of failure only
 * through the boolean.
 */
package com.callaria.coss.live.logic;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.live.project.ProjectPermission;
import com.callaria.live.project.entity.Project;
import com.callaria.live.project.entity.View;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LiveProjectPermission implements ProjectPermission {
	private static final Log logger = LogFactory.getLog(LiveProjectPermission.class);
	private static final LiveProjectPermission INSTANCE = new LiveProjectPermission();
	private static final String VIEW_CLASS_ID = "live_view";

	private LiveProjectPermission() {

	}

	public static LiveProjectPermission getInstance() {
		return INSTANCE;
	}

	/**
	 * Delegates to LiveViewLogic, which reads the current domain and session.
	 */
	public boolean checkViewPermission(String viewId) {
		return LiveViewLogic.getInstance().checkPermission(viewId);
	}

	public boolean delteView(String viewId) {
		try {
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade()
					.getResourceInstanceByBizId(VIEW_CLASS_ID, viewId);
			if (res == null)
				return false;
			ResServiceProvider.getInstance().getResFacade().deleteResourceInstanceById(res.getId());
			return true;
		} catch (Exception e) {
			logger.error("删除灵动视图[id=" + viewId + "]对应的ACM资源时发生错误！", e);
			return false;
		}
	}

	public boolean registerView(View view, String domainId) {
		try {
			long resId = ResServiceProvider.getInstance().getResFacade()
					.addResourceInstance(createResourceInstance(view, domainId));
			// The id returned by the facade counts as success when it is non-zero.
			return resId != 0;
		} catch (Exception e) {
			logger.error("注册灵动视图[id=" + view.getId() + "]为ACM资源时发生错误！", e);
			return false;
		}
	}

	public boolean updateRegistedView(View view) {
		try {
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade()
					.getResourceInstanceByBizId(VIEW_CLASS_ID, view.getId());
			if (res == null)
				return false;
			// Only the name is copied; the parent and domain stay as first registered.
			res.setName(view.getName());
			ResServiceProvider.getInstance().getResFacade().updateResourceInstance(res);
			return true;
		} catch (Exception e) {
			logger.error("修改灵动视图[id=" + view.getId() + "]为ACM资源时发生错误！", e);
			return false;
		}
	}

	/**
	 * A view is linked under a parent resource: for a top-level view this is the resource
	 * registered for its project id, and for a nested view it is its parent view's resource, so
	 * that parent must already be registered. Projects get no parent. The domain falls back to the
	 * current domain when domainId is null or empty, and the instance is marked
	 * domain-constrained.
	 */
	private ResourceInstance createResourceInstance(Object o, String domainId) {
		ResourceInstance res = null;

		if (o instanceof View) {
			View view = (View) o;
			ResourceInstance parRes;

			// 顶级视图的parent为null，应设置为项目id
			if (view.getParent() == null)
				parRes = ResServiceProvider.getInstance().getResFacade()
						.getResourceInstanceByBizId(VIEW_CLASS_ID, view.getProjectId());
			else
				parRes = ResServiceProvider.getInstance().getResFacade()
						.getResourceInstanceByBizId(VIEW_CLASS_ID, view.getParent().getId());
			res = new ResourceInstance(view.getId(), view.getName(), VIEW_CLASS_ID, parRes.getId());
		}

		if (o instanceof Project) {
			Project project = (Project) o;
			res = new ResourceInstance(project.getId(), project.getName(), VIEW_CLASS_ID);
		}

		if (StringUtils.isEmpty(domainId)) {
			res.setOriginalDomain(AppContextMgr.getCurrentDomainId());
		} else
			res.setOriginalDomain(domainId);

		res.setDomainConstrainted(true);

		return res;
	}

	@Override
	public boolean deleteProject(String projectId) {
		try {
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade()
					.getResourceInstanceByBizId(VIEW_CLASS_ID, projectId);
			if (res == null)
				return false;
			ResServiceProvider.getInstance().getResFacade().deleteResourceInstanceById(res.getId());
			return true;
		} catch (Exception e) {
			logger.error("删除灵动平台工程[id=" + projectId + "]对应的ACM资源时发生错误！", e);
			return false;
		}
	}

	@Override
	public boolean registerProject(Project project, String domainId) {
		try {
			long resId = ResServiceProvider.getInstance().getResFacade()
					.addResourceInstance(createResourceInstance(project, domainId));
			return resId != 0;
		} catch (Exception e) {
			logger.error("注册灵动视图[id=" + project.getId() + "]为ACM资源时发生错误！", e);
			return false;
		}
	}

	@Override
	public boolean updateProject(Project project) {
		try {
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade()
					.getResourceInstanceByBizId(VIEW_CLASS_ID, project.getId());
			if (res == null)
				return false;
			res.setName(project.getName());
			ResServiceProvider.getInstance().getResFacade().updateResourceInstance(res);
			return true;
		} catch (Exception e) {
			logger.error("修改灵动平台[id=" + project.getId() + "]为ACM资源时发生错误！", e);
			return false;
		}
	}
}
