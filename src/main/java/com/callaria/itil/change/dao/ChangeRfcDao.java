/*
 * Storage contract for RFC change tickets: insert, update and delete, load by id, a paged search
 * driven by a parameter map and page wrapper, and a trend list over a date range.
 */
package com.callaria.itil.change.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.change.bean.ChangeRfc;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ChangeRfcDao {
    public void insertRfc(ChangeRfc rfc);

    public void deleteRfc(String id);

    public void updateRfc(ChangeRfc rfc);

    public List selectRfc(Map map, PageInfoWrapper pageWrapper);

    public ChangeRfc loadChangeRfc(String rfcId);

    public List getTicketTrendList(Date startTime, Date endTime);
}
