/*
 * Stores business object index rows through iBATIS and rebuilds full objects from them. Each row
 * map carries BIZOBJID, BIZCLSID and PROCESSOBJID. loadBizObjectValue loads the class through
 * BizObjectFacadeMgr and builds an empty object of that class carrying only the ID. It then asks
 * the storage manager for the matching record and stamps the row's process object ID onto the
 * first match. loadBizObject and selectBizObjects go through that path, while loadBizObjectMap and
 * selectBizObject return the raw rows.
 */
package com.callaria.dynabiz.bizobject.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.dao.BizObjectDao;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisBizObjectDao extends SqlMapClientDaoSupport implements BizObjectDao{
    private static final Log log = LogFactory.getLog(IbatisBizObjectDao.class);

	public static final String NAME_SPACE = "bizobject.bizobject.";
	
	public void deleteBizObject(String id) {
		getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBizobject", id);
	}

	public void insertBizObject(BizObject bizObject) {
		if(StringUtils.isEmpty(bizObject.getId()))
			((InnerBizObject)bizObject).setId(UUID.getUUID());
		Map map = new HashMap();
		// BeanMap exposes the object's bean properties as map entries; copying them into a HashMap
		// gives the insert statement a plain map of property values.
		map.putAll(new BeanMap(bizObject)); 
		try {
		    getSqlMapClientTemplate().insert(NAME_SPACE + "createBizobject", map);
		}
		catch (Exception e) {
		    // The failure is logged, then rethrown unchecked with the cause's text in the message.
		    log.error("插入业务对象时发生错误：", e);
		    throw new RuntimeException(String.format("插入业务对象时发生错误。原因：%s", e), e);
		}
	}

	public BizObject loadBizObject(String id) {
		List list = getSqlMapClientTemplate().queryForList(NAME_SPACE + "loadBizobject", id);
		if(list.size() > 0)
			return loadBizObjectValue((Map)list.get(0));
		else
			return null;
	}
	
	/**
	 * Uses the same statement as selectBizObjects but with a single "processObjectId" condition,
	 * and returns the raw row maps without building objects.
	 */
	public List selectBizObject(String processObjId){
		Map cond = new HashMap();
		cond.put("processObjectId", processObjId);
		List list = getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectBizobject", cond);
		return list;
	}
	
	public List<BizObject> selectBizObjects(Map cond){
		List l = getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectBizobject", cond);
		List<BizObject> objs = new ArrayList<BizObject>();
		Iterator<Map> i = l.iterator();
		while(i.hasNext()){
			Map map = i.next();
			BizObject bizObject = loadBizObjectValue(map);
			// A row whose storage record cannot be found is skipped with a warning, so the result
			// can be shorter than the number of rows.
			if(bizObject == null){
			    log.warn("根据BIZOBJID: " + map.get("BIZOBJID") + " 和BIZCLSID:" + map.get("BIZCLSID") + " 查不到对象！");
				continue;
			}
			objs.add(bizObject);
		}
		return objs;
	}
	
	public Map loadBizObjectMap(String id) {
		List list = getSqlMapClientTemplate().queryForList(NAME_SPACE + "loadBizobject", id);
		if(list.size() > 0)
			return (Map)list.get(0);
		else
			return null;
	}

	private BizObject loadBizObjectValue(Map map) {
		String id = (String)map.get("BIZOBJID");
		String bizClsId = (String)map.get("BIZCLSID");
		String processObjectId = (String)map.get("PROCESSOBJID");
		BizClass bizClz = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClass(bizClsId);
		// Only the ID is set on this fresh object, so the storage query matches that one record.
		InnerBizObject condition = (InnerBizObject)bizClz.createBizObject();
		condition.setId(id);
		List<BizObject> list = BizObjectFacadeMgr.getInstance().getBizObjectStorageManager().queryRecords(condition);
		if(list != null && list.size() > 0){
			// Only the first record returned is used.
			AbstractBizObject bo = (AbstractBizObject)list.get(0);
			// The process object ID comes from the index row, not from the storage table, so it is
			// set after the record is loaded.
			bo.setProcessObjectId(processObjectId);
			return bo;
		}
		else{
			return null;
		}
		
	}
}
