/*
 * Serves a portlet's duty-rota views. shiftDay loads one day's rotas, sorts them by order, groups
 * them by rota type into rotaMap and fills valueMap with each rota's custom-field values.
 * shiftMonth loads a month's rotas, and getMonthRotas then groups them by day of month and type.
 * Both actions read rota as the query template and curDay as the reference date, so the request
 * must bind these before either runs. The view reads the results through getters, and
 * getRotaExtendList gives the custom-field columns whose order every valueMap list follows.
 */
package com.callaria.coss.portlets.rota.action;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomFieldBean;
import com.callaria.itil.dynamodel.bean.CustomFieldConf;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaTimePeriods;
import com.callaria.itil.rota.logic.impl.RotaFacadeImpl;
import com.callaria.itil.rota.view.action.RotaBaseAction;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RotaViewAction extends RotaBaseAction implements ActionProtected{
	private String portletId;
	private String viewType;
	private Date curDay;
	private String bizType;
	private Rota rota = new Rota();
	private List<Rota> rotas;
	/**
	 * Keyed by RotaType, which compares ids only, so rotas with the same type id share one list.
	 * LinkedHashMap keeps the types in the order their first rota appears after sorting.
	 */
	private Map<RotaType, List<RotaVO>> rotaMap = new LinkedHashMap<RotaType, List<RotaVO>>();
	/**
	 * Maps a rota id to its custom-field values, one entry per getRotaExtendList column and in the
	 * same order, so the view can pair them by index.
	 */
	private Map<String, List<CustomFieldBean>> valueMap = new HashMap<String, List<CustomFieldBean>>();
	private static final long serialVersionUID = 1L;
	public static final String VIEW_TYPE_DAY = "day";
	public static final String VIEW_TYPE_MONTH = "month";
	private BizCodeMgrFacade bizCodeMgrFacade;
	@Override
	public String execute() throws Exception{
		// Day view is the default when the request leaves viewType unset; the result name is
		// "view" either way.
		if(this.viewType == null)
			this.viewType = VIEW_TYPE_DAY;
		return "view";
	}
	
	public String shiftDay(){
		// The window is curDay plus 86,400,000 ms (24*60*60*1000, still inside int range). curDay
		// must be the start of the wanted day to cover exactly that day, and a null curDay fails
		// here.
		rotas = rotaFacade.getRotasByStartDate(rota, curDay, new Date(curDay.getTime() + 24 * 60 * 60 * 1000));
		// Sorts ascending by order. Collections.sort is stable, so rotas with equal order keep the
		// order the facade returned.
		Collections.sort(rotas, new Comparator<Rota>(){
			public int compare(Rota o1, Rota o2){
				if(o1.getOrder() > o2.getOrder())
					return 1;
				else if(o1.getOrder() < o2.getOrder())
					return -1;
				else return 0;
			}
		});	
		RotaTimePeriods rtp = null;
		RotaVO rotaVO = null;
		for(Rota rota : rotas){
			rtp = rotaFacade.getTimePeriodsById(rota.getTimeId());
			rotaVO = new RotaVO(rota);
			rotaVO.setTimePeriods(rtp);
			// A new key is built for each rota, but lookups still find the existing list because
			// equals and hashCode use only the type id. For example, two rotas of type id 3 end up
			// in one list under the first rota's type name.
			RotaType rotaType = new RotaType(rota.getType(), rota.getTypeName());
			if(rotaMap.containsKey(rotaType)){
				rotaMap.get(rotaType).add(rotaVO);
			}else{
				List<RotaVO> rotaList = new ArrayList<RotaVO>();
				rotaList.add(rotaVO);
				rotaMap.put(rotaType, rotaList);
			}
		}
		// 查询自定义字段的值
		for(Rota rota : this.rotas){
			List<CustomFieldBean> _values = getDynaFieldValue(this.getRotaExtendList(), rota.getId());
			valueMap.put(rota.getId(), _values);
		}
		return "list";
	}
	
	public String shiftMonth(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(curDay);
		// Calendar.MONTH is zero-based, so January is 0, and the facade gets that value unchanged.
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		rotas = rotaFacade.getMonthRotas(rota, year, month);
		return "success";
	}
	
	public Map<Integer, Map<RotaType, List<RotaVO>>> getMonthRotas(){
		// Returns null until shiftMonth or shiftDay has loaded rotas, and works on whichever of
		// them loaded last.
		if(rotas == null)
			return null;
		Map<Integer, Map<RotaType, List<RotaVO>>> map = new HashMap<Integer, Map<RotaType, List<RotaVO>>>();
		int date = 0;
		Calendar cal = Calendar.getInstance();
		RotaTimePeriods rtp = null;
		RotaVO rotaVO = null;
		RotaType rotaType = null;
		for(Rota rota : rotas){
			rtp = rotaFacade.getTimePeriodsById(rota.getTimeId());
			rotaVO = new RotaVO(rota);
			rotaVO.setTimePeriods(rtp);
			rotaType = new RotaType(rota.getType(), rota.getTypeName());
			cal.setTime(rota.getStarttime());
			// Groups by day of month in the default time zone, so a rota starting on the 15th goes
			// under key 15. Both levels are HashMaps, so neither the days nor the types come back
			// in a fixed order.
			date = cal.get(Calendar.DAY_OF_MONTH);
			if(map.containsKey(date)){
				Map<RotaType, List<RotaVO>> group = map.get(date);
				if(!group.containsKey(rotaType))
					group.put(rotaType, new ArrayList<RotaVO>());
				group.get(rotaType).add(rotaVO);
			}else{
				Map<RotaType, List<RotaVO>> group = new HashMap<RotaType, List<RotaVO>>();
				group.put(rotaType, new ArrayList<RotaVO>());
				group.get(rotaType).add(rotaVO);
				map.put(date, group);
			}
		}
		return map;
	}
	
	public List<BizCodeBean> getRotaTypes(){
		BizCodeBean bizCodeBean = new BizCodeBean();      
		// Rota categories are the children of the business code named rota_category.
		// bizCodeMgrFacade must already have been injected through setCodeManager.
		bizCodeBean.setDsBusinessName("rota_category");
		return this.bizCodeMgrFacade.getAllChildsBizCodes(bizCodeBean);
	}
	
	
	/**
	 * 判断该登录人是否为值班负责人
	 * @param userId
	 * @return 是：true，否：false
	 */
	public boolean isCurrentRotaUser(String userId){
		List<BizCodeBean> rotaTypes = this.getRotaTypes();
		if(rotaTypes==null||rotaTypes.isEmpty())
			return false;
		RotaFacadeImpl rf = RotaFacadeImpl.getInstance();
		// Stops at the first category in which the user is a watcher; a null or empty category
		// list gives false.
		for(BizCodeBean rotaType : rotaTypes){
			if(rf.isWatcher(userId,rotaType.getId()))
				return true;
		}
		return false;
	}
	@Override
	public UserBean getCurrentUser() {
		return AppContextMgr.getCurrentUser();
	}

	@Override
	public List<?> getList() {
		return this.rotas;
	}
	
	public boolean hasPermission() {
		UserBean user = this.getCurrentUser();
		// Needs a current user; the answer comes from that user's check of function code
		// itsm_itil_rotaLogMgr.
		return user.checkFunctionPermission("itsm_itil_rotaLogMgr");
	}
	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public Date getCurDay() {
		return curDay;
	}

	public void setCurDay(Date curDay) {
		this.curDay = curDay;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public Rota getRota() {
		return rota;
	}

	public void setRota(Rota rota) {
		this.rota = rota;
	}
	public void setCodeManager(BizCodeMgrFacade bizCodeMgrFacade) {
		this.bizCodeMgrFacade = bizCodeMgrFacade;
	}

	public Map<RotaType, List<RotaVO>> getRotaMap() {
		return rotaMap;
	}
	
	/**
	 * Key for rota categories. Equality and hash use the id alone, so name only carries a label
	 * and never affects grouping, and a null id fails in both methods.
	 */
	class RotaType{
		private String id,name;
		public RotaType(String id, String name){
			this.id = id;
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public String getId() {
			return id;
		}
		@Override
		public boolean equals(Object obj){
			if(this == obj){
				return true;
			}
			if(!(obj instanceof RotaType)){
				return false;
			}
			RotaType r = (RotaType)obj;
			return this.getId().equals(r.getId()) ;
		}
		
		@Override
		public int hashCode(){
			return this.getId().hashCode();
		}
	}
	public String getPortletId() {
		return portletId;
	}

	public void setPortletId(String portletId) {
		this.portletId = portletId;
	}
	
	public Map<String, List<CustomFieldBean>> getValueMap() {
		return valueMap;
	}

	public void setValueMap(Map<String, List<CustomFieldBean>> valueMap) {
		this.valueMap = valueMap;
	}
	public List<CustomField> getRotaExtendList(){
		List<CustomField> rotaExtendList = new ArrayList<CustomField>();
		List list = this.dynaModelFacade.listCustomField("Rota");
		
		Map<String, CustomFieldConf> extendConfMap = new HashMap<String, CustomFieldConf>();
		List extendConfList = this.dynaModelFacade.listCustomFieldConfig("Rota", "Y");
		for(Object object : extendConfList){
			CustomFieldConf customFieldConf = (CustomFieldConf)object;
			extendConfMap.put(customFieldConf.getFieldid(), customFieldConf);
		}
		for(Object object : list){
			CustomField customField = (CustomField)object;
			String key = customField.getId();
			CustomFieldConf value = extendConfMap.get(key);
			// A field with no configuration is always listed; a configured field is listed only
			// when its listfield is exactly "Y". For example, fields A (unconfigured), B
			// (listfield N) and C (listfield Y) give A and C.
			if(value==null){
				rotaExtendList.add(customField);
			}else{
				if("Y".equals(value.getListfield())){
					rotaExtendList.add(customField);
				}
			}
		}
		// Sorts ascending by seq; ties keep listCustomField's order.
		Collections.sort(rotaExtendList, new Comparator<CustomField>() {
			public int compare(CustomField o1, CustomField o2) {
				if(o1.getSeq() > o2.getSeq())
					return 1;
				else if(o1.getSeq() < o2.getSeq())
					return -1;
				else return 0;
			}
		});
		
		return rotaExtendList;
	}
	
	/**
	 * 按明细字段集取出相应的值集并顺序排序
	 * 
	 * @param fields
	 * @param rotaid
	 */
	private List<CustomFieldBean> getDynaFieldValue(List<CustomField> fields, String rotaid){
		List<CustomFieldBean> _values = new ArrayList<CustomFieldBean>();
		// Loads the values once per rota, keyed by field id, then picks them in field order. A
		// field the loaded map lacks gets whatever its get returns.
		Map<String, CustomFieldBean> map = this.dynaModelFacade.loadFieldCompontsByTicket("Rota", rotaid);
		for(int i=0 ; i<fields.size(); i++){
			CustomField field = fields.get(i);
			_values.add(map.get(field.getId()));
		}
		return _values;
	}
	
	public String getDisplayValue(CustomField field){
		// Hands formatting to the field's data type, which turns the raw val into display text.
		return field.getFieldDataType().convertToDispValue(field, field.getVal());
	}
	
	class RotaVO{
		private Rota rota;
		private RotaTimePeriods timePeriods;
		RotaVO(Rota rota){
			this.rota = rota;
		}
		public Rota getRota() {
			return rota;
		}
		public void setRota(Rota rota) {
			this.rota = rota;
		}
		public RotaTimePeriods getTimePeriods() {
			return timePeriods;
		}
		public void setTimePeriods(RotaTimePeriods timePeriods) {
			this.timePeriods = timePeriods;
		}
	}
}
