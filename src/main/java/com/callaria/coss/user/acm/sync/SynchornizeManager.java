/*
 * Lazily created singleton holding the three CMDB sync components for users, departments and
 * units. It creates none of them itself: each must be set through its setter before AcmSyncTask
 * runs. The task calls addUnits, addDepartments and addUsers on whatever the getters return.
 */
package com.callaria.coss.user.acm.sync;

/**
 * 同步管理器<br>
 * 各个需要同步类都添加进去
 */
public class SynchornizeManager {
	private SynchronizeCmdbUser synchronizeCmdbUser;
	private SynchronizeCmdbDept synchronizeCmdbDept;
	private SynchronizeCmdbUnit synchronizeCmdbUnit;
	private static SynchornizeManager INSTANCE = null;

	private SynchornizeManager() {

	}

	public static SynchornizeManager getInstance() {
		if (INSTANCE == null)
			INSTANCE = new SynchornizeManager();
		return INSTANCE;
	}

	public SynchronizeCmdbUser getSynchronizeCmdbUser() {
		return synchronizeCmdbUser;
	}

	public void setSynchronizeCmdbUser(SynchronizeCmdbUser synchronizeCmdbUser) {
		this.synchronizeCmdbUser = synchronizeCmdbUser;
	}

	public SynchronizeCmdbDept getSynchronizeCmdbDept() {
		return synchronizeCmdbDept;
	}

	public void setSynchronizeCmdbDept(SynchronizeCmdbDept synchronizeCmdbDept) {
		this.synchronizeCmdbDept = synchronizeCmdbDept;
	}

	public SynchronizeCmdbUnit getSynchronizeCmdbUnit() {
		return synchronizeCmdbUnit;
	}

	public void setSynchronizeCmdbUnit(SynchronizeCmdbUnit synchronizeCmdbUnit) {
		this.synchronizeCmdbUnit = synchronizeCmdbUnit;
	}

}
