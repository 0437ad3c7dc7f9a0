/*
 * Records one server-managed process as a snapshot for the service API. Every field is set only in
 * the constructor, and nothing changes it afterwards.
 */
package com.callaria.component.pmservice.api;

import java.util.Date;

/**
 * 服务端管理的一个进程：名称、说明、启动时间和状态（0 运行，1 停止）。
 */
public class Process {
	private String name;
	private String descr;
	private Date startTime;
	private int state;

	public Process(String name, String descr, Date startTime, int state) {
		this.name = name;
		this.descr = descr;
		this.startTime = startTime;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getDescr() {
		return descr;
	}

	public Date getStartTime() {
		return startTime;
	}

	public int getState() {
		return state;
	}
}
