package com.callaria.component.bizcode.bean;

/**
 * A business code: one value of a code type (its business name), such as a category or a priority.
 */
public interface BizCode {
	public String getId();

	public String getLabel();

	/**
	 * The labels of the code and its ancestors, from the top level down.
	 */
	public String getFullLabel();

	/**
	 * The code type, i.e. the business name.
	 */
	public String getType();

	/**
	 * BizCodeBean returns the same value here as from getType.
	 */
	public String getBusinessName();

	public String getValue();

	public int getDsOrder();
}
