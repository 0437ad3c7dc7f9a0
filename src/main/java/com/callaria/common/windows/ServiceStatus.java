/*
 * A mutable holder for one state code; currentState stays 0 until the setter writes it.
 */
package com.callaria.common.windows;

/**
 * Windows服务的状态（SERVICE_STATUS），由ScmAPI的本地方法填写：currentState 1 停止，4 运行。
 */
public class ServiceStatus {
	private int currentState;

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
}
