package com.callaria.itil.rota.bean;

/**
 * Key of a rota time definition (ITIL_ROTA_TIME).
 */
public class RotaTimeKey {
	private String id;

	/**
	 * Leaves id null. RotaTime inherits its id from this key class.
	 */
	public RotaTimeKey() {
	}

	public RotaTimeKey(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
