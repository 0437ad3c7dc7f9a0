package com.callaria.itil.user.view.action;

/**
 * 该Action允许匿名访问，不需要进行登录检测。
 */
public interface Anonymous {
}
