package com.callaria.itil.rota.bean;

/**
 * Key of a period of a rota time (ITIL_ROTA_TIMEPERIODS).
 */
public class RotaTimePeriodsKey {
	/**
	 * The only constructor is the implicit no-argument one, so id stays null until setId.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
