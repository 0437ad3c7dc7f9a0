/*
 * Opens the rota views to anyone by granting permission unconditionally.
 */
package com.callaria.itil.rota.view.action;

/**
 * 值班视图匿名访问的实现类，包括查询和详情
 *
 */
public class RotaAnonymityAction extends RotaAction{
	private static final long serialVersionUID = 1L;

	public boolean hasPermission() {
		return true ;
	}

}
