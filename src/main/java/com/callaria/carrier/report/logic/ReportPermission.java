/*
 * Decides what the current user may do with reports and report directories by combining a
 * report-manager function permission, per-resource view grants and the resources of the current
 * domain. Reports are mapped to ACM resources of class itsm_report, and the report id serves as
 * the bizId for checks, registration, renaming and deletion. The current domain and ACM session
 * are read from AppContextMgr at call time, and check results use three levels.
 */
package com.callaria.carrier.report.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.itil.common.AppContextMgr;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportPermission {

	private static final Log logger = LogFactory.getLog(ReportPermission.class);
	private static final ReportPermission INSTANCE = new ReportPermission();

	/**
	 * Result levels returned by the checks. checkMenuPermission only ever returns NO_PERMISSION or
	 * ENABLE, and DISABLED arises only for directories.
	 */
	public static final int NO_PERMISSION = 0;
	public static final int DISABLED = 1;
	public static final int ENABLE = 2;

	private static final String REPORT_CLASS_ID = "itsm_report";

	private ReportPermission() {
	}

	public static ReportPermission getInstance() {
		return INSTANCE;
	}

	/**
	 * For a report (isDir false), the result is ENABLE for a report manager or a holder of a
	 * direct view grant, and NO_PERMISSION otherwise.
	 */
	public int checkPermission(String bizId, boolean isDir) {
		if (!isDir) {
			if (isReportManager())
				return ENABLE;
			boolean hasPerm = AuthServiceProvider.getInstance().getAuthFacade()
					.hasResPerm(bizId, REPORT_CLASS_ID, "view");
			if (hasPerm)
				return ENABLE;
		} else {
			// A manager gets ENABLE only for directories in the current domain and DISABLED for
			// any other directory, without grants being consulted. For example, a manager asking
			// about a directory from another domain gets DISABLED even with a direct view grant.
			if (isReportManager() && isDomainAuthorize(bizId))
				return ENABLE;
			if (isReportManager())
				return DISABLED;
			boolean hasPerm = AuthServiceProvider.getInstance().getAuthFacade()
					.hasResPerm(bizId, REPORT_CLASS_ID, "view");
			if (hasPerm)
				return ENABLE;
			// A non-manager without a direct grant still gets DISABLED when any descendant is
			// viewable.
			if (checkChildPermission(bizId))
				return DISABLED;
		}
		return NO_PERMISSION;
	}

	/**
	 * 判断当前用户是否可见报表菜单：
	 * 1、当前用户具有报表管理员权限
	 * 2、当前用户被授予过报表的查看权限，则可以查看报表菜单
	 * @param bizId
	 * @return
	 */
	public int checkMenuPermission(String bizId) {
		if (isReportManager())
			return ENABLE;
		boolean hasPerm = AuthServiceProvider.getInstance().getAuthFacade()
				.hasResPerm(bizId, REPORT_CLASS_ID, "view");
		// The descendant search runs only when the direct grant is missing.
		if (!hasPerm)
			if (!checkChildPermission(bizId))
				return NO_PERMISSION;
		return ENABLE;
	}

	// 判断报表资源是否属于当前域
	public boolean isDomainAuthorize(String bizId) {
		String domainId = AppContextMgr.getCurrentDomainId();
		ResourceInstance wantedRes = new ResourceInstance();
		wantedRes.setResourceClassId(REPORT_CLASS_ID);
		// Fetches every itsm_report resource in the current domain and tests whether the one
		// resolved from bizId is among them, so the result depends on ResourceInstance equality.
		List<ResourceInstance> allResouces = ResServiceProvider.getInstance().getResFacade()
				.getResInstancesByDomain(domainId, wantedRes);
		ResourceInstance res = ResServiceProvider.getInstance().getResFacade()
				.getResourceInstanceByBizId(REPORT_CLASS_ID, bizId);
		return allResouces.contains(res);
	}

	public boolean checkChildPermission(String bizId) {
		ResourceFacade resFacade = ResServiceProvider.getInstance().getResFacade();
		ResourceInstance res = resFacade.getResourceInstanceByBizId(REPORT_CLASS_ID, bizId);
		// A bizId without a registered resource has no descendants to consult.
		if (res == null)
			return false;
		// Children are found by querying resources whose parent id equals this resource's id.
		ResourceInstance ri = new ResourceInstance();
		ri.setParentId(res.getId());
		List<ResourceInstance> instances = resFacade.queryResInstances(ri);
		if (instances == null || instances.isEmpty())
			return false;
		else {
			// Depth-first search: each child is checked for view permission by resource id, then
			// its own subtree is checked by bizId, and the search returns true at the first hit.
			// The recursion ends at resources that have no children.
			for (ResourceInstance resInstance : instances) {
				boolean hasPermission = AuthServiceProvider.getInstance().getAuthFacade()
						.hasResourcePerm(resInstance.getId(), "view");
				if (hasPermission)
					return true;
				else if (checkChildPermission(resInstance.getBizId()))
					return true;
			}
			return false;
		}
	}

	/**
	 * 删除报表对应的ACM资源。
	 * @param reportId
	 * @return 如果删除成功，返回true，否则返回false
	 */
	public boolean deleteReport(String reportId) {
		try {
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade()
					.getResourceInstanceByBizId(REPORT_CLASS_ID, reportId);
			// Returns false both when no resource is registered for the report and when the facade
			// throws, so the result alone does not tell the two cases apart.
			if (res == null)
				return false;
			ResServiceProvider.getInstance().getResFacade().deleteResourceInstanceById(res.getId());
			return true;
		} catch (Exception e) {
			logger.error("删除报表[id=" + reportId + "]对应的ACM资源时发生错误！", e);
			return false;
		}
	}

	public boolean registerReport(String reportId, String reportName, long parentId) {
		// The resource is tied to the report by using the report id as its bizId and is placed
		// under parentId. The original domain is set only when a current domain exists.
		ResourceInstance res = new ResourceInstance(reportId, reportName, REPORT_CLASS_ID, parentId);
		if (AppContextMgr.getCurrentDomainId() != null)
			res.setOriginalDomain(AppContextMgr.getCurrentDomainId());
		res.setOwner("id_system");
		res.setCreator("id_system");
		res.setDomainConstrainted(true);
		try {
			// A zero id from the facade counts as failure, as does any exception.
			long resId = ResServiceProvider.getInstance().getResFacade().addResourceInstance(res);
			return resId != 0;
		} catch (Exception e) {
			logger.error("注册报表[id=" + reportId + "]为ACM资源时发生错误！", e);
			return false;
		}
	}

	public boolean isReportManager() {
		String domainId = AppContextMgr.getCurrentDomainId();
		String sessionId = AppContextMgr.getAcmSessionId();
		// Manager status is the report_manager function permission, evaluated for the current
		// domain and ACM session.
		return AuthServiceProvider.getInstance().getAuthFacade().hasFuncPerm(
				"report_manager", domainId, sessionId);
	}

	/**
	 * 更新报表对应的ACM资源的名称
	 * @param reportId 报表的id
	 * @param reportName 报表的更新后名称
	 * @return TRUE表示更新成功，FALSE表示更新失败
	 */
	public boolean updateReport(String reportId, String reportName) {
		try {
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade()
					.getResourceInstanceByBizId(REPORT_CLASS_ID, reportId);
			if (res == null)
				return false;
			// Only the name of the fetched resource is changed before it is written back.
			res.setName(reportName);
			ResServiceProvider.getInstance().getResFacade().updateResourceInstance(res);
			return true;
		} catch (Exception e) {
			logger.error("修改报表资源[id=" + reportId + "]时发生错误！", e);
			return false;
		}

	}

	/**
	* <p>判断当前域是否是顶级域</p>
	* @return
	*/
	public boolean isTopDomain() {
		Domain currDomain = AppContextMgr.getCurrentDomain();
		Domain topDomain = DomainLogicManager.getInstance().getDomainLogic().getRootDomain();
		// Relies on Domain.equals to compare the current domain with the root domain.
		return currDomain.equals(topDomain);
	}

}
