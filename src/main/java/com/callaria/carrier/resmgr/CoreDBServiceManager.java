/*
 * Singleton facade that passes each resource-management request straight to the CMDB services and
 * holds no state of its own. Every call asks CMDBServiceFactory.getDefault() again, so it always
 * uses whatever service the factory currently returns.
 */
package com.callaria.carrier.resmgr;

import com.callaria.cmdb.api.data.DataService;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceApplyStatus;
import com.callaria.cmdb.api.service.CMDBServiceFactory;

/**
 * 资源管理对配置库（CMDB）的操作：审计、删除、放弃变更、申请状态和导航节点，都交给CMDB服务。
 */
public class CoreDBServiceManager {
	private static final CoreDBServiceManager INSTANCE = new CoreDBServiceManager();

	public static CoreDBServiceManager getInstance() {
		return INSTANCE;
	}

	private DataService getDataService() {
		return CMDBServiceFactory.getDefault().getDataService();
	}

	/**
	 * 审计实例保存后待审计的变更
	 */
	public void auditInstance(String instId) {
		// A null transaction tag audits the change without tying it to a work order.
		getDataService().auditInstance(instId, null);
	}

	/**
	 * 审计实例的变更，变更记在实例的事务标记（如工单ID）下
	 */
	public void auidtInstance(Instance inst) {
		// inst must not be null; only its id and transaction tag are read, and the other fields
		// are ignored.
		getDataService().auditInstance(inst.getId(), inst.getTxTag());
	}

	/**
	 * @return [要删除的个数, 实际删除的个数]
	 */
	public int[] deleteInstanceByIds(String[] instIds, boolean audit) {
		// The audit flag and the ids are passed on unchanged; the CMDB service fills the two
		// counts of the result.
		return getDataService().deleteInstanceByIds(instIds, audit);
	}

	public void discardInstanceChange(String instId) {
		getDataService().discardInstanceChange(instId);
	}

	public void updateInstanceApplyStatus(String instId, InstanceApplyStatus applyStatus) {
		getDataService().updateInstanceApplyStatus(instId, applyStatus);
	}

	public void deleteCiGroupById(String ciGroupId) {
		// Goes to the model service rather than the data service that every other method here
		// uses.
		CMDBServiceFactory.getDefault().getModelService().deleteCiGroupById(ciGroupId);
	}
}
