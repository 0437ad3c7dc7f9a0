package com.callaria.upgrade.plugin.impl;

import java.util.Properties;

/**
 * 升级插件读取的系统配置（conf/system.properties）。
 */
public class BDProperties extends Properties {
	private static final long serialVersionUID = 1L;
}
