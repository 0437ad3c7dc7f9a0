package com.callaria.itil.rota.bean;

import java.util.List;

/**
 * A rota time definition: a named set of periods of the day.
 */
public class RotaTime extends RotaTimeKey {
	private String name;
	/**
	 * Null until set. A rota time without periods may hold null or an empty list, so readers must
	 * handle both.
	 */
	private List<RotaTimePeriods> timePeriods;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<RotaTimePeriods> getTimePeriods() {
		return timePeriods;
	}

	public void setTimePeriods(List<RotaTimePeriods> timePeriods) {
		this.timePeriods = timePeriods;
	}
}
