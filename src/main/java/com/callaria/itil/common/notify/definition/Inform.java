/*
 * Named action with one target list created once. getTargets returns that live list, so changes
 * made through it and through addTarget affect the same list.
 */
package com.callaria.itil.common.notify.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知定义：模块下的一个通知动作及其通知目标。
 */
public class Inform {
	private String name;

	private final List<Target> targets = new ArrayList<Target>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Target> getTargets() {
		return targets;
	}

	public void addTarget(Target target) {
		targets.add(target);
	}
}
