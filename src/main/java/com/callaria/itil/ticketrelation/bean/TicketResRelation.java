/*
 * Contract for a ticket-to-asset or ticket-to-resource link: accessors for id, ticket id, relation
 * code and resource ids.
 */
package com.callaria.itil.ticketrelation.bean;

/** 
* @Description: 关联资产和资源实体类接口
 */

public interface TicketResRelation {

	public void setResId(String resId);

	public String getResId();

	public void setTyp(String typ);

	public String getTyp();

	public void setTicketId(String ticketId);

	public String getTicketId();

	public void setId(String id);

	public String getId();

	public String[] getResIds();
}
