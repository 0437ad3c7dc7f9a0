/*
 * Key type for duty entries, adding only constructors to RotaKey.
 */
package com.callaria.itil.rota.bean;

public class RotaDutyKey extends RotaKey {

	
	public RotaDutyKey() {
		
	}
	
	public RotaDutyKey(String id) {
		super(id);
	}
	

}
