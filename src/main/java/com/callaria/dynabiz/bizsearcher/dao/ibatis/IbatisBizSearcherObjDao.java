/*
 * Stores and reads BizSearcherObject records through iBatis statements in the
 * bizobject.bizSearcherObj. namespace, using Spring's SqlMapClientTemplate. Insert and full update
 * first run processData, which pads certain long text fields; reads, delete and the sort-number
 * update skip it. Both the id assignment and the padding change the caller's object in place.
 */
package com.callaria.dynabiz.bizsearcher.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizsearcher.dao.BizSearcherObjDao;
import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 业务对象处理的Ibatis实现
 * 
 *
 */
public class IbatisBizSearcherObjDao extends SqlMapClientDaoSupport implements
		BizSearcherObjDao {

	private static final String NAME_SPACE = "bizobject.bizSearcherObj.";
	
	public void deleteBizSearcherObj(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBizSearcherObj", id);
	}

	public void insertBizSearcherObj(BizSearcherObject bizSearcherObj) {
		// An id that is null or empty is replaced by a generated one, so the caller's object
		// carries the new id after the insert.
		if ( StringUtils.isEmpty(bizSearcherObj.getId())) {
			bizSearcherObj.setId(UUID.getUUID());
		}
		
		processData(bizSearcherObj);
		
		
		getSqlMapClientTemplate().insert(NAME_SPACE + "createBizSearcherObj", bizSearcherObj);
	}

	public BizSearcherObject loadBizSearcherObj(String id) {
		BizSearcherObject bizSearcherObj = new BizSearcherObject();
		bizSearcherObj.setId(id);
		
		// Builds an example object holding only the id and runs the same select statement the list
		// query uses; null comes back when no row matches.
		bizSearcherObj = (BizSearcherObject) getSqlMapClientTemplate()
				.queryForObject(
						NAME_SPACE + "selectBizSearcherObj",
						bizSearcherObj);

		return bizSearcherObj;
	}

	@SuppressWarnings("unchecked")
	public java.util.List<BizSearcherObject> selectBizSearcherObjs(BizSearcherObject bizSearcherObj) {
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectBizSearcherObj",
				bizSearcherObj);
	}

	public void updateBizSearcherObj(BizSearcherObject bizSearcherObj) {
		processData(bizSearcherObj);
		getSqlMapClientTemplate()
				.update(NAME_SPACE + "updateBizSearcherObj",
						bizSearcherObj);
	}
	
	public void updateSortNo(BizSearcherObject bizSearcherObj){
		// Unlike insert and full update, this skips processData, so no text field is padded.
		getSqlMapClientTemplate().update(NAME_SPACE + "updateSortNo", bizSearcherObj);
	}
	
	private void processData(BizSearcherObject bizSearcherObj){
		// Each value goes through its WithSpaces setter because the ordinary setters trim and
		// would remove the padding just added.
		bizSearcherObj.setMemoWithSpaces(addSpacesIfNeeded(bizSearcherObj.getMemo()));
		bizSearcherObj.setSearchUIWithSpaces(addSpacesIfNeeded(bizSearcherObj.getSearchUI()));
		bizSearcherObj.setInitParamWithSpaces(addSpacesIfNeeded(bizSearcherObj.getInitParam()));
		bizSearcherObj.setListFieldsWithSpaces(addSpacesIfNeeded(bizSearcherObj.getListFields()));
		bizSearcherObj.setFieldLabelWithSpaces(addSpacesIfNeeded(bizSearcherObj.getFieldLabel()));
	}
	
	// 长度在1000到2000之间的字符串用空格补齐到2001个字符
	private String addSpacesIfNeeded(String orig){
		if ( orig == null) return null;
		
		// Both bounds are exclusive: a 1500-character value gets 501 trailing spaces to reach
		// 2001, while lengths of exactly 1000 or 2000, or outside that range, come back unchanged.
		if (orig.length()<2000&&orig.length()>1000) orig = StringUtils.rightPad(orig, 2001, " ");
		return orig;
	}
}
