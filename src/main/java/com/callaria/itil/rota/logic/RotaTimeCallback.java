/*
 * Callback that receives one ACTION_ code (add, update or delete) together with the rota time it
 * concerns.
 */
package com.callaria.itil.rota.logic;

import com.callaria.itil.rota.bean.RotaTime;

/**
 * 轮班时间变化回调接口
 */
public interface RotaTimeCallback  {
	public final static int ACTION_ADD=0;
	public final static int ACTION_UPDATE=1;
	public final static int ACTION_DELETE=2;
	
	public void execute(int action,RotaTime time);


}
