/*
 * Runs the startup actions held by InitialRegistry when the container initialises this servlet. It
 * runs every Initial first, then each OnceInitial not yet recorded in the InitialRecordDao.
 */
package com.callaria.coss.setup;

import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitialAfterSpringServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		InitialRegistry registry = InitialRegistry.getInstance();
		executeInitial(registry);
		executeOnceInitial(registry);
	}

	private void executeOnceInitial(InitialRegistry registry) {
		if (registry != null) {
			List<OnceInitial> list = registry.getOnceInitials();
			for (OnceInitial onceInitial : list) {
				// The fully qualified class name is the record key, so renaming or moving a
				// OnceInitial class makes it run again.
				String key = onceInitial.getClass().getName();
				if (!isInited(key)) { // 没有执行过
					// A false result leaves no record, so the action is tried again on the next
					// startup.
					if (onceInitial.init()) // 执行结果成功
						setInited(key); // 完成，保存初始化记录
				}
			}
		}
	}

	/**
	 * 执行每次启动都要执行的初始化动作
	 */
	private void executeInitial(InitialRegistry registry) {
		if (registry != null) {
			List<Initial> list = registry.getInitials();
			for (Initial initial : list) {
				initial.init();
			}
		}
	}

	boolean isInited(String key) {
		return InitialRegistry.getInstance().getInitialRecordDao().isInitialed(key);
	}

	/**
	 * 记录已完成的初始化
	 */
	private void setInited(String key) {
		InitialRegistry.getInstance().getInitialRecordDao().insertInitialRecord(key);
	}
}
