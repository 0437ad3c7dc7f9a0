/*
 * Keeps a pubsite user table in step with users of the main user service. Each public method
 * checks its input and builds a PubsiteUserBean through copyUserToPUser, which loads the existing
 * row by account or starts a new bean. It then calls the DAO and returns true or false. DAO and
 * mapping failures are logged and turned into false instead of being thrown. puserDao must be set
 * through setPuserDao before any call.
 */
package com.callaria.itil.user.logic;

import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.service.UserService;
import com.callaria.acm.user.service.impl.UserServiceImpl;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.user.bean.PubsiteUser;
import com.callaria.itil.user.bean.impl.PubsiteUserBean;
import com.callaria.itil.user.dao.PubsiteUserDao;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * pubsite用户管理业务类
 */
public class PubsiteUserLogic {

	private static final Log log = LogFactory.getLog(PubsiteUserLogic.class);

	/**
	 * The user service is created here directly, unlike the DAO, which is injected.
	 */
	private UserService userService = new UserServiceImpl();
	/**
	 * pubsite用户dao
	 */
	private PubsiteUserDao puserDao;

	/**
	 * 向pubsite中添加一条用户
	 * @param user
	 * @return
	 */
	public boolean addPubsiteUser(UserBean user) {
		if (user == null) {
			log.error("同步pubsite用户失败：用户信息（user）为空！");
			return false;
		}
		try{
			//将信息保存到pubsite表pubsite_user中
			PubsiteUserBean pUserBean = copyUserToPUser(null, user);
			puserDao.insertUser(pUserBean);
			return true;
		}catch(Exception e){
			// This also catches the duplicate-account and empty-account exceptions from
			// insertUser; the exception itself is not logged.
			log.error("pubsite异常，用户同步失败！");
			//异常时返回false，不影响ITSM的正常业务
			return false;
		}
	}
	
	/**
	 * 更新pubsite表中的用户信息
	 * @param userBean
	 * @return
	 */
	public boolean updatePubsiteUser(UserBean userBean) {
		if (userBean == null || StringUtils.isEmpty(userBean.getId())) {
			log.error("同步pubsite用户失败：用户信息（userId）为空！");
			return false;
		}
		
		//根据用户id，获取修改前的用户信息
		User user = userService.getUserById(userBean.getId());
		// The stored user is read before the update, so oldAccount is the account before this
		// change. This read is outside the try, so a failure here reaches the caller rather than
		// returning false.
		UserBean oldUserBean = new UserBean(user);
		String oldAccount = oldUserBean.getAccount();
		
		try{
			//获取要更新的pubsite记录
			PubsiteUserBean pUserBean = copyUserToPUser(oldAccount, userBean);
			//更新记录
			puserDao.updateUser(oldAccount, pUserBean);
			return true;
		}catch(Exception e){
			log.error("pubsite异常，用户同步失败！");
			//异常时返回false，不影响ITSM的正常业务
			return false;
		}
	}
	
	
	/**
	 * 删除pubsite表中的用户信息
	 * @param userId
	 * @return
	 */
	public boolean deletePubsiteUser(String userId) {
		if (StringUtils.isEmpty(userId)) {
			log.error("同步pubsite用户失败：用户（userId）信息为空！");
			return false;
		}
		try{
			// The user is read by id and its current account is used to find the pubsite row to
			// delete.
			User user = userService.getUserById(userId);
			//获取pubsite表对应的记录信息
			PubsiteUserBean pUserBean = copyUserToPUser(null, new UserBean(user));
			//删除表对应的记录
			puserDao.deleteUser(pUserBean);
			return true;
		}catch(Exception e){
			log.error("pubsite异常，用户同步失败！");
			return false;
		}
	}

	/**
	 * 将用户信息保存到相应的实体中
	 * account为null，表示是添加用户功能，否则，是更新用户功能
	 * @param account
	 * @param userBean UserBean的一些字段
	 * @return
	 */
	private PubsiteUserBean copyUserToPUser(String account, UserBean userBean) {
		PubsiteUserBean pUserBean = null;
		PubsiteUser pUser = null;
		
		//如果account不为空，则为更新用户功能
		if(account != null && !"".equals(account)){
			// On update the row is found by the old account. For example, renaming "bob" to "rob"
			// loads the "bob" row, sets its account to "rob", and then calls updateUser("bob",
			// bean).
			pUser = puserDao.selectPuserByAccount(account);
		} else {
			pUser = puserDao.selectPuserByAccount(userBean.getAccount());
		}
		
		//表示是添加用户的操作，则实例化一个PubsiteUserBean对象
		if(pUser == null){
			pUserBean  = new PubsiteUserBean();
			
		}else{
			pUserBean  = (PubsiteUserBean)pUser;
			
		}
		
		// Only account, name, password and phone are copied from the UserBean.
		pUserBean.setAccount(userBean.getAccount());
		pUserBean.setName(userBean.getName());
		pUserBean.setPasswd(userBean.getPassword());
		pUserBean.setTel(userBean.getPhone());
		return pUserBean;
	}

	/**
	 * dao注入
	 * @param pubsiteUserDao
	 */
	public void setPuserDao(PubsiteUserDao pubsiteUserDao) {
		this.puserDao = pubsiteUserDao;
	}

	public PubsiteUserDao getPuserDao(){
		return this.puserDao;
	}
}
