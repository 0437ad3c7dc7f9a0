/*
 * Links one ticket (ticketId) to one managed resource (resId) under the relation type typ, with id
 * naming the link itself; it is a plain holder and checks none of its fields.
 */
package com.callaria.itil.ticketrelation.bean;

/**
 * 工单与配置项（管理资源）的关联，typ为关联类型
 */
public class ManageCiRelation {
	private String id;
	private String ticketId;
	private String resId;
	private String typ;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}
}
