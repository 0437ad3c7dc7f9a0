/*
 * Holds the result of one server state check. Its fields are set once in the constructor and are
 * never changed afterwards. state takes a ServerState constant.
 */
package com.callaria.carrier.srvmgr.entity;

/**
 * 服务状态的变化：状态（ServerState）、说明和级别（0 正常，1 提示，2 错误）。
 */
public class ServerChangedEvent {
	private int state;
	private String message;
	private int level;

	public ServerChangedEvent(int state, String message, int level) {
		this.state = state;
		this.message = message;
		this.level = level;
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public int getLevel() {
		return level;
	}
}
