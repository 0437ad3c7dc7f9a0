/*
 * Each method hands its argument unchanged to Spring's SqlMapClientTemplate, which runs the iBATIS
 * statement whose id is the namespace prefix plus the method's own name. For example,
 * deleteRelieve runs "ondutymgr.deleteRelieve" with the id string as its parameter. The template
 * turns iBATIS SQL errors into Spring's unchecked DataAccessException, so callers see no checked
 * exceptions. An SqlMapClient must be configured on the support base class before any call.
 */
package com.callaria.coss.ondutymgr.dao.ibatis.maps.oracle;

import com.callaria.coss.ondutymgr.bean.RelieveBean;
import com.callaria.coss.ondutymgr.bean.SignInInfo;
import com.callaria.coss.ondutymgr.bean.WorkLogInfo;
import com.callaria.coss.ondutymgr.dao.OnDutyMgrDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisOnDutyMgrDao extends SqlMapClientDaoSupport implements OnDutyMgrDao {

	/**
	 * The trailing dot is part of the prefix, so statement names are appended directly without a
	 * separator.
	 */
	private static final String NAME_SPACE = "ondutymgr.";

	
	public void deleteRelieve(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteRelieve", id);
	}

	public void deleteSignInInfo(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteSignInInfo", id);
	}

	public void deleteWorkLog(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteWorkLog", id);
	}

	public void insertRelieve(RelieveBean relieve) {
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertRelieve", relieve);
	}

	public void insertSignInInfo(SignInInfo info) {
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertSignInInfo", info);
	}

	public void insertWorkLog(WorkLogInfo workLog) {
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertWorkLog", workLog);
	}

	/**
	 * queryForList returns a raw List, so the element type rests on the mapped result class rather
	 * than a compile-time check.
	 */
	public List<RelieveBean> selectRelieve(RelieveBean relieve) {
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectRelieve", relieve);
	}

	public List<SignInInfo> selectSignInInfo(SignInInfo info) {
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectSignInInfo", info);
	}

	public List<WorkLogInfo> selectWorkLog(WorkLogInfo workLog) {
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectWorkLog", workLog);
	}

	public void updateRelieve(RelieveBean relieve) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateRelieve", relieve);
	}

	public void updateSignInInfo(SignInInfo info) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateSignInInfo", info);
	}

	public void updateWorkLog(WorkLogInfo workLog) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateWorkLog", workLog);
	}

}
