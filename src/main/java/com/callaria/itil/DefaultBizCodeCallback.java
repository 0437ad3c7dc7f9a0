/*
 * Business-code callback that ignores the action code and, only for beans whose business name is
 * rota_category, calls OrgManagementImpl's change notification with the key Org_1.
 */
package com.callaria.itil;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeCallback;
import com.callaria.itil.ticket.logic.support.joinwork.OrgManagementImpl;

public class DefaultBizCodeCallback implements BizCodeCallback {
	public void execute(int action, BizCode bean) {
		notifyWorkflow(bean);
	}

	private void notifyWorkflow(BizCode bean) {
		// 通知轮转组类别更新
		if (!"rota_category".equals(bean.getBusinessName()))
			return;
		OrgManagementImpl.notifyListenerOnChanged("Org_1");
	}
}
