/*
 * Keeps two fixed lookup tables keyed by the same ten duty-table names, filled once in the static
 * block: one maps a name to a unit string, the other to a display order from 1 to 10.
 */
package com.callaria.itil.rota;

import java.util.HashMap;
import java.util.Map;

public class RotaConstants {
	private static Map<String,String> _rotaMap = new HashMap<String,String>();
	
	private static final Map<String, Integer>_sortMap;
	
	static{
		_rotaMap.put("省厅信息中心值班表","示例单位01");
		_rotaMap.put("福州市局信息中心值班表","示例单位02");
		_rotaMap.put("厦门市局信息中心值班表","示例单位03");
		_rotaMap.put("莆田市局信息中心值班表","示例单位04");
		_rotaMap.put("三明市局信息中心值班表","示例单位05");
		_rotaMap.put("泉州市局信息中心值班表","示例单位06");
		_rotaMap.put("漳州市局信息中心值班表","示例单位07");
		_rotaMap.put("南平市局信息中心值班表","示例单位08");
		_rotaMap.put("龙岩市局信息中心值班表","示例单位09");
		_rotaMap.put("宁德市局信息中心值班表","示例单位10");
	
		_sortMap = new HashMap<String,Integer>();
		_sortMap.put("省厅信息中心值班表", new Integer(1));
		_sortMap.put("福州市局信息中心值班表", new Integer(2));
		_sortMap.put("厦门市局信息中心值班表", new Integer(3));
		_sortMap.put("莆田市局信息中心值班表", new Integer(4));
		_sortMap.put("三明市局信息中心值班表", new Integer(5));
		_sortMap.put("泉州市局信息中心值班表", new Integer(6));
		_sortMap.put("漳州市局信息中心值班表", new Integer(7));
		_sortMap.put("南平市局信息中心值班表", new Integer(8));
		_sortMap.put("龙岩市局信息中心值班表", new Integer(9));
		_sortMap.put("宁德市局信息中心值班表", new Integer(10));
	}
	
	/**
	 * 根据ROTA，获得单位
	 */
	public static String getUnit(String key){
		return _rotaMap.get(key);		
	}
	
	/**
	 * Precondition: the key must be one of the ten names, since an unknown key makes get return
	 * null and the unboxing throws NullPointerException.
	 */
	public static int getOrder(String key){
		return _sortMap.get(key).intValue();
	}
}
