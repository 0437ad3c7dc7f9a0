/*
 * Mirrors active ACM users into CMDB as instances of the employee template whose id is read from
 * the "resource.hr.employee.id" setting, and keeps them in step on insert, update and delete. Each
 * write builds an instance from that template, saves it, maps it to the user's organisation domain
 * and then audits it, using helpers inherited from SynchorinizeCmdbSupport. A user counts as
 * active when its status is 0, and the "id_system" user is kept even when its status is not 0.
 * addUsers decides per user between updateUser and a fresh create, depending on whether
 * getRealInstance already finds an instance for the user's id.
 */
package com.callaria.coss.user.acm.sync.impl;

import com.callaria.acm.user.entity.User;
import com.callaria.carrier.resmgr.CoreDBServiceManager;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.model.Template;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.sync.SynchronizeCmdbUser;
import com.callaria.itil.common.AppContextMgr;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 同步ACM用户到CMDB内部人员
 */
public class SynchronizeCmdbUserImpl extends SynchorinizeCmdbSupport implements SynchronizeCmdbUser {

	private static final Log logger = LogFactory.getLog(SynchronizeCmdbUserImpl.class);


	@Override
	public void addUsers() {
		logger.debug("正在同步ACM用户到CMDB内部人员....");
		// 查找有效用户
		UserBean userBean = new UserBean();
		// Status 0 is the active filter; inactive users are never created here, and updateUser
		// removes them instead.
		userBean.getInnerUser().setStatus(0);
		// Offset 0 and Integer.MAX_VALUE ask for every matching user in one page.
		List<UserBean> userBeans = UserServiceProvider.getInstance().getUserFacade().queryUser(userBean, 0, Integer.MAX_VALUE);
		// With no active users the method returns here, so the system user is not synchronised
		// either.
		if (userBeans == null || userBeans.isEmpty()) return;

		// 系统用户也同步为员工
		UserBean sysUser = UserServiceProvider.getInstance().getUserFacade().getUserById("id_system");
		// The system user is appended whatever its status, and updateUser skips the delete branch
		// for its id.
		userBeans.add(sysUser);

		// 获取员工模型
		Template employee = getTemplet(AppContextMgr.getText("resource.hr.employee.id"));
		// A single try wraps the whole loop, so the first exception ends the run and the users
		// after it are not processed.
		try {
			for (UserBean user : userBeans) {
				// An existing instance is rewritten through updateUser, which deletes it instead
				// when the user is disabled.
				Instance instance = getRealInstance(user.getInnerUser().getId());
				if (instance != null) {
					updateUser(user.getInnerUser());
				} else {
					Instance inst = createInstance(employee, user.getInnerUser());
					saveInstance(inst);
					// The domain mapping and the audit follow the save, because the audit uses the
					// id of the saved instance.
					saveResDomainMap(user.getId(), user.getOrgId());
					CoreDBServiceManager.getInstance().auditInstance(inst.getId());
				}
			}
		} catch (Exception e) {
			logger.warn("同步用户到CMDB时出错：" + e.getMessage());
			logger.debug("stack:" + e);
		}
		logger.debug("已完成ACM用户同步到CMDB内部人员");
		logger.info("完成同步用户到CMDB操作");
	}

	@Override
	public int[] deleteUser(String[] ids) {
		if (ids == null || ids.length == 0) {
			logger.warn("删除CMDB内部人员失败，用户ID为空");
			throw new IllegalArgumentException("删除CMDB内部人员失败，用户ID为空");
		}
		int[] results = null;
		List<String> list = new ArrayList<>();
		// Only ids that already have an instance are passed on; for example, with {"a","b"} where
		// only "b" exists, just ["b"] is deleted.
		for (String id : ids){
			Instance instance = getRealInstance(id);
			if (instance != null)
				list.add(id);
		}
		// Null is returned both when no id matched and when the delete throws, so callers cannot
		// tell those two cases apart.
		if (list.size() < 1)
			return null;
		try {
			results = CoreDBServiceManager.getInstance().deleteInstanceByIds(list.toArray(new String[list.size()]), true);
		} catch (Exception e) {
			logger.warn("删除CMDB内部人员异常，stack=" + e);
			logger.debug("Stack", e);
			return null;
		}
		return results;
	}

	@Override
	public void insertUser(User user) {
		if (user == null) {
			logger.warn("增加CMDB内部人员失败，用户对象为空");
			throw new IllegalArgumentException("增加CMDB内部人员失败，用户对象为空");
		}
		// A user with a non-zero status is ignored silently rather than rejected.
		if (user.getStatus() != 0)
			// 只有有效用户才添加
			return;
		// A duplicate is an error here, unlike addUsers, which turns an existing instance into an
		// update.
		Instance instance = getRealInstance(user.getId());
		if (instance != null) {
			logger.warn("增加CMDB内部人员失败，CMDB已经存在该用户");
			throw new IllegalArgumentException("增加CMDB内部人员失败，CMDB已经存在该用户");
		}
		Template employee = getTemplet(AppContextMgr.getText("resource.hr.employee.id"));
		try {
			Instance inst = createInstance(employee, user);
			saveInstance(inst);
			saveResDomainMap(user.getId(), user.getOrgId());
			CoreDBServiceManager.getInstance().auditInstance(inst.getId());
		} catch (Exception e) {
			logger.warn("增加CMDB内部人员异常，stack=" + e);
			logger.debug("stack:" + e);
			// The cause is kept so that callers see the original failure.
			throw new IllegalStateException("增加CMDB内部人员异常", e);
		}
	}

	@Override
	public boolean updateUser(User user) {
		if (user == null) {
			logger.warn("修改CMDB内部人员失败，用户对象为空");
			throw new IllegalArgumentException("修改CMDB内部人员失败，用户对象为空");
		}
		Instance instance = getRealInstance(user.getId());
		// A user with no instance is not created here; false tells the caller that nothing
		// changed.
		if (instance == null)
			return false;
		try {
			// The delete result is not checked, so a disabled user returns true even if deleteUser
			// returned null.
			if (user.getStatus() != 0
					&& !user.getId().equals("id_system")) {
				// 禁用的用户删除
				deleteUser(new String[]{user.getId()});
				return true;
			}
			Template employee = getTemplet(AppContextMgr.getText("resource.hr.employee.id"));
			// The whole instance is rebuilt from the template and saved, using the same steps as
			// insertUser, rather than patched field by field.
			Instance inst = createInstance(employee, user);
			saveInstance(inst);
			saveResDomainMap(user.getId(), user.getOrgId());
			CoreDBServiceManager.getInstance().auditInstance(inst.getId());
			return true;
		} catch (Exception e) {
			logger.warn("修改CMDB内部人员异常，stack=" + e);
			logger.debug("Stack", e);
		}
		// Returns true when the user was deleted or rewritten; false when an exception occurred.
		return false;
	}

	@Override
	public boolean updateUsers(List<User> users) {
		// A null or empty list reports false, the same as a failed update.
		if (users == null || users.isEmpty())
			return false;
		// Each user is handled on its own; the result is true only when every update succeeded.
		boolean result = true;
		// A null element makes updateUser throw IllegalArgumentException, which leaves the loop
		// early.
		for (User user : users) {
			if (!updateUser(user))
				result = false;
		}
		return result;
	}
}
