/*
 * Orders tasks by their ticket's title using String.compareTo, reversed for descending; a null
 * title sorts first ascending and last descending. Each task must have a ticket.
 */
package com.callaria.coss.portlets.ticketslist.sort;

import com.callaria.itil.ticket.bean.Task;

public class TitleBasedTaskComparator extends AbstractTaskComparator{

	@Override
	public int compare(Task task1, Task task2) {
		if(task1 == null || task2 == null)
			return 1;
		String title1 = task1.getTicket().getTitle();
		String title2 = task2.getTicket().getTitle();
		if(title1 == null || title2 == null){
			if(title1 == null)
				return isAscSort() ? -1 : 1;
			else
				return isAscSort() ? 1 : -1;
		}
		int r = title1.compareTo(title2);
		if(isAscSort())
			return r;
		else
			return -r;
	}

}
