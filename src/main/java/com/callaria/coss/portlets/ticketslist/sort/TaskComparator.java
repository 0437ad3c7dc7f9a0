/*
 * Comparator over tasks whose setDirect returns the comparator itself, so the direction can be set
 * in the same expression that obtains it.
 */
package com.callaria.coss.portlets.ticketslist.sort;

import com.callaria.itil.ticket.bean.Task;

import java.util.Comparator;

public interface TaskComparator  extends Comparator<Task> {
	public TaskComparator setDirect(String direct);
}
