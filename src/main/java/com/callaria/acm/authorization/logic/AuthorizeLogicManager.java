/*
 * Eagerly created singleton whose single RoleLogic is shared by every caller of getRoleLogic.
 */
package com.callaria.acm.authorization.logic;

/**
 * 取授权逻辑的单例入口
 */
public class AuthorizeLogicManager {
	private static final AuthorizeLogicManager INSTANCE = new AuthorizeLogicManager();
	private final RoleLogic roleLogic = new RoleLogic();

	public static AuthorizeLogicManager getInstance() {
		return INSTANCE;
	}

	public RoleLogic getRoleLogic() {
		return roleLogic;
	}
}
