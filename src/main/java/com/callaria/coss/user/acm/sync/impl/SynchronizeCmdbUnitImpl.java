/*
 * Keeps CMDB internal-unit instances in step with user-directory organizations. It follows the
 * same create, update and delete pattern as the department sync, using the innerOutfit template.
 * Each insert or update saves the instance, maps the organization into the domain of its own
 * organization resource, then audits it in the core DB. addUnits updates organizations already in
 * CMDB and inserts the others.
 */
package com.callaria.coss.user.acm.sync.impl;

import com.callaria.acm.user.entity.Organization;
import com.callaria.carrier.resmgr.CoreDBServiceManager;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.model.Template;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.sync.SynchronizeCmdbUnit;
import com.callaria.itil.common.AppContextMgr;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 同步域内部单位信息<br>
 * 只负责增加删除和修改内部单位信息
 */
public class SynchronizeCmdbUnitImpl extends SynchorinizeCmdbSupport implements SynchronizeCmdbUnit {
	private static final Log logger = LogFactory.getLog(SynchronizeCmdbUnitImpl.class);
	
	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbUnit#addUnits()
	 */
	public void addUnits() {
		logger.debug("正在同步ACM业务单位到CMDB内部单位....");
		List<Organization> orgs = UserServiceProvider.getInstance().getUserFacade().getAllOrganizations();
		if (orgs == null || orgs.isEmpty()) {
			return;
		}
		Template unit = getTemplet(AppContextMgr.getText("resource.outfit.innerOutfit.id"));
		// An exception for any organization ends the loop early. It is logged at warn level and
		// not rethrown, so later organizations are left unsynced.
		try {
			for (Organization org : orgs) {
				Instance instance = getRealInstance(org.getId());
				if (instance != null) {
					updateUnit(org);
					continue;
				}
				Instance inst = createInstance(unit, org);
				saveInstance(inst);
				// The unit's id is passed both as the object and as the organization, so each unit
				// is mapped into the domain of its own organization resource.
				saveResDomainMap(org.getId(), org.getId());
				CoreDBServiceManager.getInstance().auditInstance(inst.getId());
			}
		} catch (Exception e) {
			logger.warn("同步业务单位到CMDB时出错：" + e.getMessage());
			logger.debug("stack:" + e);
		}
		logger.debug("已完成ACM业务单位同步到CMDB内部单位");
		logger.info("完成同步业务单位到CMDB操作");
	}

	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbUnit#deleteUnit(java.lang.String[])
	 */
	public int[] deleteUnit(String[] ids) {
		if (ids == null || ids.length == 0) {
			logger.warn("删除CMDB内部单位失败，内部单位ID为空");
			throw new IllegalArgumentException("删除CMDB内部单位失败，内部单位ID为空");
		}
		try {
			// Returns the core DB service's int array as it is, or null if the delete throws.
			return CoreDBServiceManager.getInstance().deleteInstanceByIds(ids, true);
		} catch (Exception e) {
			logger.warn("删除CMDB内部单位异常，stack=" + e);
			logger.debug("Stack", e);
			return null;
		}
	}

	/**
	 * Refuses null and any organization whose id is already a CMDB instance. Every failure after
	 * that check is wrapped in a RuntimeException.
	 */
	public void insertUnit(Organization org) {
		if (org == null) {
			logger.warn("增加CMDB内部单位失败，内部单位对象为空");
			throw new IllegalArgumentException("增加CMDB内部单位失败，内部单位对象为空");
		}
		Instance instance = getRealInstance(org.getId());
		if (instance != null) {
			logger.warn("增加CMDB内部单位失败，CMDB已经存在该内部单位");
			throw new IllegalArgumentException("增加CMDB内部单位失败，CMDB已经存在该内部单位");
		}
		Template unit = getTemplet(AppContextMgr.getText("resource.outfit.innerOutfit.id"));
		// Failures after the existence check are logged and passed on to the caller.
		try {
			Instance inst = createInstance(unit, org);
			saveInstance(inst);
			saveResDomainMap(org.getId(), org.getId());
			CoreDBServiceManager.getInstance().auditInstance(inst.getId());
		} catch (Exception e) {
			logger.warn("增加CMDB内部单位异常，stack=" + e);
			logger.debug("Stack", e);
			throw new RuntimeException("增加CMDB内部单位异常", e);
		}
	}

	/**
	 * Throws for a null organization or one missing from CMDB. It returns false only when saving,
	 * mapping or auditing fails.
	 */
	public boolean updateUnit(Organization org) {
        if (org == null) {
            logger.warn("修改CMDB内部单位失败，内部单位对象为空");
            throw new IllegalArgumentException("修改CMDB内部单位失败，内部单位对象为空");
        }
        Instance instance = getRealInstance(org.getId());
        if (instance == null) {
            logger.warn("修改CMDB内部单位失败，CMDB不存在该内部单位");
            throw new IllegalArgumentException("修改CMDB内部单位失败，CMDB不存在该内部单位");
        }
        Template unit = getTemplet(AppContextMgr.getText("resource.outfit.innerOutfit.id"));
        // The instance is built outside the try, so an exception thrown while building it reaches
        // the caller and is not reported as false.
        Instance inst = createInstance(unit, org);
        try {
        	saveInstance(inst);
			saveResDomainMap(org.getId(), org.getId());
            CoreDBServiceManager.getInstance().auditInstance(inst.getId());
            return true;
        } catch (Exception e) {
            logger.warn("修改CMDB内部单位异常，stack=" + e);
            logger.debug("Stack", e);
            return false;
        }
	}

	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbUnit#updateUnits(java.util.List)
	 */
	public boolean updateUnits(List<Organization> orgs) {
		// True means all succeeded. False means one update failed and the loop stopped there, or
		// the list was empty.
		if (orgs == null || orgs.isEmpty()) {
			return false;
		}
		for (Organization organization : orgs) {
			if (!updateUnit(organization)) {
				return false;
			}
		}
		return true;
	}
}
