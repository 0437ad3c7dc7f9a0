/*
 * Installs ProjectFilterImpl as the global project filter, so project listings are narrowed by
 * domain.
 */
package com.callaria.coss.live.logic;

import com.callaria.live.project.ProjectFilterManager;

public class LiveRegistry {
	public static void execute(){
		//使用acm授权视图访问
		ProjectFilterManager.getInstance().setProjectfilter(ProjectFilterImpl.getInstance());
	}
}
