/*
 * Supplies rota data for the overview. getRotasByTime loads rotas from the injected RotaMgrFacade,
 * sorts them by order and groups them by rota type, and getTodayRotas applies it to the current
 * day. getRotaPhoneNum finds which extended field of a rota type's business code holds the duty
 * phone and reads it by reflection. setRotaFacade must run before the rota queries.
 */
package com.callaria.itil.selfservicedesk.logic;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaType;
import com.callaria.itil.rota.logic.RotaMgrFacade;
import com.callaria.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverviewLogic {

	private static OverviewLogic INSTANCE;

	private RotaMgrFacade rotaFacade;

	private OverviewLogic() {
	}

	public static OverviewLogic getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OverviewLogic();
		}
		return INSTANCE;
	}

	/*
	 * 值班-配置-自定义-》值班人电话标识
	 */
	public String getRotaPhoneNum(String rotaTypeId) {
		String index = "";
		// The index and text settings are parallel comma lists: the position of 值班电话 among the
		// texts picks the suffix at the same position among the indexes, so both lists must line
		// up.
		String[] indexes = AppContextMgr.getText("itil.bizcode.extendInfo.confiscate.rota_category.index").split(",");
		String[] texts = AppContextMgr.getText("itil.bizcode.extendInfo.confiscate.rota_category.text").split(",");
		for (int i = 0; i < texts.length; i++) {
			if ("值班电话".equals(texts[i])) {
				index = indexes[i];
				break;
			}
		}
		BizCodeBean bz = (BizCodeBean) BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(rotaTypeId);
		try {
			// A suffix of 3 would look up getDsExtend3; getDeclaredMethod sees only methods
			// declared on bz's own runtime class. Any failure, including a null bean, a missing
			// getter or an unmatched text that leaves the suffix empty, returns an empty string.
			Method method = bz.getClass().getDeclaredMethod("getDsExtend" + index, (Class[]) null);
			return (String) method.invoke(bz);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 读取当天值班
	 * 
	 * @param query
	 *            查询条件
	 * @return
	 */
	public Map<RotaType, List<Rota>> getTodayRotas(Rota query) {
		if (query == null) {
			query = new Rota();
		}
		return getRotasByTime(query, DateUtil.getDayStart(), DateUtil.getDayEnd());
	}

	/**
	 * 依时间段读取值班
	 * 
	 * @param query
	 *            值班
	 * @param startDateTime
	 *            起始时间
	 * @param endDateTime
	 *            结束时间
	 * @return 查询结果，值班类型及对应的值班
	 */
	public Map<RotaType, List<Rota>> getRotasByTime(Rota query, Date startDateTime, Date endDateTime) {
		List<Rota> rotas = rotaFacade.getRotasByStartDate(query, startDateTime, endDateTime);
		// The facade's list is sorted in place; Collections.sort is stable, so rotas with equal
		// order keep their original sequence.
		Collections.sort(rotas, new Comparator<Rota>() {
			public int compare(Rota o1, Rota o2) {
				if (o1.getOrder() > o2.getOrder())
					return 1;
				else if (o1.getOrder() < o2.getOrder())
					return -1;
				else
					return 0;
			}
		});
		Map<RotaType, List<Rota>> rotaMap = new HashMap<RotaType, List<Rota>>();
		for (Rota r : rotas) {
			// Rotas share a list only when their RotaType keys are equal under RotaType's equals
			// and hashCode; each list keeps the sorted order.
			RotaType rotaType = new RotaType(r.getType(), r.getTypeName());
			if (rotaMap.containsKey(rotaType)) {
				rotaMap.get(rotaType).add(r);
			} else {
				List<Rota> rotaList = new ArrayList<Rota>();
				rotaList.add(r);
				rotaMap.put(rotaType, rotaList);
			}
		}
		// The map itself cannot be changed, but the lists inside it are plain ArrayLists, and the
		// HashMap gives no defined order of types.
		return Collections.unmodifiableMap(rotaMap);
	}

	public void setRotaFacade(RotaMgrFacade rotaFacade) {
		this.rotaFacade = rotaFacade;
	}
}
