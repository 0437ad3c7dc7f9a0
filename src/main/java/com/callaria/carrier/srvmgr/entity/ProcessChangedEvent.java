/*
 * Carries a process list to listeners. The constructor stores the list reference it is given, so
 * whoever builds the event must not change that list afterwards.
 */
package com.callaria.carrier.srvmgr.entity;

import com.callaria.component.pmservice.api.Process;

import java.util.List;

/**
 * 进程列表的变化。
 */
public class ProcessChangedEvent {
	private List<Process> processes;

	public ProcessChangedEvent(List<Process> processes) {
		this.processes = processes;
	}

	public List<Process> getProcesses() {
		return processes;
	}
}
