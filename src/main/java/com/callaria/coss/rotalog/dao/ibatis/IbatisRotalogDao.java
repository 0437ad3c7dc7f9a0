/*
 * Implements RotaLogDAO on iBATIS through Spring-style SqlMapClient templates. Each call prefixes
 * a statement id with the rotalog namespace and passes the entity, id or creator id as the
 * parameter. The two paged queries use the paged template and return a PagedList sized by the page
 * wrapper.
 */
package com.callaria.coss.rotalog.dao.ibatis;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.coss.rotalog.dao.RotaLogDAO;
import com.callaria.coss.rotalog.entity.RotaLog;

import java.util.List;

public class IbatisRotalogDao  extends PagedSqlMapClientDaoSupport implements RotaLogDAO {
	
	/**
	 * Must match the namespace of the SQL map, or every statement lookup fails.
	 */
	public static final String ROTALOG_NAMESPACE = "rotalog.";
	/**
	 * 创建值班日志
	 * 
	 * @param entity
	 */
	public void create(RotaLog entity) {
		getSqlMapClientTemplate().insert(ROTALOG_NAMESPACE + "createRotaLog",entity);
    }

	/**
	 * 按日期时间段查询值班日志
	 * 
	 * @param rotalog
	 *            开始时间createTime与结束时间createTimeEnd
	 * @return 日志的分页结果
	 */
	public PagedList selectRotalog(RotaLog rotalog, PageInfoWrapper page) {
		// A null page falls back to DEF_NONE_PAGED; only its page size reaches the query.
		if (page == null)
			page = PageInfoWrapper.DEF_NONE_PAGED;
		PagedList list = (PagedList) getPagedSqlMapClientTemplate()
		.queryForPaginatedList(ROTALOG_NAMESPACE + "selectRotalog",rotalog, page.getPageSize());
		return list;
	}

	/**
	 * 根据id更新值班员
	 * 
	 * @param rotalog
	 */
	public void updateDutyUserRotalog(RotaLog rotalog) {
		getSqlMapClientTemplate()
		.update(ROTALOG_NAMESPACE + "updateDutyUserRotolog",rotalog);
	}

	/**
	 * 根据id删除日志记录信息
	 * 
	 * @param id
	 */
	public void deleteRotalog(String id) {
		// Runs through update(), and the affected row count is discarded.
		getSqlMapClientTemplate().update(ROTALOG_NAMESPACE + "deleteRotalog"
				,id);
	}

	/**
	 * 根据id查询日志信息
	 * 
	 * @param id
	 * @return 返回封装好的值班日志信息
	 */
	public RotaLog selectRotalogById(String id) {
		return (RotaLog)getSqlMapClientTemplate()
		.queryForObject(ROTALOG_NAMESPACE + "selectRotalogById",id);
	}

	/*
	 * 更新日志记录信息
	 */
	public void updateRotolog(RotaLog rotalog) {
		getSqlMapClientTemplate().update(ROTALOG_NAMESPACE + "updateRotolog",rotalog);
	}

	/**
	 * 查询日志登录人创建的日志信息
	 * 
	 * @param creatorId
	 * @return 查询出的日志信息的队列
	 */
	public List selectMineRotalog(String creatorId, PageInfoWrapper page) {
		// Same null-page fallback as selectRotalog; the creator id is the only query parameter.
		if (page == null)
			page = PageInfoWrapper.DEF_NONE_PAGED;
		PagedList list = (PagedList) getPagedSqlMapClientTemplate()
		.queryForPaginatedList(ROTALOG_NAMESPACE + "selectMineRotalog",creatorId, page.getPageSize());
		return list;
	}

	/**
	 * 不分页查询值班日志列表
	 * @param rotalog
	 */
	public List selectRotalogDate(RotaLog rotalog) {
		// Reuses the selectRotalog statement without paging, so every matching row is returned in
		// one list.
		return  getSqlMapClientTemplate().queryForList(ROTALOG_NAMESPACE + "selectRotalog", rotalog);
	}

}
