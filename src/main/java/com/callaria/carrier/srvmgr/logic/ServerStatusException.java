/*
 * Checked exception that carries only a message. No cause is kept, so callers put the failure text
 * into the message itself.
 */
package com.callaria.carrier.srvmgr.logic;

/**
 * 启动、停止服务或进程失败，消息可直接展示给用户。
 */
public class ServerStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServerStatusException(String message) {
		super(message);
	}
}
