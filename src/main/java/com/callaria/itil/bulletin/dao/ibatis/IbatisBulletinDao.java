/*
 * Persists bulletins through iBatis statements in the bulletin.bulletin namespace. The class
 * extends a paged DAO base, so list queries can run through either the plain template or the paged
 * template. The paged queries hand only the page size of a PageInfoWrapper to
 * queryForPaginatedList, and two of them replace a null page with DEF_NONE_PAGED. searchBulletin
 * packs its three arguments into a map, while setTop and unsetTop update a bulletin by id alone.
 */
package com.callaria.itil.bulletin.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.dao.BulletinDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IbatisBulletinDao extends PagedSqlMapClientDaoSupport implements
		BulletinDao {
	public final static String NAME_SPACE="bulletin.bulletin.";
	/**
	 * 创建公告
	 */
	public void createBulletin(Bulletin bulletin) {
		// A null or empty id is replaced by a UUID on the caller's object, so the caller sees the
		// new id once the insert returns.
		if(StringUtils.isEmpty(bulletin.getId())){
			bulletin.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert(NAME_SPACE + "createBulletin", bulletin);
	}

	/**
	 * 删除公告
	 */
	public void deleteBulletin(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBulletin", id);
	}

	/**
	 * 通过条件，查询公告信息
	 */
	public List queryMyBulletins(Map map, PageInfoWrapper page) {
		// Falling back to the shared DEF_NONE_PAGED wrapper keeps page.getPageSize() below from
		// throwing on a null page.
		if(page==null)
			page = PageInfoWrapper.DEF_NONE_PAGED;
		// Only the page size reaches the paged template; the condition map is passed on unchanged
		// as the statement parameter.
		return getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "queryMyBulletins", map, page.getPageSize());
	}

	/**
	 * 加载公告
	 */
	public Bulletin loadBulletin(String id) {
		return (Bulletin)getSqlMapClientTemplate().queryForObject(NAME_SPACE +"loadBulletin", id);
	}

	/**
	 * 查询公告
	 */
	public List selectBulletin(Bulletin bulletin, PageInfoWrapper page) {
	    if(page==null)
	        page = PageInfoWrapper.DEF_NONE_PAGED;
        return getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "selectBulletin", bulletin, page.getPageSize());
	}

	/**
	 * 查询公告
	 */
	public List selectBulletin(Bulletin bulletin) {
		// Same selectBulletin statement as the paged overload, but it returns all matching rows in
		// one list.
		return getSqlMapClientTemplate().queryForList(
				NAME_SPACE + "selectBulletin", bulletin);
	}

	/**
	 * 更改公告
	 */
	public void updateBulletin(Bulletin bulletin) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateBulletin", bulletin);
	}

	/**
	 * 根据条件查询公告信息
	 */
	public List<Bulletin> searchBulletin(String userId, Date availableTime, Date invalidationTime) {
		// The keys must match the parameter names used by the searchBulletin statement; both dates
		// are stored as given, null included.
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("availableTime", availableTime);
		map.put("invalidationTime", invalidationTime);
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "searchBulletin", map);
	}
	
	/**
	 * 设置置顶
	 */
	public void setTop(String id){
		getSqlMapClientTemplate().update(NAME_SPACE + "setTop", id);
	}

	/**
	 * 获取公告列表
	 */
	public List getBulletinList(PageInfoWrapper page) {
		// Unlike the two paged methods above, page gets no fallback here, so callers must pass a
		// non-null wrapper; no parameter object goes to the statement.
		return getPagedSqlMapClientTemplate().queryForPaginatedList(NAME_SPACE + "getBulletinList", page.getPageSize());
	}

	/**
	 * 取消置顶
	 */
	public void unsetTop(String id) {
		getSqlMapClientTemplate().update(NAME_SPACE + "unsetTop", id);
	}

}
