/*
 * Supplies ticket objects to a reindexing run one page at a time. init counts every ticket by
 * loading the full list with a null page map. importObject fetches one page using the same service
 * call with curPage and pageSize. importAisObject turns that page into search objects through
 * TicketTransformer in "server" mode and drops any ticket that fails to convert. It then pauses
 * three seconds before returning. init must run first, or getObjectSize reports zero.
 */
package com.callaria.coss.ais.ticket;

import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.service.ReindexDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 重建工单索引
 *
 */
public class ReTicketIndexDataProviderImpl implements ReindexDataProvider {
	private static final Log logger = LogFactory.getLog(ReTicketIndexDataProviderImpl.class);

    /**
     * Total ticket count, taken as the size of the unpaged list in init; stays 0 until init is
     * called.
     */
    private long objectSize; // 总数量
    /**
     * Page size given to the reindex caller and sent as "pageSize" in each page request, so the
     * two always agree.
     */
    private int pageSize = 50; // 一次取出数量
    private int returnType = 1;

    public void init(String moduleId, String classId) {
        // moduleId and classId are not consulted; a null page map makes the service return every
        // ticket, and only the list size is kept.
        objectSize = AisServiceUtil.getTicketObjectSize(null).size();
    }

    public long getObjectSize() {
        return objectSize;
    }

    public int getReturnType() {
        return returnType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Object> importObject(int pageNum) {
        Map page = new HashMap();
        page.put("curPage", pageNum);
        page.put("pageSize", pageSize);
        // Same service call as init, now limited by the page map, e.g. pageNum 2 with pageSize 50
        // asks for the second block of 50 tickets.
        List processObjects = AisServiceUtil.getTicketObjectSize(page);
        return processObjects;
    }
    
    public List<AbstractSearchObject> importAisObject(int page) {
        
        final TicketTransformer transformer = TicketTransformer.getInstance();
        List<Object> obList = importObject(page);
        // A null or empty page returns at once, so no sleep happens after the last page.
        if (null == obList || 1 > obList.size()) {
            return Collections.EMPTY_LIST;
        }
        List<AbstractSearchObject> resList = new ArrayList<AbstractSearchObject>(obList.size());
        Map<String, Object> map = new HashMap<String, Object>();
        // "server" makes TicketTransformer load the business data through TicketDataService rather
        // than local facades.
        map.put("method", "server");
        
        for (Object object : obList) {
            AbstractSearchObject so = null;
            try {
                so = transformer.parseBeanToSearchObject((ProcessObject)object, map);
            } catch (Exception e) {
                // The failure is logged with the ticket id and the ticket is left out, so one bad
                // ticket does not abort the rest of the page.
                String logMessage = "重建【工单id:" + ((ProcessObject)object).getId() + "】的AIS索引失败。";
                logger.warn(String.format(logMessage + "错误：%s", e));
                logger.debug("堆栈：", e);
            }
            // The transformer can also return null, for a null ProcessObject; such entries are
            // skipped as well.
            if (null != so)
                resList.add(so);
        }
        
        // 每页处理完后暂停3秒
        try {
            // The pause runs after every non-empty page, even when every conversion failed.
            Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {
           // The interrupt is printed and swallowed; the page built so far is still returned.
           e.printStackTrace();
        }
        return resList;
    }
}
