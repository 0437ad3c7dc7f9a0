package com.callaria.itil.rota.bean;

/**
 * A rota type (a rota_category code) as a group key of rota lists; equal by id.
 */
public class RotaType {
	private final String id;
	private final String name;

	public RotaType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// The name is ignored, so types with the same code but different names are equal. A null
		// id throws here and in hashCode.
		return obj instanceof RotaType && id.equals(((RotaType) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
