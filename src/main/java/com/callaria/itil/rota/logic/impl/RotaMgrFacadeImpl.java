/*
 * Manages duty rosters: rota entries, fallback duty assignments, rota time templates with their
 * time periods, and module-to-category mappings, each persisted through its own DAO. Inserts
 * assign fresh UUID ids. Inserting, updating or deleting a rota time notifies every registered
 * RotaTimeCallback with an action code. Watcher lookup works in three steps: it maps a module's
 * business type to a rota category, loads the rota or duty active now, and turns its duty type and
 * id into users through the user facade. As a Spring bean factory post-processor, the class
 * collects all RotaTimeCallback beans into the shared callback collection.
 */
package com.callaria.itil.rota.logic.impl;

import com.callaria.common.util.DateUtil;
import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.common.util.UUID;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaDuty;
import com.callaria.itil.rota.bean.RotaDutyKey;
import com.callaria.itil.rota.bean.RotaKey;
import com.callaria.itil.rota.bean.RotaMapping;
import com.callaria.itil.rota.bean.RotaTime;
import com.callaria.itil.rota.bean.RotaTimeKey;
import com.callaria.itil.rota.bean.RotaTimePeriods;
import com.callaria.itil.rota.bean.RotaTimePeriodsKey;
import com.callaria.itil.rota.dao.RotaDao;
import com.callaria.itil.rota.dao.RotaDutyDao;
import com.callaria.itil.rota.dao.RotaTimeDao;
import com.callaria.itil.rota.dao.RotaTimePeriodsDao;
import com.callaria.itil.rota.logic.RotaMgrFacade;
import com.callaria.itil.rota.logic.RotaTimeCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class RotaMgrFacadeImpl implements RotaMgrFacade,BeanFactoryPostProcessor {

    public static final Log LOG = LogFactory.getLog(RotaMgrFacadeImpl.class);
    
	/**
	 * Audit logger taken once per instance; here only insertMonthRota writes to it.
	 */
	private ItsmAuditLogger auditlog=ItsmAuditLogger.getInstance();
    /**
     * The DAOs are set through the setters below, and every method uses them without a null check,
     * so each must be injected before use.
     */
    public RotaDao rotaDao;
    public RotaDutyDao rotaDutyDao;
    public RotaTimeDao rotaTimeDao;
    public RotaTimePeriodsDao rotaTimePeriodsDao;
    /**
     * Stays null when no RotaTimeCallback bean exists; executeRotaTimeCallbacks treats null and
     * empty alike and does nothing.
     */
    private Collection<RotaTimeCallback> rotaTimeCallbacks;
	
    /**
     * Returns -1 for a null or empty list and 0 once every non-null rota is inserted. A rota
     * without a duty id makes insertRota return 0, which becomes a RuntimeException with the
     * matching message; insert calls for earlier rotas in the loop have already been made.
     */
    public int insertRotas(List<Rota> rotaList) {
    	Map<Integer,String> errors = new HashMap<Integer,String>();
    	errors.put(0, "值班人未指定");
    	errors.put(-1, "值班安排有时间间隔");
    	
    	if(rotaList==null ||rotaList.size()==0){
    		return -1;
    	}
    	
    	for(Rota rota:rotaList){
    		if(rota==null){
    			continue;
    		}
    		int result = insertRota(rota);
    		if(result!=1){
    			throw new RuntimeException("值班安排错误："+errors.get(result));
    		}
    	}
    	
    	return 0;
    }
    
    /**
     * Checks the duty id inline, writes one audit entry per inserted rota and returns the inserted
     * rotas with their new ids; null entries are skipped, and null or empty input yields an empty
     * list.
     */
    public List<Rota> insertMonthRota(List<Rota> rotaList) {
    	List<Rota> rotas = new ArrayList<Rota>();
    	if(rotaList==null ||rotaList.size()==0){
    		return rotas;
    	}
    	
    	Map<Integer,String> errors = new HashMap<Integer,String>();
    	errors.put(0, "值班人未指定");
    	errors.put(-1, "值班安排有时间间隔");
    	
    	for(Rota rota:rotaList){
    		if(rota==null){
    			continue;
    		}
    		
    		if(StringUtils.isEmpty(rota.getDutyid())){
        		throw new RuntimeException("值班安排错误："+errors.get(0));
        	}
    		
    		// Any id the caller set is replaced.
    		rota.setId(UUID.getUUID());
    		rotaDao.insert(rota);
			String message = "配置值班表"+rota.getDutyid();
			// audit priority 4
			auditlog.audit(message, 4);
    		
    		rotas.add(rota);
    	}
    	
    	return rotas;
    }
    
    /**
     * Returns 0 without writing when the duty id is empty; otherwise it assigns a new UUID,
     * inserts and returns 1.
     */
    public int insertRota(Rota rota) {
    	if(StringUtils.isEmpty(rota.getDutyid())){
    		return 0;
    	}
    	
    	rota.setId(UUID.getUUID());
    	rotaDao.insert(rota);
        return 1;
    }

    /**
     * Returns -1 for null, 0 when there are no periods (nothing is written), and 1 after inserting
     * the time and its non-null periods.
     */
    public int insertRotaTime(RotaTime rotaTime) {
    	if(rotaTime != null){
    		List<RotaTimePeriods> ps=rotaTime.getTimePeriods();
    		if(ps!=null && ps.size()>0) {
    			rotaTime.setId(UUID.getUUID());
    			rotaTimeDao.insert(rotaTime);
    			// callback action 0: insert
    			this.executeRotaTimeCallbacks(0, rotaTime);
    			// Callbacks have already run for the new time before these period rows are
    			// inserted.
    			for(RotaTimePeriods p:ps) {
    				if(p==null) continue;
    				p.setId(UUID.getUUID());
    				// Links each period to the freshly generated time id.
    				p.setTimeid(rotaTime.getId());
    				rotaTimePeriodsDao.insert(p);
    			}
    		}
    		else return 0;
    	}
    	else return -1;
        return 1;
    }

    /**
     * Brings the period rows in line with the list in two steps. First, checkStatus appends
     * database periods missing from the list, marked as deleted. Then each entry is deleted,
     * inserted (no id) or updated. The list must be non-null and is modified in place. Callbacks
     * run only after the time row itself is updated.
     */
    public void updatetRotaTime(RotaTime rotaTime) {
    	List<RotaTimePeriods> ps=rotaTime.getTimePeriods();
    	//检查删除的
    	checkStatus(rotaTime.getId(), ps);
    	for(Iterator<RotaTimePeriods> ite=ps.iterator();ite.hasNext();) {
    		RotaTimePeriods rtp=ite.next();
    		// Set by checkStatus for rows that exist in the database but were dropped from the
    		// submitted list.
    		if(rtp.isDeleted()) {
    			rotaTimePeriodsDao.delete(rtp);
    		}
    		else {
    			//插入新添加    			
    			if(StringUtils.isEmpty(rtp.getId())) {
    				rtp.setId(UUID.getUUID());
    				rtp.setTimeid(rotaTime.getId());
    				rotaTimePeriodsDao.insert(rtp);
    			} else //更新
    				rotaTimePeriodsDao.updateByPrimaryKey(rtp);
    		}
    	}
        rotaTimeDao.updateByPrimaryKey(rotaTime);
        // callback action 1: update
        this.executeRotaTimeCallbacks(1, rotaTime);
    }

    /**
     * 检查删除事件分段记录
     */
    private void checkStatus(String timeId, List<RotaTimePeriods> rtps) {
    	// Holds the ids of submitted periods that already exist; only key lookups are made on it.
    	Map<String,RotaTimePeriods> map=new LinkedHashMap<String,RotaTimePeriods>();
    	for(Iterator<RotaTimePeriods> ite=rtps.iterator();ite.hasNext();) {
    		RotaTimePeriods rtp=ite.next();
    		if(rtp==null) {
    			// Null entries are removed from the caller's list so the update loop never meets
    			// them.
    			ite.remove();
    			continue;
    		}
    		
    		if(StringUtils.isEmpty(rtp.getId())) {
    			//新增节点
    			continue;
    		}
    		
    		map.put(rtp.getId(), rtp);
    	}
    	// Example: the database holds periods A, B and C, and the list holds A plus one new period
    	// without an id. B and C are not in the map, so they are flagged deleted and appended, and
    	// the caller then deletes them.
    	List<RotaTimePeriods> dbrtps=rotaTimePeriodsDao.selectPeriodsByTime(timeId);
    	for(Iterator<RotaTimePeriods> ite=dbrtps.iterator();ite.hasNext();) {
    		RotaTimePeriods rtp=ite.next();
    		if(!map.containsKey(rtp.getId())) {
    			rtp.setDeleted(true);
    			rtps.add(rtp);
    		}
    	}
    	
    }
    
    /**
     * Periods are removed by time id before the time row, then callbacks get action 2.
     */
    public void deleteRotaTime(RotaTime rotaTime) {
    	rotaTimePeriodsDao.deleteByTimeId(rotaTime.getId());
        rotaTimeDao.delete(rotaTime);
        // callback action 2: delete
        this.executeRotaTimeCallbacks(2, rotaTime);
    }

    /**
     * Always returns 1; any id on the bean is replaced.
     */
    public int insertRotaDuty(RotaDuty rotaDuty) {
        rotaDuty.setId(UUID.getUUID());
        rotaDutyDao.insert(rotaDuty);
        return 1;
    }

    /**
     * Each duty is deleted using its current values and then inserted again under a new UUID.
     * Returns 0 for null or empty input, otherwise 1.
     */
    public int insertRotaDutys(List<RotaDuty> rotaDutyList) {
    	if(rotaDutyList==null || rotaDutyList.size()==0){
    		return 0;
    	}
    	for(RotaDuty duty :rotaDutyList){
    		rotaDutyDao.delete(duty);
    		insertRotaDuty(duty);
    	}
        return 1;
    }
    
    public void updatetRotaDuty(RotaDuty rotaDuty) {
        rotaDutyDao.updateByPrimaryKey(rotaDuty);
    }

    public void deleteRotaDuty(RotaDuty rotaDuty) {
        rotaDutyDao.delete(rotaDuty);
    }

    public void insertRotaTimePeriod(RotaTimePeriods rotaTimeP) {
    	rotaTimePeriodsDao.insert(rotaTimeP);
    }

    public void updatetRotaTimePeriod(RotaTimePeriods rotaTimeP) {
    	rotaTimePeriodsDao.updateByPrimaryKey(rotaTimeP);
    }

    public void deleteRotaTimePeriod(RotaTimePeriods rotaTimeP) {
    	rotaTimePeriodsDao.delete(rotaTimeP);
    }
    
    public void updateRotaWatcher(Rota rota,String userId) {
        // The new watcher is written onto the caller's object before the DAO update.
        rota.setDutyid(userId);
        rotaDao.updateWatcher(rota);
    }
    
    public void updateRotaWatcher(RotaDuty rotaDuty,String userId) {
        rotaDuty.setDutyid(userId);
        rotaDutyDao.updateWatcher(rotaDuty);
    }

    /**
     * Adds one minute to the latest rota time string, so the next rota starts right after the last
     * one ends; an unparsable string yields null.
     */
    public Date getNextRotaStartTime(Rota rota) {
         try {
			String time = getLastRotaTime(rota);
			return DateUtil.addMinute(time, 1);
		} catch (ParseException e) {
			return null;
		}
    }

	/**
	 * Synchronized on this facade, so concurrent calls of this method run one at a time.
	 */
	public synchronized String getLastRotaTime(Rota rota) {
		return rotaDao.getLastRotaTime(rota);
	}
    public String getNowDingRataLastTime(Rota rota) {
        return rotaDao.getDoingRotaEndTime(rota);
    }

	public void setRotaDao(RotaDao rotaDao) {
		this.rotaDao = rotaDao;
	}

	public void setRotaDutyDao(RotaDutyDao rotaDutyDao) {
		this.rotaDutyDao = rotaDutyDao;
	}

	public void setRotaTimeDao(RotaTimeDao rotaTimeDao) {
		this.rotaTimeDao = rotaTimeDao;
	}

	public void setRotaTimePeriodsDao(RotaTimePeriodsDao rotaTimePeriodsDao) {
		this.rotaTimePeriodsDao = rotaTimePeriodsDao;
	}

	public Rota getRota(String rotaId) {
		return rotaDao.selectByPrimaryKey(new RotaKey(rotaId));
	}
	
	/**
	 * The month is zero-based, as in Calendar. The range runs from midnight of day 1 up to
	 * midnight of day 1 of the following month. For month 11, month+1 is 12, which the lenient
	 * Calendar rolls into month 0 of the next year.
	 */
	public List<Rota> getMonthRotas(Rota rota, int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date bDate = cal.getTime();
		
		// Milliseconds stay 0 from the earlier set, so both bounds fall exactly on midnight.
		cal.set(year, month+1, 1, 0, 0, 0);
		Date eDate = cal.getTime();
		
		return rotaDao.getRotasByStartDate(rota, bDate ,eDate);
	}
	
	public List<Rota> getRotas(Rota rota,Date bDate, Date eDate) {
		return rotaDao.getRotas(rota, bDate, eDate);
	}

	public RotaTime getRotaTime(String id) {
		return rotaTimeDao.selectByPrimaryKey(new RotaTimeKey(id));
	}
	
	public List<RotaTime> getAllRotaTimes(){
		return rotaTimeDao.getAllRotaTimes();
	}
	
	public RotaDuty getRotaDuty(String id){
		return rotaDutyDao.selectByPrimaryKey(new RotaDutyKey(id));
	}
	
	public List<RotaDuty> getAllRotaDuties(Rota rota) {
		// Filters by the rota's module and type; the String overload passes null as the type.
		return rotaDutyDao.getAllDuties(rota.getModule(), rota.getType());
	}
	
	public List<RotaDuty> getAllRotaDuties(String module) {
		return rotaDutyDao.getAllDuties(module, null);
	}
	
	/**
	 * Requires a type. When a module is given, module and type are mapped to a rota category,
	 * which overwrites the caller's rota type; a missing mapping yields an empty list. Lookup type
	 * 3 falls back to the duty assignment when the active rota gives null or no users, and any
	 * other type throws.
	 */
	public List<UserBean> getRotaWatcher(Rota rota, int lookupType) {
		if(StringUtils.isEmpty(rota.getType())) {
			throw new ApplicationInformUncheckedException("查找值班人时,类型(type)不能为空!");
		}
		
		if(StringUtils.isNotEmpty(rota.getModule())) {
			RotaMapping mapping=new RotaMapping();
			mapping.setModule(rota.getModule());
			mapping.setBizType(rota.getType());
			mapping=rotaDao.selectRotaMapping(mapping);
			if(mapping==null) return Collections.emptyList();
			rota.setType(mapping.getRotaCategory());
		}
		
		Date now=new Date();
		// lookup type 1: rota, 2: duty, 3: rota then duty
		if(1==lookupType) {
			return getUserList(rotaDao.loadRota(rota, now));
		} else if(2==lookupType) {
			return getUserList(rotaDutyDao.loadRotaDuty(rota, now));
		} else if(3==lookupType) {
			List<UserBean> users=getUserList(rotaDao.loadRota(rota, now));
			if(users==null || users.size()==0)
				users=getUserList(rotaDutyDao.loadRotaDuty(rota, now));
			return users;
		}
		throw new ApplicationInformUncheckedException("不支持的查找类型:"+lookupType);
	}
	
	/**
	 * Reads dutytype and dutyid reflectively, since the argument is only typed as RotaKey. A user
	 * duty gives a one-element list and a user group gives all its members; any other duty type
	 * returns null. Exceptions are logged and an empty list is returned.
	 */
	private List<UserBean> getUserList(RotaKey rota) {
		if(rota==null) return Collections.emptyList();
		try {
			String dutyType=BeanUtils.getProperty(rota, "dutytype");
			String dutyId=BeanUtils.getProperty(rota, "dutyid");
			UserFacade uf=UserServiceProvider.getInstance().getUserFacade();
			List<UserBean> users=null;
			if(DUTY_TYPE_USER.equals(dutyType)) {
				users=new ArrayList<UserBean>();
				users.add(uf.getUserById(dutyId));
			} else if(DUTY_TYPE_USERGROUP.equals(dutyType)) {
				users=uf.getUsersByUserGroup(dutyId, null,0,Integer.MAX_VALUE);
			}
			return users;
			
		} catch (Exception e) {
			LOG.error(e);
		}
		return Collections.emptyList();
	}
	
    /**
     * 删除值班对象
     * */
	public void deleteRotaMapping(RotaMapping cond) {
		rotaDao.deleteRotaMapping(cond);
	}
	
    /**
     * 插入值班对象
     * */
	public RotaMapping insertRotaMapping(RotaMapping mapping) {
		rotaDao.insertRotaMapping(mapping);
		return  mapping;
	}
	/**
     * 查询值班对象
     * */
	public RotaMapping selectRotaMapping(RotaMapping cond) {
		return rotaDao.selectRotaMapping(cond);
	}

	/**
	 * Deletes rotas of the type from midnight of the given day up to the 1st of the next month,
	 * storing these bounds on the caller's rota as the DAO's criteria. Example: month 4, date 10
	 * gives the 10th at 00:00 up to the 1st of month 5.
	 */
	public void deleteRotas(Rota rota,int year ,int month,int date) {
		if(StringUtils.isEmpty(rota.getType())) {
			throw new RuntimeException("error:值班类型为空!");
		}
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, date, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date startTime = cal.getTime();
		
		cal.set(year, month+1, 1, 0, 0, 0);
		Date endTime = cal.getTime();
		
		rota.setStarttime(startTime);
		rota.setEndtime(endTime);
		
		rotaDao.deleteRotasAfterTime(rota);
	}

	/**
	 * Returns true only when no rota lies between midnight of fromDay and the midnight after
	 * toDay. Example: toDay 31 in a 31-day month sets day 32, which rolls to the 1st of the next
	 * month, so the last day is covered.
	 */
	public boolean checkMonthRotas(Rota rota, int year, int month, int fromDay, int toDay) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, fromDay, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date bDate = cal.getTime();
		
		cal.set(year, month, toDay+1, 0, 0, 0);
		Date eDate = cal.getTime();
		List list = getRotas(rota,bDate,eDate);
		if(list.size()>0){
			return false;
		}
		return true;
	}

	public void deleteRotaById(String id) {
		if(StringUtils.isEmpty(id)) {
			throw new RuntimeException("error:值班id为空!");
		}
		rotaDao.deleteRotaById(id);
	}
	
    /**
     * Actions are 0 insert, 1 update and 2 delete. Callbacks run in collection order on the
     * calling thread. An exception from one stops the rest and reaches the caller.
     */
    private void executeRotaTimeCallbacks(int action, RotaTime rotaTime) {
		if(rotaTimeCallbacks == null || rotaTimeCallbacks.isEmpty() || rotaTime==null){
			return;
		}
		for(RotaTimeCallback callback : rotaTimeCallbacks){
			callback.execute(action, rotaTime);
		}
	}

	@Override
	public List<Rota> getRotas(Rota rota, Date currentTime) {
		return rotaDao.getRotas(rota, currentTime);
	}

	@Override
	public List<Rota> getRotasByStartDate(Rota rota, Date date, Date eDate) {
		return rotaDao.getRotasByStartDate(rota, date, eDate);
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// Runs while the container starts, after bean definitions load; every RotaTimeCallback
		// bean is gathered by type. With no match, the field keeps its earlier value.
		Map<String,RotaTimeCallback> callbacks = beanFactory.getBeansOfType(RotaTimeCallback.class);
		if(callbacks.isEmpty()){
			return;
		}
		setRotaTimeCallbacks(callbacks.values());
	}
	
	public void setRotaTimeCallbacks(Collection<RotaTimeCallback> rotaTimeCallbacks) {
		this.rotaTimeCallbacks = rotaTimeCallbacks;
	}

	@Override
	public RotaTimePeriods getTimePeriodsById(String id) {
		// Builds the key through its setter; the lookup result comes straight from the DAO.
		RotaTimePeriodsKey key=new RotaTimePeriodsKey();
		key.setId(id);
		return rotaTimePeriodsDao.selectByPrimaryKey(key);
	}
	
}
