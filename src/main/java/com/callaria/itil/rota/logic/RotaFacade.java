package com.callaria.itil.rota.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.rota.bean.Rota;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 轮班信息管理
 */
public interface RotaFacade extends Constants{
	/**
	 * 获取当前需要转次的备班人员
	 * @param module 模块ID
	 * @param bizType 工单类别
	 * @return 当前的值班人员
	 */
	public List<UserBean> getRotaWatcher(String module, String bizType);
	/**
	 * 按查找类型获取当前的值班人员
	 * @param module 模块ID
	 * @param bizType 工单类别
	 * @param lookupType 查找类型，见LOOKUP_*常量
	 * @return 当前的值班人员
	 */
	public List<UserBean> getRotaWatcher(String module, String bizType,int lookupType) ;
	/**
	 * 平衡选择一个备选用户
	 * @param persistenceKey 用于保存选择历史的KEY，用以区分不同的平衡作用域，如按值班ID区分
	 * @param users 备选用户
	 * @param balance 平衡算法，见BALANCE_*常量
	 * @return 选择出的用户
	 */
	UserBean balanceChooseUser(String persistenceKey, List<UserBean> users, int balance);
	
	/**
	 * 获取上一个轮换时间
	 * @param rota
	 * @return
	 */
	public String getLastRotaTime(Rota rota);

	/**获取今天待处理的值班信息
	 * @return List<Rota>
	 */
	public List getTodayRotas();
	
	
	/**
	 * 获取模块和工单类别对应的值班类别
	 * @param module
	 * @param bizType
	 */
	public String getRotaMapping(String module,String bizType);
	
	
	/**
	 * Returns the de-duplicated role ids granted by every rota covering currentTime for the user,
	 * directly or through any of the user's groups.
	 */
	public String[] getRotaRole(String userId, Date currentTime,String type);
	
	/**
	 * Returns the users on a rota at the current moment whose category grants the given role;
	 * group rotas add every group member.
	 */
	public Set getRotaUserByRoleId(String roleId) ;
	
	/**
	 * 获取当前用户是否是值班人员
	 * @param userId
	 * @param type
	 * @return
	 */
	public boolean isWatcher(String userId, String type);
	
}
