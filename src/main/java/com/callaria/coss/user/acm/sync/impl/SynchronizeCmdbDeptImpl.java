/*
 * Keeps CMDB department instances in step with user-directory departments by creating, updating
 * and deleting them. Inserting or updating a department runs the same three steps in this order:
 * save the instance, map it to the domain of its organization's resource, then audit it in the
 * core DB. addDepartments goes through every directory department. It updates the ones CMDB
 * already holds and inserts the rest. Deletion passes the ids straight to the core DB service.
 */
package com.callaria.coss.user.acm.sync.impl;

import com.callaria.acm.user.entity.Department;
import com.callaria.carrier.resmgr.CoreDBServiceManager;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.model.Template;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
import com.callaria.coss.user.acm.sync.SynchronizeCmdbDept;
import com.callaria.itil.common.AppContextMgr;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 同步域部门信息<br>
 * 只负责增加删除和修改部门信息
 */
public class SynchronizeCmdbDeptImpl extends SynchorinizeCmdbSupport implements SynchronizeCmdbDept {
	private static final Log logger = LogFactory.getLog(SynchronizeCmdbDeptImpl.class);

	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbDept#addDepartments()
	 */
	public void addDepartments() {
		logger.debug("正在同步ACM部门到CMDB部门....");
		List<DepartmentBean> departmentBeans = UserServiceProvider.getInstance().getUserFacade().getAllDepartments();
		if (departmentBeans == null || departmentBeans.isEmpty()) {
			return;
		}
		Template department = getTemplet(AppContextMgr.getText("resource.organization.department.id"));
		// One try covers the whole loop. An exception for any department stops the departments
		// after it, the error is only logged, and the completion messages are still written.
		try {
			for (DepartmentBean dept : departmentBeans) {
				// Existence is tested by the inner department's id, which is also the id given to
				// the CMDB instance. That is why updateDepartment's own existence check passes
				// here.
				Instance instance = getRealInstance(dept.getInnerDepartment().getId());
				if (instance != null) {
					updateDepartment(dept.getInnerDepartment());
					continue;
				}
				Instance inst = createInstance(department, dept.getInnerDepartment());
				saveInstance(inst);
				// The bean's id and org id are used for the domain mapping, while the instance
				// itself is built from the inner department.
				saveResDomainMap(dept.getId(), dept.getOrgId());
				CoreDBServiceManager.getInstance().auditInstance(inst.getId());
			}
		} catch (Exception e) {
			logger.warn("同步部门到CMDB时出错：" + e.getMessage());
			logger.debug("stack:" + e);
		}
		logger.debug("已完成ACM部门同步到CMDB部门");
		logger.info("完成同步部门到CMDB操作");
	}
	
	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbDept#deleteDepartment(java.lang.String[])
	 */
	public int[] deleteDepartment(String[] ids) {
		// An empty or null id array is rejected with an exception before the core DB is called.
		if (ids == null || ids.length == 0) {
			logger.warn("删除CMDB部门失败，部门ID为空");
			throw new IllegalArgumentException("删除CMDB部门失败，部门ID为空");
		}
		try {
			// The ids and the flag true are passed through as they are, and the int array result
			// is returned unchanged. A failure gives null instead of an exception.
			return CoreDBServiceManager.getInstance().deleteInstanceByIds(ids, true);
		} catch (Exception e) {
			logger.warn("删除CMDB部门异常，stack=" + e);
			logger.debug("Stack", e);
			return null;
		}
	}

	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbDept#insertDepartment(com.callaria.acm.user.entity.Department)
	 */
	public void insertDepartment(Department dept) {
		if (dept == null) {
			logger.warn("增加CMDB部门失败，部门对象为空");
			throw new IllegalArgumentException("增加CMDB部门失败，部门对象为空");
		}
		// A department whose id is already in CMDB is refused, so this method only ever creates
		// and never overwrites.
		Instance instance = getRealInstance(dept.getId());
		if (instance != null) {
			logger.warn("增加CMDB部门失败，CMDB已经存在该部门");
			throw new IllegalArgumentException("增加CMDB部门失败，CMDB已经存在该部门");
		}
		Template department = getTemplet(AppContextMgr.getText("resource.organization.department.id"));
		// Exceptions here are logged and rethrown to the caller. The insert is not rolled back if
		// a later step fails.
		try {
			Instance inst = createInstance(department, dept);
			saveInstance(inst);
			saveResDomainMap(dept.getId(), dept.getOrgId());
			CoreDBServiceManager.getInstance().auditInstance(inst.getId());
		} catch (Exception e) {
			logger.warn("增加CMDB部门异常，stack=" + e);
			logger.debug("stack:" + e);
			throw new IllegalStateException("增加CMDB部门失败", e);
		}
	}

	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbDept#updateDepartment(com.callaria.acm.user.entity.Department)
	 */
	public boolean updateDepartment(Department dept) {
        if (dept == null) {
            logger.warn("修改CMDB部门失败，部门对象为空");
            throw new IllegalArgumentException("修改CMDB部门失败，部门对象为空");
        }
        Instance instance = getRealInstance(dept.getId());
        if (instance == null) {
            logger.warn("修改CMDB部门失败，CMDB不存在该部门");
            throw new IllegalArgumentException("修改CMDB部门失败，CMDB不存在该部门");
        }
        Template department = getTemplet(AppContextMgr.getText("resource.organization.department.id"));
        // The instance is built outside the try, so an exception thrown while building it reaches
        // the caller rather than turning into false. Only failures in saving, mapping or auditing
        // return false.
        Instance inst = createInstance(department, dept);
        try {
			saveInstance(inst);
			saveResDomainMap(dept.getId(), dept.getOrgId());
            CoreDBServiceManager.getInstance().auditInstance(inst.getId());
            return true;
        } catch (Exception e) {
            logger.warn("修改CMDB部门异常，stack=" + e);
            logger.debug("Stack", e);
            return false;
        }
	}

	/* （非 Javadoc）
	 * @see com.callaria.coss.user.acm.sync.SynchronizeCmdbDept#updateDepartments(java.util.List)
	 */
	public boolean updateDepartments(List<Department> depts) {
		// Returns false as soon as one update fails and stops there, and for an empty list. Returns
		// true when all succeed. Missing departments throw rather than return.
		if (depts == null || depts.isEmpty()) {
			return false;
		}
		for (Department department : depts) {
			if (!updateDepartment(department)) {
				return false;
			}
		}
		return true;
	}
}
