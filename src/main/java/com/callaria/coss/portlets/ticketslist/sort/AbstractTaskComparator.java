/*
 * Base for task comparators that holds the sort direction, descending by default, which subclasses
 * read through isAscSort.
 */
package com.callaria.coss.portlets.ticketslist.sort;

public abstract class AbstractTaskComparator implements TaskComparator {
	private boolean isAscSort = false;
	@Override
	public TaskComparator setDirect(String direct) {
		// Anything other than "asc" in any letter case, including null, means descending.
		isAscSort = "asc".equalsIgnoreCase(direct);
		return this;
	}

	protected boolean isAscSort(){
		return isAscSort;
	}
}
