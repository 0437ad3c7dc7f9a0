/*
 * Stores business modules by running iBATIS statements in the bizobject.bizModule namespace
 * through Spring's SqlMapClientTemplate. Before it writes, an insert fills in a missing id,
 * creator and working flag. The other calls pass their argument straight to the mapped statement.
 */
package com.callaria.dynabiz.bizmodule.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizmodule.dao.BizModuleDao;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.itil.common.AppContextMgr;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * ibatis方式实现的业务模块Dao
 *
 */
public class IbatisBizModuleDao extends SqlMapClientDaoSupport implements
		BizModuleDao {

	public static final String NAME_SPACE = "bizobject.bizModule.";
	public void deleteBizModule(String id) {
		this.getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBizModule", id);
	}

	public void insertBizModule(BizModule biz) {
		if(StringUtils.isEmpty(biz.getId())) biz.setId(UUID.getUUID());
		// The current user is looked up on every insert, even when the creator is already set, so
		// an insert needs a current user to be available.
		String user = new AppContextMgr().getCurrentUser().getName();
		if(StringUtils.isEmpty(biz.getCreateUser())) biz.setCreateUser(user);
		if(StringUtils.isEmpty(biz.getWorking())) biz.setWorking("0");
		this.getSqlMapClientTemplate().insert(NAME_SPACE + "createBizModule", biz);
	}

	@SuppressWarnings("unchecked")
	public List<BizModule> selectBizModules(BizModule cond) {
		return this.getSqlMapClientTemplate().queryForList(
				NAME_SPACE + "selectBizModule", cond);
	}

	public void updateBizModule(BizModule biz) {
		this.getSqlMapClientTemplate().update(NAME_SPACE + "updateBizModule", biz);
	}
	
	@SuppressWarnings("unchecked")
	public List<BizModule> selectBuiltinModules(boolean val) {
		// The boolean is passed as the statement parameter, so the mapped SQL decides whether
		// built-in or other modules are returned.
		return this.getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectBuiltinBizModule",val);
	}
}
