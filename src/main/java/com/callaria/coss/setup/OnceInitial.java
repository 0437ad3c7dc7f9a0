package com.callaria.coss.setup;

/**
 * 只需成功执行一次的初始化。执行成功后会记录下来，以后启动时不再执行。
 */
public interface OnceInitial {
	/**
	 * 
	 * @return 运行结果，如果运行成功，以后就不再运行。否则，以后每次上线都要执行。 如果运行有耗时的或依赖关系，请使用消息机制。
	 */
	boolean init();
}
