/*
 * Struts action behind the duty-rota screens: it loads a month's rotas, today's shifts and copies
 * of another month, and saves edited rows together with their extension-field values. Each loading
 * method fills the rotas list and valueMap, which the view reads through the getters. viewType
 * picks the month in use: 0 means the current month, 1 the next, and in execute any other value
 * uses the submitted start time. Saving pairs each returned rota with one posted value per
 * extension parameter, read from the request handed in through setServletRequest.
 */
package com.callaria.itil.rota.view.action;

import com.callaria.common.util.DateUtil;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomFieldBean;
import com.callaria.itil.dynamodel.bean.CustomFieldConf;
import com.callaria.itil.rota.RotaConstants;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaTime;
import com.callaria.itil.rota.bean.RotaType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;

/**
 * 值班计划的Action类
 */
public class RotaAction extends RotaBaseAction implements ServletRequestAware{

    private static final String VIEW = "view";

    private static final long serialVersionUID = -6208418670866922358L;

    private List<Rota> rotas = new ArrayList<Rota>();

    private Rota rota = new Rota();

    private String rotaModule;
    
    private int viewType = 0;
    
    /**
     * Keeps insertion order, so after todayRota sorts by order the type groups appear in the order
     * of their first row.
     */
    private Map<RotaType, List<Rota>> rotaMap = new LinkedHashMap<RotaType, List<Rota>>();

    /**
     * Keyed by rota id; each list is index-aligned with getRotaExtendList and holds null where a
     * rota has no value for a field.
     */
    private Map<String, List<CustomFieldBean>> valueMap = new HashMap<String, List<CustomFieldBean>>();

    private RotaTime rotaTime;
    
    /**
     * Inclusive day bounds read by getDays.
     */
    private int start = 0;

    private int end =0;

    private HttpServletRequest request = null;
    
    /**
     * Source year and month for copyRota, bound from the request.
     */
    private int year = 0;
	 
    private int month = 0;
    
    /**
     * Earliest source day that copyRota copies; getServerHostDate overwrites it with today's day
     * unless viewType is 1, in which case it stays 1.
     */
    private int dayOfMonth = 1;
    
    /**
     * Last day of the target month, set by copyRota.
     */
    private int maxDay = 0;
    
    /**
     * 查询当月（或下月）的值班数据及其补充字段
     * @see com.callaria.itil.common.web.action.SuperAction#execute()
     */
    public String execute() throws Exception {
    	    	
		Calendar cal = Calendar.getInstance();
		// For viewType 0 or 1 the month comes from the current date; any other view type takes it
		// from the submitted start time when one is set.
		if((viewType>1||viewType<0)&&rota.getStarttime()!=null&&!rota.getStarttime().equals("")){
        	cal.setTime(rota.getStarttime());
        }
		// Calendar months are zero-based; these locals shadow the year and month fields, which
		// execute leaves untouched.
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		// Next-month view: the month index moves forward by one before the facade query.
		if(viewType==1)
			month++;
    	
    	rotas = rotaFacade.getMonthRotas(rota, year, month);
    	valueMap = getCustomFieldBeanByMonthRota(rotas,this.getRotaExtendList());
		return super.execute();
		
    }

    /**
     * 只是跳转到初始界面
     */
	public String view(){
		return "before" ;
	}

    /*
     * 只根据时间查询出该月的数据
     */
    public String query(){

    	Calendar cal = Calendar.getInstance();
    	// Requires a submitted start time, since Calendar.setTime throws a NullPointerException on
    	// null.
    	cal.setTime(rota.getStarttime());
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		rotas = rotaFacade.getMonthRotas(rota, year, month);
		return VIEW;
    }

    /**
     * 保存值班计划
     */
    public String save() throws Exception {

    	// The returned list supplies the ids; row i of it is paired with the i-th posted value of
    	// every extension parameter, so the result must keep the submitted order.
    	rotas = rotaFacade.insertMonthRota(rotas);
       	for(int i = 0 ; i < rotas.size();i++){
       		saveDynFieldValue(rotas.get(i).getId(),i);
       	}
    	return view();
    }

