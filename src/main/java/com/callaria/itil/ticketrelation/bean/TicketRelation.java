/*
 * Contract for a link between a main ticket and a child ticket: ids, relation code and memo, plus
 * child ids, the resolved tickets, the type display name and URLs in both directions.
 */
package com.callaria.itil.ticketrelation.bean;

import com.callaria.itil.ticket.bean.Ticket;

public interface TicketRelation {

	public void setChildId(String childId);

	public String getChildId();

	public void setTyp(String typ);

	public String getTyp();

	public void setMainId(String mainId);

	public String getMainId();

	public void setMemo(String memo);

	public String getMemo();

	public void setId(String id);

	public String getId();

	public String[] getChildrenId();

	public Ticket getMainTicket();

	public Ticket getChildTicket();

	public String getRelationTypeName();

	public String getRelationUrl();

	public String getReversedRelationUrl();
}
