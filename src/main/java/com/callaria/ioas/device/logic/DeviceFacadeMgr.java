/*
 * Eagerly created singleton that holds one relation-logic reference, shared by every caller of
 * getInstance; the reference stays null until the setter is called.
 */
package com.callaria.ioas.device.logic;

public final class DeviceFacadeMgr{
	private static final DeviceFacadeMgr instance = new DeviceFacadeMgr();
	private DeviceOutsysRelateLogic deviceOutsysRelateLogic;
	
	/**
	 * The private constructor keeps the static field the only instance.
	 */
	private DeviceFacadeMgr(){}
	public static DeviceFacadeMgr getInstance(){
		return instance;
	}
	public DeviceOutsysRelateLogic getDeviceOutsysRelateLogic() {
		return deviceOutsysRelateLogic;
	}
	public void setDeviceOutsysRelateLogic(
			DeviceOutsysRelateLogic deviceOutsysRelateLogic) {
		this.deviceOutsysRelateLogic = deviceOutsysRelateLogic;
	}
}
