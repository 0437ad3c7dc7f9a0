package com.callaria.arbiter.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Stands in for an alert of the Arbiter alert server (a separate program that is not to be had),
 * as its client hands it to the program: the alert on a monitored entity (a CI), its type
 * (indicator code), severity (10 reminder to 50 critical), how often it occurred and its state
 * (see AlertState; 0 is new). The alert server stand-in (AlertMgrServiceImpl) fills it in.
 */
@SuppressWarnings("serial")
public class Alert implements Serializable {
	private int id;
	private String uid;
	private String dicrimination;
	private String type;
	private int severity;
	private int count;
	private String description;
	private String entityId;
	private String entityName;
	private String entityAddr;
	private Date firstOccurtime;
	private int state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** the alert's unique id, by which it is confirmed */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDicrimination() {
		return dicrimination;
	}

	public void setDicrimination(String dicrimination) {
		this.dicrimination = dicrimination;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityAddr() {
		return entityAddr;
	}

	public void setEntityAddr(String entityAddr) {
		this.entityAddr = entityAddr;
	}

	public Date getFirstOccurtime() {
		return firstOccurtime;
	}

	public void setFirstOccurtime(Date firstOccurtime) {
		this.firstOccurtime = firstOccurtime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
