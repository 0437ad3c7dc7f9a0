/*
 * Declares recording an initializer class name and checking whether it was recorded.
 */
package com.callaria.coss.setup.dao;

public interface InitialRecordDao {

	public void insertInitialRecord(String initialClass);
	public boolean isInitialed(String className);
}
