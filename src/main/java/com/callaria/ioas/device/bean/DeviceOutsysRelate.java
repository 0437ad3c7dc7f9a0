/*
 * Mutable bean linking one asset id to one resource id in one outer system; the three strings are
 * set independently, and nothing ties them together.
 */
package com.callaria.ioas.device.bean;

/**
 * 资产（设备）与外围系统资源的关联：外围系统outerSys中的资源outerId对应资产deviceId。
 */
public class DeviceOutsysRelate {
	private String deviceId;

	private String outerSys;

	private String outerId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getOuterSys() {
		return outerSys;
	}

	public void setOuterSys(String outerSys) {
		this.outerSys = outerSys;
	}

	public String getOuterId() {
		return outerId;
	}

	public void setOuterId(String outerId) {
		this.outerId = outerId;
	}
}
