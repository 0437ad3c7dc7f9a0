/*
 * Builds a static lookup from alert property names to qualified alert-table column names by
 * pairing the two arrays index by index, so both arrays must keep the same length and order.
 */
package com.callaria.coss.arbiter.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 告警属性名与告警表字段的对应关系
 */
public class AlertNaviLogic {
	private final static String ALERT_KEY_VALUE[] = { "dicrimination", "type",
			"alerttypegroup", "severity", "count", "description", "entityName",
			"entityAddr", "firstOccurtime", "lastOccurtime", "state",
			"stateChangedInfo" };

	/**
	 * Both type and alerttypegroup map to the same column.
	 */
	private final static String ALERT_TABLE_VALUE[] = { "a.DISCRIMINATION",
			"a.INDICTOR_CODE", "a.INDICTOR_CODE", "a.SEVERITY", "a.COUNT",
			"a.DESCRIPTION", "a.ENTITY_NAME", "a.ENTITY_ADDR",
			"a.FIRST_OCCURTIME", "a.LAST_OCCURTIME", "a.STATE",
			"a.STATE_CHANGED_INFO" };

	public static Map<String, String> ALERT_MAP = new HashMap<String, String>();
	static {
		for (int i = 0; i < ALERT_KEY_VALUE.length; i++) {
			ALERT_MAP.put(ALERT_KEY_VALUE[i], ALERT_TABLE_VALUE[i]);
		}
	}
}