    /**
     * 暂时只提供按照id修改工单
     */
    public String updateWatcher(){

    	// Changes only the watcher, passing the bound rota and its duty id.
    	rotaFacade.updateRotaWatcher(rota,rota.getDutyid());

    	return VIEW;
    }

    /**
     * 转入配置界面
     */
    public String config(){
        return "input";
    }

    public Rota getRota() {
        return rota;
    }

    public List<Rota> getRotas() {
        return rotas;
    }

    public void setRotas(List<Rota> rotas) {
        this.rotas = rotas;
    }
    
    /**
     * Buckets rotas by the day of month of their start time, so rotas from different months that
     * share a day number land in one list; returns null when rotas is null and an empty map when
     * it is empty.
     */
    public Map groupByDay(){
     if(rotas==null )
      return null;
     Map<Integer,List<Rota>> map= new HashMap<Integer,List<Rota>>();
        int key=0;
        for(Rota rota:rotas){
         Calendar cal = Calendar.getInstance();
           cal.setTime(rota.getStarttime());
         key = cal.get(Calendar.DAY_OF_MONTH);
         
         if(map.containsKey(key)){
          List<Rota> group=map.get(key);
          group.add(rota);
          map.put(key, group);
         }else{
          List<Rota> group=new ArrayList<Rota>();
            group.add(rota);
            map.put(key, group);
         }
        }
        return map;
    }
    private Map monthRotas;
    /**
     * Rebuilt from rotas on every call, so a map given to setMouthRotas is replaced the next time
     * this is read.
     */
    public Map getMonthRotas(){
     monthRotas=groupByDay();
        return monthRotas;
    }
    public void setMouthRotas(Map monthRotas){
        this.monthRotas=monthRotas;
    }
   
    public List<?> getList() {
        return rotas;
    }

    public String getMonthDate(){
	
		// Only the current and next month get a title; other view types yield null.
		if(viewType>1||viewType<0){
			return null ;
		}
    	Calendar cal= Calendar.getInstance();
    	cal.setTime(new Date());
    	if(viewType==1)
    		cal.add(Calendar.MONTH, 1);
    	// For viewType 1 the title names the following month; adding one month rolls the year when
    	// needed.
    	return DateUtil.format(cal.getTime(),"值班视图 - yyyy年MM月");
    	
    }

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public int getViewType() {
		return viewType;
	}

    public boolean hasPermission() {
        UserBean user = this.getCurrentUser();
        // Same permission string as SETUP_SYS_ROTA_PM.
        return user.checkFunctionPermission("itsm_sys_rota_setup");
    }

