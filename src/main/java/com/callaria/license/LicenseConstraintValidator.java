/*
 * At startup, through init(), walks every entry returned by A.PMS() and either removes or adds a
 * permission constraint keyed by that entry's id. The choice depends on
 * LicenseHelper.checkModuleForLicence and SiteManagerUtil.isActiveSite. An entry whose id plus "
 * Base" is also in the list is handled along with it. One PermissionConstraintServiceImpl instance
 * serves the whole loop.
 */
package com.callaria.license;

import com.callaria._abc_.A;
import com.callaria._abc_.PM;
import com.callaria.acm.authorization.entity.PermissionConstraint;
import com.callaria.acm.authorization.service.PermissionConstraintService;
import com.callaria.acm.authorization.service.impl.PermissionConstraintServiceImpl;
import com.callaria.coss.setup.Initial;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseConstraintValidator implements Initial {
	public static void validate() {
		validatePermissions();
	}

	/**
	 * 根据License文件校验基础功能模块和业务功能模块的权限
	 */
	public static void validatePermissions() {
		List<PM> list = A.PMS();
		// Indexes the entries by id so each entry's " Base" companion can be found; on a duplicate
		// id the later entry wins.
		Map<String, PM> map = new HashMap<String, PM>();
		for (PM pm : list)
			map.put(pm.getId(), pm);
		PermissionConstraintService service = new PermissionConstraintServiceImpl();
		for (PM pm : list) {
			//如果拥有域管理模块的license，则设置相应的系统属性
			if (LicenseHelper.checkModuleForLicence("Domain Management")) {
				System.setProperty("hasDomainManagementModule", "true");
			}
			// Example: an entry with id "incident" pairs with the entry "incident Base".
			String baseModuleId = pm.getId() + " Base";
			// 如果业务功能模块存在相应License且不为演示版,则删除相应权限互斥
			if (LicenseHelper.checkModuleForLicence(pm.getId()) && SiteManagerUtil.isActiveSite(pm.getId())) {
				// The base companion's constraint is removed only when that companion is in the
				// list and also passes its own license check.
				service.deletePermissionConstraint(pm.getId());
				// 删除相应基础功能模块权限互斥
				if (map.containsKey(baseModuleId) && LicenseHelper.checkModuleForLicence(baseModuleId))
					service.deletePermissionConstraint(baseModuleId);
			}
			// 如果业务功能模块不存在相应License或相应模块为演示版，则添加相应权限互斥
			else {
				service.addPermissionConstraint(new PermissionConstraint(pm.getId(), pm.getName()));
				// 判断是否存在相应基础功能模块授权,如果是演示版本也要添加权限互斥
				if (!SiteManagerUtil.isActiveSite(pm.getId()) && map.containsKey(baseModuleId) && LicenseHelper.checkModuleForLicence(baseModuleId))
					service.addPermissionConstraint(new PermissionConstraint(baseModuleId, map.get(baseModuleId).getName()));
			}
		}
	}

	@Override
	public void init() {
		validate();
	}
}
