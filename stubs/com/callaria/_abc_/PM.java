package com.callaria._abc_;

/**
 * Stands in for the licence's product module (com.callaria._abc_.PM of the product's licence
 * library, which is not to be had): a module id as the licence names it and its display name.
 */
public class PM {
	private final String id;
	private final String name;

	PM(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
