package com.callaria.web.action;

/**
 * 该Action允许匿名访问，不需要进行登录检测；与 com.callaria.itil.user.view.action.Anonymous 为同一标记。
 */
public interface Anonymous extends com.callaria.itil.user.view.action.Anonymous {
}
