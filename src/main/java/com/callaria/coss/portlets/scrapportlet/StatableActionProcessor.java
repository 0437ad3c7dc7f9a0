/*
 * Contract for an action processor that keeps a current named state with its value and notifies
 * registered listeners when that state changes.
 */
package com.callaria.coss.portlets.scrapportlet;

import java.beans.PropertyChangeListener;

/**
 * 用来控制portlet内状态数据的action
 */
public interface StatableActionProcessor extends ActionProcessor, PropertyChangeListener {
	/**
	 * 获得当前状态名称，或者当前状态id 
	 */
	public String getCurrentState();
	/**
	 * 获得当前状态的值 
	 */
	public String getCurrentStateValue();
	public void addPropertyChangeListener(PropertyChangeListener listener);
}
