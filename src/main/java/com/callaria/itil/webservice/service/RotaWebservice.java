/*
 * Serves rota data through a JAX-RPC endpoint: duty categories taken from the rota_category
 * business codes, and the people on duty at a given time for chosen categories. Both facades are
 * fetched from the Spring web context in onInit and then used by the public methods. When there is
 * no data, those methods return empty arrays rather than null.
 */
package com.callaria.itil.webservice.service;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.infoshare.bizcode.entity.BizCode;
import com.callaria.infoshare.user.entity.UserInfo;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.logic.RotaMgrFacade;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.springframework.remoting.jaxrpc.ServletEndpointSupport;

/**
 * 值勤接口实现类。
 */
public class RotaWebservice extends ServletEndpointSupport {
	/**
	 * Set once in onInit from the web application context.
	 */
	private RotaMgrFacade rotaMgrFacade;
	private BizCodeMgrFacade bizCodeMgrFacade;
	
	@Override
	protected void onInit() throws ServiceException {
		// Beans are looked up by the names rotaFacade and codeManager before the parent
		// initialisation runs.
		rotaMgrFacade = (RotaMgrFacade)this.getWebApplicationContext().getBean("rotaFacade");
		bizCodeMgrFacade = (BizCodeMgrFacade)this.getWebApplicationContext().getBean("codeManager");
		super.onInit();
	}
	
	/**
	 * 获取值勤类别列表。
	 * 依赖于标准业务代码的字典服务
	 */
	public BizCode[] getRotaTypes() {
		List<BizCode> result = new ArrayList<BizCode>();
		List<BizCodeBean> rotaTypes = bizCodeMgrFacade.getBizCodesByBizName("rota_category");
		if(rotaTypes != null) {
			for(BizCodeBean rotaType : rotaTypes) {
				result.add(toBizCode(rotaType));
			}
		}
		return result.toArray(new BizCode[0]);
	}
	
	/**
	 * 获取在指定时刻值勤的所有人。
	 * 在配置值勤信息时，一个值勤时间对应一个用户，可以多个类型共用，但是每种类型值勤只填一条记录。
	 */
	public UserInfo[] getRotaWatchers(String[] rotaTypeIds, Date time) {
		List<UserInfo> result = new ArrayList<UserInfo>();
		if(rotaTypeIds != null && time != null) {
			Rota sample = new Rota();
			for(String rotaTypeId : rotaTypeIds) {
				//查找指定值勤类型在指定时刻生效的值勤记录
				sample.setType(rotaTypeId);
				// One sample Rota is reused, with only its type changed for each id; results for
				// all types are appended in order and duplicates are kept, so a user on duty for
				// two types appears twice.
				List<Rota> rotas = rotaMgrFacade.getRotas(sample, time);
				//获取值勤人员信息
				if(rotas != null) {
					for(Rota rota : rotas) {
						List<UserBean> users = getRotaUsers(rota);
						for(UserBean user : users) {
							result.add(toUserInfo(user));
						}
					}
				}
			}
		}
		return result.toArray(new UserInfo[0]);
	}
	
	private static BizCode toBizCode(BizCodeBean bizCodeBean) {
		// Copies the id, label and code of the business code bean.
		return new BizCode(bizCodeBean.getDsId(), bizCodeBean.getDsLabel(), bizCodeBean.getDsCode());
	}
	
	private static UserInfo toUserInfo(UserBean user) {
		return new UserInfo(user.getName(), user.getEmail(), user.getPhone(), user.getMobile());
	}

	//取得值勤对应的所有用户
	private List<UserBean> getRotaUsers(Rota rota) {
		// Yields at most one user, the rota's own, and an empty list when the rota or its user is
		// null.
		List<UserBean> result = new ArrayList<UserBean>();
		if(rota != null) {
			UserBean user = rota.getUser();
			if(user != null)
				result.add(user);
		}
		return result;
	}
}
