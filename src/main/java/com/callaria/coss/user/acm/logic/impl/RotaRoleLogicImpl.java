/*
 * Removes role IDs from rota categories. Each category's role list is a comma-separated string
 * held in its fifth extension field. removeRoles gathers the role IDs into a set, loads the
 * rota_category codes from the BizCodeDao and rewrites only the rows whose lists contained one of
 * those IDs. The DAO must be injected through setCodeDao first.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.dao.BizCodeDao;
import com.callaria.coss.user.acm.logic.RotaRoleLogic;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RotaRoleLogicImpl implements RotaRoleLogic {

	private BizCodeDao codeDao;
	
	public void removeRoles(List<Role> roles) {
		// The local variable hides the field, and the DAO is read through the getter.
		BizCodeDao codeDao = getCodeDao();
		
		BizCodeBean bizCode = new BizCodeBean();
		bizCode.setDsBusinessName( "rota_category" );
		List<BizCodeBean> codes = codeDao.getBizCodeProperiesNotEmpty(bizCode);
		Set<String> roleIds = null;
		// One role uses an immutable singleton set. An empty role list yields an empty set, so
		// nothing is removed, but the codes are still loaded.
		if(roles.size() == 1){
			roleIds = Collections.singleton(roles.get( 0 ).getId());
		}else{
			roleIds = new HashSet<String>();
			for(Role role : roles){
				roleIds.add( role.getId() );
			}
		}
		removeRoles(roleIds, codes, codeDao);
	}
	
	private void removeRoles(Set<String> roleIds, List<BizCodeBean> codes, BizCodeDao codeDao) {
		for(BizCodeBean code : codes){
			String idsStr = code.getDsExtend5();
			if(idsStr != null && idsStr.length() > 0){
				String[] ids = idsStr.split( "," );
				boolean changed = false;
				for(int i = 0; i < ids.length; i++){
					if(roleIds.contains( ids[i] )){
						// Matches are nulled in place and skipped when the string is rebuilt.
						ids[i] = null;
						changed = true;
					}
				}
				// Only rows that lost an ID are written back. For example, "r1,r2,r3" minus r2
				// becomes "r1,r3", and removing every ID leaves an empty string.
				if(changed){
					StringBuilder sb = new StringBuilder();
					for(String id : ids){
						if(id != null)
							sb.append( id ).append( ',' );
					}
					// Drops the trailing comma added by the loop; an empty builder has none.
					if(sb.length() > 0)
						sb.deleteCharAt( sb.length() - 1 );
					code.setDsExtend5( sb.toString() );
					codeDao.updateByPrimaryKey( code );
				}
			}
		}
	}

	public BizCodeDao getCodeDao() {
		return codeDao;
	}

	public void setCodeDao(BizCodeDao codeDao) {
		this.codeDao = codeDao;
	}

	
}
