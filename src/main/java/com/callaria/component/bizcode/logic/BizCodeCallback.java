package com.callaria.component.bizcode.logic;

import com.callaria.component.bizcode.bean.BizCode;

/**
 * Told of every code value added, updated or deleted through the code manager. Every bean of this
 * type in the Spring context is called.
 */
public interface BizCodeCallback {
	public final static int ACTION_ADD = 0;
	public final static int ACTION_UPDATE = 1;
	public final static int ACTION_DELETE = 2;

	/**
	 * Called after the change is stored; action is one of the ACTION_ constants above.
	 */
	public void execute(int action, BizCode bean);
}
