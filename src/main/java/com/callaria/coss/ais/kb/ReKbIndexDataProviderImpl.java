/*
 * Supplies knowledge data for a full index rebuild, one page at a time. init caches the total
 * count from AisServiceUtil, and getObjectSize returns 0 until init has run. importAisObject
 * fetches one page of up to 500 records through importObject and converts each one with
 * KnowledgeTransformer using a null context, so comments and audits are read from storage.
 */
package com.callaria.coss.ais.kb;

import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.itil.kb.bean.Knowledge;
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
 * 知识库的重建索引数据接口实现类
 * 
 */
public class ReKbIndexDataProviderImpl implements ReindexDataProvider {
	private final static Log logger = LogFactory.getLog(ReKbIndexDataProviderImpl.class);
	/**
	 * 需要导入的对象数量
	 */
	private long objectSize;
	/**
	 * 每页的记录数
	 */
	private int pageSize = 500;
	/**
	 * 要导入的数据类型
	 */
	private int returnType = 1;
	@Override
	public void init(String package_, String clazz_) {
		// The package and class arguments are not used; only the count is loaded.
		this.objectSize = AisServiceUtil.getKbObjectSize();
	}

	@Override
	public long getObjectSize() {
		return this.objectSize;
	}

	@Override
	public int getReturnType() {
		return returnType;
	}

	@Override
	public int getPageSize() {
		return this.pageSize;
	}

	@Override
	public List<Object> importObject(int pageNo) {
		Map paramMap = new HashMap();
		// pageNo is passed under "curPage" without adjustment, together with the fixed page size.
		paramMap.put("curPage", pageNo);
		paramMap.put("pageSize", this.pageSize);
		List listObect = AisServiceUtil.getKbObjectList(paramMap);
		return listObect;
	}

	@Override
	public List<AbstractSearchObject> importAisObject(int pageNo) {
		KnowledgeTransformer tranform = KnowledgeTransformer.getInstance();
		List<Object> obList = this.importObject(pageNo);
		// A null or empty page yields an empty list rather than null.
		if(obList==null || obList.size()<1)
			return Collections.emptyList();
		else{
			List<AbstractSearchObject> resList = new ArrayList<AbstractSearchObject>(obList.size());
			for (Object object : obList) {
				AbstractSearchObject so = null;
				// Elements are cast to Knowledge, and the transformer returns null only for a null
				// element, so only those are skipped.
				so = tranform.parseBeanToSearchObject((Knowledge)object,null);
				if(so!=null)
					resList.add(so);
			}
			return resList;
		}
	}

}
