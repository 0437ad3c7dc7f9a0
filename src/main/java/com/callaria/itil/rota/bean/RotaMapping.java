package com.callaria.itil.rota.bean;

/**
 * Maps a business type of a module to the rota category whose watchers handle it.
 */
public class RotaMapping {
	private String id;
	/**
	 * Nothing here checks that a field is set, or that a module and bizType pair is mapped only
	 * once.
	 */
	private String module;
	private String bizType;
	private String rotaCategory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getRotaCategory() {
		return rotaCategory;
	}

	public void setRotaCategory(String rotaCategory) {
		this.rotaCategory = rotaCategory;
	}
}
