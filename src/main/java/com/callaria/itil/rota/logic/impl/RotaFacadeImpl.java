/*
 * Implements the rota query facade by building Rota or RotaMapping conditions for the injected
 * RotaMgrFacade, then resolving duty ids to users or groups through the user service. Balanced
 * choice keeps a static map of last-chosen indexes per key. That map is loaded lazily from a file
 * in the user's home directory and written back by a JVM shutdown hook. Role lookups read each
 * rota's business code and call a getDsExtend accessor, picked by a configured index, to get its
 * comma-separated granted role ids.
 */
package com.callaria.itil.rota.logic.impl;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.common.util.DateUtil;
import com.callaria.common.util.IOUtil;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.entity.UserGroupBean;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaDuty;
import com.callaria.itil.rota.bean.RotaMapping;
import com.callaria.itil.rota.bean.RotaTime;
import com.callaria.itil.rota.dao.RotaDutyDao;
import com.callaria.itil.rota.logic.RotaFacade;
import com.callaria.itil.rota.logic.RotaMgrFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class RotaFacadeImpl implements RotaFacade {
	private static final Log log = LogFactory.getLog(RotaFacadeImpl.class);
	/**
	 * Target of the delegating methods; set through setRotaFacade and checked non-null by init.
	 */
	private RotaMgrFacade rotaMgrFacade;

	private RotaDutyDao rotaDutyDao;

	/**
	 * Created at class load; getInstance returns this object, whose collaborators exist only if
	 * the setters were called on it.
	 */
	private static RotaFacadeImpl instance = new RotaFacadeImpl();

	public static RotaFacadeImpl getInstance() {
		return instance;
	}

	public void setRotaDutyDao(RotaDutyDao rotaDutyDao) {
		this.rotaDutyDao = rotaDutyDao;
	}

	private UserFacade getUserFacade() {
		return UserServiceProvider.getInstance().getUserFacade();
	}

	public void init() {
		Assert.notNull(rotaMgrFacade, "rotaMgrFacade not init...");
	}

	public List<UserBean> getRotaWatcher(String module, String bizType) {
		return getRotaWatcher(module, bizType, LOOKUP_SERIAL);
	}

	public List<UserBean> getRotaWatcher(String module, String bizType,int lookupType) {
		// Only module and type go into the condition; the manager facade does the matching for the
		// given LOOKUP_ type.
		Rota rota = new Rota();
		rota.setModule(module);
		rota.setType(bizType);
		return rotaMgrFacade.getRotaWatcher(rota,lookupType);
	}

	/**
	 * Maps each persistence key to the Integer index of the user chosen last; it stays null until
	 * balanceChooseUser first runs with a non-empty list, and while it is null the shutdown hook
	 * writes nothing.
	 */
	private static HashMap balances = null;
	// 退出时将轮流选择的历史保存到用户目录
	static {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				if (balances == null)
					return;
				File file = getBalanceFile();
				OutputStream os = null;
				try {
					// The whole map is serialized at once, so the file holds the history of every
					// key; a failure is only logged.
					byte[] bytes = IOUtil.ObjectToBytes(balances);
					os = new FileOutputStream(file);
					os.write(bytes);
				} catch (Exception e) {
					log.error(e);
				}finally {
					IOUtils.closeQuietly(os);
				}
			}
		});
	}
	private static File getBalanceFile(){
		return new File(System.getProperty("user.home") + File.separator + "itil.balance");
	}

	public UserBean balanceChooseUser(String persistenceKey, List<UserBean> users, int balance) {
		// A null or empty candidate list returns null before any history is loaded.
		if (users == null || users.size() == 0)
			return null;
		// First use restores the saved history; an unreadable file is logged and replaced by an
		// empty map, so in-turn choice restarts at the first user.
		if (balances == null) {
			File file = getBalanceFile();
			if (file.exists()) {
				InputStream is = null;
				try {
					is = new FileInputStream(file);
					byte[] bytes = new byte[is.available()];
					is.read(bytes);
					balances = (HashMap) IOUtil.BytesToObject(bytes);
				} catch (Exception e) {
					log.error(e);
					balances = new HashMap();
				}
			} else {
				balances = new HashMap();
			}
		}
		if (BALANCE_RANDOM == balance) {
			// Math.random() is below 1, so with 4 users the index runs from 0 to 3.
			int idx = (int) (Math.random() * users.size());
			return users.get(idx);
		}else if (BALANCE_INTURN == balance) {
			// A key with no history counts as -1, so its first pick is index 0.
			Integer lastChoice = (Integer) balances.get(persistenceKey);
			if (lastChoice == null)
				lastChoice = new Integer(-1);
			int choice = lastChoice.intValue() + 1;
			// Wraps after the last user and also when the list shrank: last choice 4 with 3 users
			// gives 5, which becomes 0.
			if (choice >= users.size())
				choice = 0;
			UserBean usr = users.get(choice);
			// Only the position is remembered, so if the list order changes the next pick follows
			// position, not person.
			balances.put(persistenceKey, new Integer(choice));
			return usr;
		} else {
			throw new ApplicationInformUncheckedException("不支持的平衡算法:" + balance);
		}
	}


	public String getLastRotaTime(Rota rota) {

		return rotaMgrFacade.getLastRotaTime(rota);

	}

	public void setRotaFacade(RotaMgrFacade rotaFacade) {
		this.rotaMgrFacade = rotaFacade;
	}

	public String getNowDate() {
		return DateUtil.format(new Date(), "yyyy-MM-dd");
	}


	public RotaTime getRotaTime(String id) {
		return rotaMgrFacade.getRotaTime(id);
	}


	public String getDoingRotaLastTime(Rota rota) {
		return rotaMgrFacade.getNowDingRataLastTime(rota);
	}

	/**
	 * 供dwr调用
	 * 
	 * @param cond
	 * @return
	 */
	public Map getRotaDuty4Dwr(Map cond) {
		RotaDuty duty = new RotaDuty();
		// BeanMap writes each entry of cond into the RotaDuty property of the same name, so the
		// map keys act as property names.
		BeanMap bm = new BeanMap(duty);
		bm.putAll(cond);
		duty = rotaDutyDao.getRotaDuty(duty);
		if (duty == null)
			return null;
		Map map = new HashMap();
		// The result carries id and type, plus name for a user duty, or name and fullName (both
		// the group name) for a group duty; a missing group leaves both out.
		map.put("id", duty.getDutyid());
		map.put("dutyType", duty.getDutytype());
		if (DUTY_TYPE_USER.equals(duty.getDutytype())) {
			UserBean usr = getUserFacade().getUserById(duty.getDutyid());
			map.put("name", usr.getName());
		} else if (DUTY_TYPE_USERGROUP.equals(duty.getDutytype())) {
			UserGroupBean group = getUserFacade().getUserGroupByGroupId(duty.getDutyid());
			if (group != null) {
				map.put("name", group.getName());
				map.put("fullName", group.getName());
			}
		}
		return map;
	}
	

	/**
	 * 修改值班人员
	 * 
	 * @param flag 1 修改轮班安排，其他值修改值班安排
	 */
	public void updateWatcher(String id, String dutytype, String dutyId,int flag) {
		//轮班安排修改
		if(flag==1){
			// Flag 1 treats id as a rota id, any other flag as a duty id; dutyId is the second
			// argument to updateRotaWatcher in both branches.
			Rota rota = new Rota();
			rota.setId(id);
			rota.setDutytype(dutytype);
			rotaMgrFacade.updateRotaWatcher(rota, dutyId);
		}else{//值班安排修改
			RotaDuty rotaDuty = new RotaDuty();
			rotaDuty.setId(id);
			rotaDuty.setDutytype(dutytype);
			rotaMgrFacade.updateRotaWatcher(rotaDuty,dutyId);
		}
	}

	public List getTodayRotas() {
		// 1.按个人查询
		Rota rota = new Rota();
		rota.setDutytype(DUTY_TYPE_USER);
		rota.setDutyid(AppContextMgr.getCurrentUser().getId());
		// 根据具体时间来做
		Calendar cal = Calendar.getInstance();
		// Zeroing milliseconds and time fields makes bDate today's midnight; the next set adds a
		// day, which the lenient Calendar rolls over, e.g. 31 January to 1 February, so the window
		// is one whole day.
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
		Date bDate = cal.getTime();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE) + 1, 0, 0, 0);
		Date eDate = cal.getTime();
		List list = rotaMgrFacade.getRotas(rota, bDate, eDate);

		// 2.按组查询
		Rota groupRota = new Rota();
		// This condition has no duty id, so it returns every group rota in the window; a rota is
		// kept only if the current user is a member of its group.
		groupRota.setDutytype(DUTY_TYPE_USERGROUP);
		List groupRotas = rotaMgrFacade.getRotas(groupRota, bDate, eDate);
		for (int i = 0; i < groupRotas.size(); i++) {
			Rota dutyRota = (Rota) groupRotas.get(i);
			String groupId = dutyRota.getDutyid();
			List<UserBean> users = getUserFacade().getUsersByUserGroup(groupId, null, 0, Integer.MAX_VALUE);
			boolean flag = false;
			for (int j = 0; j < users.size(); j++) {
				if (StringUtils.equals(rota.getDutyid(), users.get(j).getId())) {
					flag = true;
					break;
				}
			}
			if (flag) {
				list.add(dutyRota);
			}
		}
		return list;
	}

	public List getRotasByUser(String userId, Date date) {
		return null;
	}
	
	public void deleteRotaMapping(RotaMapping cond){
		 rotaMgrFacade.deleteRotaMapping(cond);
	}
	public RotaMapping insertRotaMapping(RotaMapping mapping){
		return rotaMgrFacade.insertRotaMapping(mapping);
	}
	public String getRotaMapping(String module, String bizType) {
		// Returns the mapped rota category, or null when module and business type have no mapping.
		RotaMapping rm = new RotaMapping();
		rm.setModule(module);
		rm.setBizType(bizType);
		rm = selectRotaMapping(rm);
		if(rm==null)
			return null;
		return rm.getRotaCategory();
	}

	public RotaMapping selectRotaMapping(RotaMapping cond) {
		return rotaMgrFacade.selectRotaMapping(cond);
	}

	public List<Rota> getMonthRotas(Rota rota, int year, int month) {
		return rotaMgrFacade.getMonthRotas(rota, year, month);
	}

	public void deleteRotas(Rota rota, int year, int month, int date) {
		rotaMgrFacade.deleteRotas(rota,year,month,date);
		
	}
	public boolean checkMonthRotas(Rota rota, int year, int month, int fromDay, int toDay){
		return rotaMgrFacade.checkMonthRotas(rota,year,month,fromDay,toDay);
		
	}
	
	public void deleteRotaById(String id) {
		rotaMgrFacade.deleteRotaById(id);
		
	}
	
	public String[] getRotaRole(String userId, Date currentTime, String type) {
		Rota rota = new Rota();
		rota.setDutyid(userId);
		rota.setDutytype(DUTY_TYPE_USER);
		rota.setType(type);
		
		// Rotas assigned to the user directly at currentTime come first, then those of each group
		// the user belongs to.
		List<Rota> list = rotaMgrFacade.getRotas(rota, currentTime);
		
		// 2.按组查询
		List<UserGroupBean> userGroups = getUserFacade().getUserGroupsByUser(userId);
		for(UserGroupBean group : userGroups) {
			// The same Rota object is reused as the condition, so type, duty type and id are all
			// reset on each pass.
			rota.setType(type);
			rota.setDutytype(DUTY_TYPE_USERGROUP);
			rota.setDutyid(group.getId());
			list.addAll(rotaMgrFacade.getRotas(rota, currentTime));
		}
		
		// The set merges role ids granted by several rotas, so each appears once.
		Set<String> set = new HashSet();
		try {
			for(Iterator<Rota> it = list.iterator(); it.hasNext();) {
				rota = it.next();
				BizCodeBean bz = (BizCodeBean) BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(rota.getType());
				// The accessor is chosen by name: index 3 calls getDsExtend3. Any lookup or invoke
				// failure ends the method with ApplicationInformUncheckedException.
				Method method = bz.getClass().getDeclaredMethod("getDsExtend" + getRotaRoleExtendIndex(),
						(Class[]) null);
				String roles = (String)method.invoke(bz);
				if(StringUtils.isNotEmpty(roles))
					set.addAll(Arrays.asList(roles.split(",")));
			}
		} catch(Exception e) {
			throw new ApplicationInformUncheckedException("获取值班角色信息错误!");
		}
		return set.toArray(new String[set.size()]);
	}
	
	public Set<UserBean> getRotaUserByRoleId(String roleId) {
		
		if(StringUtils.isEmpty(roleId))
			return Collections.EMPTY_SET;
		
		Role role = AuthServiceProvider.getInstance().getAuthFacade().getRoleById(roleId);
		// The id is read back from the loaded role object; an empty one ends the search with an
		// empty set.
		String refId = role.getId();
		
		if(StringUtils.isEmpty(refId))
			return Collections.EMPTY_SET;
		
		Rota rota = new Rota();
		// An empty condition asks for every rota in force now, whatever its type or duty.
		List<Rota> list = rotaMgrFacade.getRotas(rota, new Date());
		
		Set<UserBean> users = new HashSet();
		
		try {
			for(Iterator<Rota> it = list.iterator(); it.hasNext();) {
				rota = it.next();
				BizCodeBean bz = (BizCodeBean) BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(rota.getType());
				Method method = bz.getClass().getDeclaredMethod("getDsExtend" + getRotaRoleExtendIndex(),
						(Class[]) null);
				String roles = (String)method.invoke(bz);
				// Matches whole comma-separated entries, so a role id contained inside another id does not match.
				if(StringUtils.isNotEmpty(roles) && Arrays.asList(roles.split(",")).contains(refId)) {
					String dutyType = rota.getDutytype();
					String dutyId = rota.getDutyid();
					if(DUTY_TYPE_USER.equals(dutyType))
						users.add(UserServiceProvider.getInstance().getUserFacade().getUserById(dutyId));
					else if(DUTY_TYPE_USERGROUP.equals(dutyType)) {
						users.addAll(getUserFacade().getUsersByUserGroup(dutyId, null, 0, Integer.MAX_VALUE));
					}
				}
			}
		} catch(Exception e) {
			// 出错时返回已找到的用户
		}
		
		return users;
	}
	
	public String getRotaRoleExtendIndex() {
		// Two configured lists are paired by position, and the index beside the text 授予角色 (granted
		// role) is returned: texts "a,授予角色" with indexes "1,4" give "4". If the text is absent,
		// the result is empty.
		String index = "";
		String[] indexes = AppContextMgr.getText("itil.bizcode.extendInfo.confiscate.rota_category.index").split(
				",");
		String[] texts = AppContextMgr.getText("itil.bizcode.extendInfo.confiscate.rota_category.text")
				.split(",");
		for (int i = 0; i < texts.length; i++) {
			if ("授予角色".equals(texts[i])) {
				index = indexes[i];
				break;
			}
		}
		return index;
	}

	public boolean isWatcher(String userId, String type) {
		
		// Same personal-then-group collection as getRotaRole, timed at now and only tested for
		// emptiness; a single matching rota is enough.
		Rota rota = new Rota();
		rota.setDutyid(userId);
		rota.setDutytype(DUTY_TYPE_USER);
		rota.setType(type);
		
		List<Rota> list = rotaMgrFacade.getRotas(rota, new Date());
		
		// 2.按组查询
		List<UserGroupBean> userGroups = getUserFacade().getUserGroupsByUser(userId);
		for(UserGroupBean group : userGroups) {
			rota.setType(type);
			rota.setDutytype(DUTY_TYPE_USERGROUP);
			rota.setDutyid(group.getId());
			list.addAll(rotaMgrFacade.getRotas(rota, new Date()));
		}
		
		if (list == null || list.isEmpty())
			return false;
		else
			return true;
	}

	

}