    public String todayRota(){
        Calendar cal= Calendar.getInstance();
        //清除分秒以上时间
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The six-argument set leaves milliseconds alone, so they are zeroed here; otherwise the
        // bound would carry the current millisecond.
        cal.set(Calendar.MILLISECOND, 0);
        Date startDay = cal.getTime();
        
        // Adding a day rolls month and year, e.g. the last day of December becomes the first of
        // January, so the window is today's midnight up to the next midnight.
        cal.add(Calendar.DAY_OF_MONTH,1);
        //清除分秒以上时间
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date endDay = cal.getTime();
        // The rota field carries the query filter; the loop below shadows it with each result.
        rotas = rotaFacade.getRotasByStartDate(rota, startDay,endDay);
        //值班视图中也需要补充字段的显示，业务补充字段
        for(Rota rota:rotas){

         	List<CustomFieldBean> _values=this.getDynaFieldValue(getRotaExtendList(), rota.getId());
        	valueMap.put(rota.getId(), _values);
        }

        // Ascending by getOrder; Collections.sort is stable, so rows with equal order keep the
        // facade's order.
        Collections.sort(rotas,new Comparator<Rota>(){
            public int compare(Rota o1, Rota o2) {
                if(o1.getOrder()>o2.getOrder()){
                    return 1;
                }else if(o1.getOrder()<o2.getOrder()){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
        for (Rota rota : rotas) {
            RotaType rotaType = new RotaType(rota.getType(),rota.getTypeName());
            // Rows merge into one group only when the new RotaType equals an existing key, so
            // grouping relies on RotaType's equals and hashCode.
            if(rotaMap.containsKey(rotaType)){
				rotaMap.get(rotaType).add(rota);
            }else{
                List<Rota> rotaList = new ArrayList<Rota>();
                rotaList.add(rota);
                rotaMap.put(rotaType,rotaList);
            }
        }
        return "todayRota";
    }
    
    public Map<RotaType,List<Rota>> getRotaMap() {
        return rotaMap;
    }
    
    /**
     * Same one-day query, extension values and ordering as todayRota, but rotaMap is not built and
     * the result is success.
     */
    public String shiftDay(){
        Calendar cal= Calendar.getInstance();
        //清除分秒以上时间
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date startDay = cal.getTime();
        
        cal.add(Calendar.DAY_OF_MONTH,1);
        //清除分秒以上时间
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date endDay = cal.getTime();
        rotas = rotaFacade.getRotasByStartDate(rota, startDay,endDay);
        //值班视图中也需要补充字段的显示，业务补充字段
        for(Rota rota:rotas){

         	List<CustomFieldBean> _values=this.getDynaFieldValue(getRotaExtendList(), rota.getId());
        	valueMap.put(rota.getId(), _values);
        }

        Collections.sort(rotas,new Comparator<Rota>(){
            public int compare(Rota o1, Rota o2) {
                if(o1.getOrder()>o2.getOrder()){
                    return 1;
                }else if(o1.getOrder()<o2.getOrder()){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
        return "success";
    }

    /**
     * Keeps a rota extension field when no config was loaded for it, or when its config has
     * listfield Y; e.g. a field whose config has listfield N is dropped. The result is sorted by
     * seq ascending, and the stable sort keeps load order among equal seq values.
     */
    public List<CustomField> getRotaExtendList(){

		//获得业务补充字段列表
		List<CustomField> rotaExtendList = new ArrayList<CustomField>();
		List list = dynaModelFacade.listCustomField(DYNAMODEL_TYPE);
		Map<String,CustomFieldConf> extendConfMap = new HashMap<String,CustomFieldConf>();
		List extendConfList = dynaModelFacade.listCustomFieldConfig(DYNAMODEL_TYPE,"Y");
		for(Object object : extendConfList){
			CustomFieldConf customFieldConf = (CustomFieldConf)object;
			// A later config for the same field id replaces an earlier one.
			extendConfMap.put(customFieldConf.getFieldid(),customFieldConf);
		}
		for(Object object:list){
			CustomField customField = (CustomField)object;
			String key = customField.getId();
			CustomFieldConf value = extendConfMap.get(key);
			if(value == null){
				rotaExtendList.add(customField);
			}else{
				if("Y".equals(value.getListfield())){
					rotaExtendList.add(customField);
				}
			}
		}

		Collections.sort(rotaExtendList, new Comparator<CustomField>() {
			public int compare(CustomField o1, CustomField o2) {
				if(o1.getSeq()> o2.getSeq()){
					return 1;
				}else if(o1.getSeq()< o2.getSeq()){
					return -1;
				}else {
					return 0;
				}
			}
		});
		return rotaExtendList;
    }


    
	/**
	 * One extension-value list per rota id; a repeated id keeps the list from its last occurrence.
	 */
	private Map<String,List<CustomFieldBean>> getCustomFieldBeanByMonthRota(List<Rota> rotas,List<CustomField> fields){
		Map<String,List<CustomFieldBean>> _map = new HashMap<String,List<CustomFieldBean>>();
		for(int i = 0; i<rotas.size();i++){
			Rota rota = rotas.get(i);
			List<CustomFieldBean> _values = getDynaFieldValue(fields,rota.getId());
			_map.put(rota.getId(), _values);
		}
		return _map;
	}
	
	
	//获取补充字段的值
	private List<CustomFieldBean> getDynaFieldValue(List<CustomField> fields,String rotaId){
		// Output follows the order of fields rather than the loaded map, adding null for a field
		// with no stored value so positions stay aligned.
		List<CustomFieldBean> _values = new ArrayList<CustomFieldBean>();
		//查询当前工单的扩展字段的数据
		Map<String, CustomFieldBean> map = dynaModelFacade.loadFieldCompontsByTicket(DYNAMODEL_TYPE, rotaId);
		//放到列表中
		for(int i = 0; i < fields.size(); i++){
			CustomField field = fields.get(i);
			_values.add(map.get(field.getId()));
		}
		return _values;
	}

	public Map<String, List<CustomFieldBean>> getValueMap(){
		return valueMap;
	}
	
	public void setValueMap(Map<String, List<CustomFieldBean>> valueMap){
		this.valueMap=valueMap;
	}
	
	public String getRotaModule(){
	
		return rotaModule;
	}
	public void setRotaModule(String rotaModule){
		this.rotaModule = rotaModule;
	}

	public String addConfig(){
		rotaTime = rotaFacade.getRotaTime(rotaTime.getId());
		return "config";
	}
	
	public RotaTime getRotaTime(){
		return rotaTime;
	}
	public void setRotaTime(RotaTime rotaTime){
		this.rotaTime = rotaTime;
	}

	public int getEnd(){
		return end;
	}
	public void setEnd(int end){
		this.end = end;
	}
	
	public int getStart(){
		return start;
	}
	public void setStart(int start){
		this.start = start;
	}
	
	public String getMonthSub(){

    	// Cuts the formatted date after its last hyphen, leaving year and month followed by a
    	// hyphen; the call also resets dayOfMonth when viewType is not 1.
    	String month = DateUtil.format(getServerHostDate(),"yyyy-MM-dd");
		return month.substring(0,month.lastIndexOf('-')+1); 
	}

	public List<Integer> getDays(){
		List<Integer> days = new ArrayList<Integer>();
		// Inclusive range, empty when start exceeds end; the defaults give the single day 0.
		for(int i = start; i<=end;i++){
			days.add(i);
		}
		return days; 
	}
	
	public List<CustomFieldBean> getCustomFieldBeanList(){
		
		// One empty bean per extension field, in getRotaExtendList order, for input rows.
		List<CustomFieldBean> beans = new ArrayList<CustomFieldBean>();
		List<CustomField> list = getRotaExtendList();
		for(int i = 0; i<list.size();i++){
			CustomFieldBean bean = new CustomFieldBean();
			bean.setField(list.get(i));
			beans.add(bean);
		}
		return beans;
	}

	private Map<String, String[]> putEntity(List<CustomField> list)
			throws Exception {
		Map<String, String[]> _values = new HashMap<String, String[]>();

		// 假如request请求为空或者扩展字段配置为空，直接返回前面定义的_values
		if (request != null && list != null) {
			Iterator<CustomField> it = list.iterator();
			CustomField field;
			String fieldId;
			String fieldBeanType;
			String id;

			while (it.hasNext()) {
				field = it.next();
				fieldId = field.getId();
				fieldBeanType = field.getType();
				// fieldId!type is both the map key and the text inside the extAttrsValues['...']
				// parameter name.
				id = fieldId + "!" + fieldBeanType;

				String paramkey = "extAttrsValues[\'" + id + "\']";
				// getParameterValues returns null for a parameter that was not posted, and that
				// null is stored.
				_values.put(id, request.getParameterValues(paramkey));
			}

			return _values;
		} else {
			return _values;
		}
	}

	 private void saveDynFieldValue(String rotaId,int rowId) throws Exception {
			/**
			 * 保存动态字段值
			 */
			Map<String, String[]> _map = putEntity(getRotaExtendList());

			Map<String, Object> _values = new HashMap<String, Object>();

			Iterator<String> it = _map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String[] values = _map.get(key);
				// Fields with no posted values are left out of the save.
				if (values != null && values.length > 0) {
					String[] valStr = new String[1];
					// rowId picks this rota's value; an array with fewer than rowId+1 entries
					// throws ArrayIndexOutOfBoundsException.
					valStr[0] = values[rowId];
					_values.put(key, valStr);
				}
			}

			// billId ties the stored values to the rota.
			_values.put("billId", rotaId);
			dynaModelFacade.saveExtAttrsValues(_values);
		}

    /**
     * Struts supplies the current request through ServletRequestAware; putEntity reads the posted
     * arrays from it.
     */
    public void setServletRequest(HttpServletRequest request) {
      	this.request = request ;
      		
    }
    
    public int getMonth(){
        return this.month;
    }

    public void setMonth(int month){
        this.month=month;
    }

    public int getYear(){
        return this.year;
    }

    public void setYear(int year){
        this.year=year;
    }
    

    /**
     * Copies the rotas of the submitted year and month onto the current month (viewType other than
     * 1) or the next month (viewType 1), returning them in rotas with their extension values in
     * valueMap. Nothing is saved here, and each copy keeps its source id.
     */
    public String copyRota() throws Exception{
    	
    	List<Rota> list = rotaFacade.getMonthRotas(rota, year, month);
    	// Also sets dayOfMonth to today's day unless viewType is 1.
    	Date date = getServerHostDate();    	

     	Calendar calendar = Calendar.getInstance();
     	calendar.setTime(date);
     	// Example: a target month of 30 days gives maxDay 30, so a source row dated the 31st is
     	// skipped rather than moved by the month change below.
     	maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	for(int i = 0; i<list.size();i++){
    		Rota element = list.get(i);
    		//判断复制值班条件
    		if((!"1".equals(viewType)&&element.getStarttime().getDate()<dayOfMonth)||element.getStarttime().getDate()>maxDay){
    			continue;
    		}
    		
    		Date starttime = element.getStarttime();
    		Calendar sCal = Calendar.getInstance();
    		sCal.setTime(starttime);
     		// Only year and month change; the day and time of day come from the source row.
     		sCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    		sCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

    		element.setStarttime(sCal.getTime());
    		Date endtime = element.getEndtime();
    		Calendar eCal = Calendar.getInstance();
    		eCal.setTime(endtime);
     		eCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    		eCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
    		element.setEndtime(eCal.getTime());
    		// Appends to the rotas field, after whatever it already held.
    		rotas.add(element);
        	List<CustomFieldBean> _values=this.getDynaFieldValue(getRotaExtendList(), element.getId());
        	valueMap.put(element.getId(), _values);
    	}
    	return "copy";
    }
    
    /**
     * For viewType 1 returns the first day of next month at the current time of day. The day is
     * set to 1 so the 31st cannot overflow into a shorter month, and month 11 plus one rolls into
     * January of the next year because Calendar is lenient by default. Other view types return now
     * and record today's day in dayOfMonth.
     */
    private Date getServerHostDate(){
    	Calendar calendar = Calendar.getInstance();
    	if(viewType == 1){
    		calendar.set(Calendar.DAY_OF_MONTH, 1);
    		calendar.set(Calendar.MONTH, calendar.get(calendar.MONTH)+1);
    	}else{
    		dayOfMonth = calendar.get(calendar.DAY_OF_MONTH);
    	}
    	return calendar.getTime();
    }


    /**
     * Same one-day window and extension values as todayRota, but rows are ranked by the value
     * RotaConstants gives each type name and no grouping is built.
     */
    public String queryTodayRota() throws Exception{
        Calendar cal= Calendar.getInstance();
        //清除分秒以上时间
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date startDay = cal.getTime();
        
        cal.add(Calendar.DAY_OF_MONTH,1);
        //清除分秒以上时间
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date endDay = cal.getTime();
        rotas = rotaFacade.getRotasByStartDate(rota, startDay,endDay);
        //值班视图中也需要补充字段的显示，业务补充字段
        for(Rota rota:rotas){

         	List<CustomFieldBean> _values=this.getDynaFieldValue(getRotaExtendList(), rota.getId());
        	valueMap.put(rota.getId(), _values);
        }

        Collections.sort(rotas,new Comparator<Rota>(){
            public int compare(Rota o1, Rota o2) {
            	int order1 = RotaConstants.getOrder(o1.getTypeName());
            	int order2 = RotaConstants.getOrder(o2.getTypeName());
                if(order1>order2){
                    return 1;
                }else if(order1<order2){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
		return "queryTodayRota";
	}
}
