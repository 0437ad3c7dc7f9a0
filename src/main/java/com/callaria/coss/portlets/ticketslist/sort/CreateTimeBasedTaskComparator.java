/*
 * Orders tasks by creation time, oldest first when ascending; a task with no creation time sorts
 * first when ascending and last when descending.
 */
package com.callaria.coss.portlets.ticketslist.sort;

import com.callaria.itil.ticket.bean.Task;

import java.util.Date;

public class CreateTimeBasedTaskComparator extends AbstractTaskComparator{
	@Override
	public int compare(Task task1, Task task2) {
		if(task1 == null || task2 == null)
			return 1;
		Date date1 = task1.getCreateTime();
		Date date2 = task2.getCreateTime();
		long times = 0;
		if(date1 == null || date2 == null){
			if(date1 == null)
				return isAscSort() ? -1 : 1;
			else
				return isAscSort() ? 1 : -1;
		}
		// Only the sign of the millisecond difference is used, e.g. a task created 5000 ms later
		// gives 1 ascending and -1 descending.
		times = (date1.getTime() - date2.getTime());
		if(isAscSort())
			return times > 0 ? 1 : (times == 0 ? 0 : -1);
		else
			return times > 0 ? -1 : (times == 0 ? 0 : 1);
	}
}
