package com.callaria.itil.rota.bean;

/**
 * Key of a rota shift (ITIL_ROTA) and of a duty arrangement.
 */
public class RotaKey {
	private String id;

	/**
	 * The no-argument constructor leaves id null until setId is called.
	 */
	public RotaKey() {
	}

	public RotaKey(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
