/*
 * Contract for an action rerun on every startup, with no outcome recorded.
 */
package com.callaria.coss.setup;

public interface Initial {
	/**
	 * 每次启动时执行的初始化动作。
	 */
	void init();
}
