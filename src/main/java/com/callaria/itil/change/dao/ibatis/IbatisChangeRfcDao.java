/*
 * Stores RFC change tickets over a pagination-aware iBATIS DAO base. Plain statements go through
 * the ordinary template, while the search goes through the paged template with a page size taken
 * from the caller's wrapper or a near-unbounded default. The trend query packs its date range into
 * a map.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.change.dao.ChangeRfcDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IbatisChangeRfcDao extends PagedSqlMapClientDaoSupport implements
        ChangeRfcDao {
    /**
     * Prefix joined to each statement id, such as change.changeRfc.selectRfc.
     */
    public static final String NAME_SPACE = "change.changeRfc.";

    public void deleteRfc(String id) {
        getSqlMapClientTemplate().update(NAME_SPACE + "delete", id);
    }

    public void insertRfc(ChangeRfc rfc) {
        // A null or empty id is generated first, so the caller can read the new RFC's id from its
        // bean after the call.
        if (StringUtils.isEmpty(rfc.getId())) {
            rfc.setId(UUID.getUUID());
        }

        getSqlMapClientTemplate().update(NAME_SPACE + "insert", rfc);
    }

    /**
     * Returns null when no row matches the id; iBATIS queryForObject raises an error if more than
     * one row comes back.
     */
    public ChangeRfc loadChangeRfc(String rfcId) {
        return (ChangeRfc) getSqlMapClientTemplate().queryForObject(
                NAME_SPACE + "load", rfcId);
    }

    public List selectRfc(Map map, PageInfoWrapper pageWrapper) {
        // Without a wrapper a fresh one gets page size Integer.MAX_VALUE - 100 = 2147483547, so
        // the first page holds effectively every matching row.
        if (pageWrapper == null) {
            pageWrapper = new PageInfoWrapper();
            pageWrapper.setPageSize(Integer.MAX_VALUE - 100);
        }
        // Only the page size is read from the wrapper here; the paged result is cast to PagedList
        // and returned as a plain List.
        PagedList list = (PagedList) getPagedSqlMapClientTemplate()
                .queryForPaginatedList(NAME_SPACE + "selectRfc", map,
                        pageWrapper.getPageSize());
        return list;
    }

    public void updateRfc(ChangeRfc rfc) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", rfc);
    }

    public List getTicketTrendList(Date startTime, Date endTime) {
        // Both dates go into the parameter map under startTime and endTime; null dates are stored
        // as null values.
        Map<String, Date> param = new HashMap<String, Date>();
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        List result = getSqlMapClientTemplate().queryForList(
                NAME_SPACE + "getChangeTrendList", param);
        return result;
    }
}
