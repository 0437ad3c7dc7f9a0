/*
 * Supplies the next counter value for a prefix, optionally scoped to a date.
 */
package com.callaria.itil.common.flowno.dao;

import java.util.Date;

public interface FlowNoDao {

	public int selectFlowNo(String prefix, Date date, int initNo, boolean dateRelate);
	
}
