/*
 * Describes how one property differs between two trace versions, giving the old and new values as
 * strings.
 */
package com.callaria.module.beantrace.bean;

/**
 * 两个追踪版本间一个属性的差异。
 */
public interface VersionDifference {
	/** 属性名 */
	String getCode();

	/** 属性的显示标签 */
	String getAttribution();

	String getOldvalue();

	String getNewvalue();
}
