/*
 * Orders tasks by their ticket's status using String.compareTo, reversed for descending; a null
 * status sorts first ascending and last descending. Each task must have a ticket.
 */
package com.callaria.coss.portlets.ticketslist.sort;

import com.callaria.itil.ticket.bean.Task;

public class StatusBasedTaskComparator extends AbstractTaskComparator {

	@Override
	public int compare(Task task1, Task task2) {
		if(task1 == null || task2 == null)
			return 1;
		String value1 = task1.getTicket().getStatus();
		String value2 = task2.getTicket().getStatus();
		if(value1 == null || value2 == null){
			if(value1 == null)
				return isAscSort() ? -1 : 1;
			else
				return isAscSort() ? 1 : -1;
		}
		int r = value1.compareTo(value2);
		if(isAscSort())
			return r;
		else
			return -r;
	}

}
