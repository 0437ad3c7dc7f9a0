/*
 * Defines the role identifiers of the scheduling module as string constants: manager, planner,
 * operation manager, operator and checker.
 */
package com.callaria.itil.schedule.logic;

public interface Constants {
	public static final String ROLE_SCHEDULE_MANAGER = "schedule_manager";

	public static final String ROLE_SCHEDULE_PLANNER = "schedule_planner";

	public static final String ROLE_SCHEDULE_OPERMANAGER = "schedule_operManager";

	public static final String ROLE_SCHEDULE_OPERATOR = "schedule_operator";

	public static final String ROLE_SCHEDULE_CHECKER = "schedule_checker";
}
