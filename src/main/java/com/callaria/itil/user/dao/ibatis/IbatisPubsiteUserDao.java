/*
 * Stores and reads pubsite user rows through Spring's iBATIS template, where each method runs one
 * named statement of the "purview" namespace. Insert refuses an empty account or one already
 * present, which it checks through selectAccount before inserting. Update sends a parameter map
 * holding both the old and new account. A lookup returns null when no row matches.
 */
package com.callaria.itil.user.dao.ibatis;

import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.itil.user.bean.PubsiteUser;
import com.callaria.itil.user.bean.impl.PubsiteUserBean;
import com.callaria.itil.user.dao.PubsiteUserDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisPubsiteUserDao extends SqlMapClientDaoSupport implements
		PubsiteUserDao {

	@Override
	public void insertUser(PubsiteUser pUser) {
		// The cast needs the PubsiteUserBean implementation; any other PubsiteUser type fails here
		// with ClassCastException.
		PubsiteUserBean pUserBean = (PubsiteUserBean)pUser;
		//如果信息中未提供account字段，则抛出异常
		if(null == pUserBean.getAccount() || "".equals(pUserBean.getAccount())){
			throw new AuthenticationException(
					"帐号为空:需输入帐号!");
		}
		//查询记录中是否已经存在该account
		String result = this.selectAccount(pUserBean.getAccount());
		//如果返回结果不为空，则抛出异常
		if(result != null && !"".equals(result)){
			throw new AuthenticationException(
					"已经存在相同的帐号:" + pUserBean.getAccount() + ",请选择不同的登录帐号!");
		}
		//不包含相同的account，则添加一条记录
		getSqlMapClientTemplate().insert("purview.insertPur", pUser);
	}

	@Override
	public void deleteUser(PubsiteUser pUser) {
		getSqlMapClientTemplate().delete("purview.deletePur", pUser);
	}

	@Override
	public void updateUser(String oldAccount, PubsiteUser pUser) {
		Map map = new HashMap();
		PubsiteUserBean pUserBean = (PubsiteUserBean)pUser;
		// oldAccount goes in under its own key beside account, so the statement gets both the
		// stored account and the possibly renamed one.
		map.put("oldAccount", oldAccount);
		map.put("account", pUserBean.getAccount());
		map.put("email", pUserBean.getEmail());
		map.put("name", pUserBean.getName());
		map.put("passwd", pUserBean.getPasswd());
		map.put("tel", pUserBean.getTel());
		map.put("uniUserId", pUserBean.getUniUserId());
		map.put("id", pUserBean.getId());
		map.put("funcs", pUserBean.getFuncs());
		
		getSqlMapClientTemplate().update("purview.updatePur", map);
	}
	
	/**
	 * 根据登录帐号，判断当前表中是否有相同的记录
	 * @param account
	 * @return
	 */
	private String selectAccount(String account) {  
		// queryForObject expects at most one row, and the value it returns is cast to String.
		Object obj = getSqlMapClientTemplate().queryForObject("purview.selectAccountPur", account);
		return (String)obj;
	}
	
	@Override
	public PubsiteUser selectPuserByAccount(String account) {
		PubsiteUser pUser = null;
		Object obj = getSqlMapClientTemplate().queryForObject("purview.selectPuserByAccount", account);
		// No matching row leaves pUser null, which the caller reads as "no pubsite user yet".
		if(obj != null){
			pUser = (PubsiteUser)obj;
		}
		return pUser;
	}
}
