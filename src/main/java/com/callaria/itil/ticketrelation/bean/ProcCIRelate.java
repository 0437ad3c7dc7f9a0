/*
 * Holds one link, kept by id, between a process object and a CMDB instance, and loads that
 * instance on demand through the CMDB data service.
 */
package com.callaria.itil.ticketrelation.bean;

import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;

import org.apache.commons.lang.StringUtils;

/** 
* @Description: 单据与资源或者资产关联表
 */
public class ProcCIRelate {

	private String id;
	private String procObjId;
	private String resId;
	private String tracedResultId;
	private Instance res;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcObjId() {
		return procObjId;
	}

	public void setProcObjId(String procObjId) {
		this.procObjId = procObjId;
	}

	/**
	 * Loads and caches only when nothing is cached yet and resId is non-empty; changing resId
	 * afterwards keeps returning the earlier instance.
	 */
	public Instance getRes() {
		if (res == null && StringUtils.isNotEmpty(resId))
			res = CMDBServiceFactory.getDefault().getDataService()
					.getInstanceById(TrunkDataRegion.INSTANCE, resId);
		return res;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getTracedResultId() {
		return tracedResultId;
	}

	public void setTracedResultId(String tracedResultId) {
		this.tracedResultId = tracedResultId;

	}

}
