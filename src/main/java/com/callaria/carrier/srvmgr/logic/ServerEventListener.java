/*
 * Callback pair for state and process-list changes. A listener is called only when the text of the
 * new event differs from the last event that was fired.
 */
package com.callaria.carrier.srvmgr.logic;

import com.callaria.carrier.srvmgr.entity.ProcessChangedEvent;
import com.callaria.carrier.srvmgr.entity.ServerChangedEvent;

/**
 * 服务状态和进程列表的监听器，在Swing的事件线程上得到通知。
 */
public interface ServerEventListener {
	void onServerChanged(ServerChangedEvent event);

	void onProcessChanged(ProcessChangedEvent event);
}
