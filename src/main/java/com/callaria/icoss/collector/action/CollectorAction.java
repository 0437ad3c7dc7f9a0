/*
 * Backs the create, list, load, edit and delete screens for collector nodes, holding the form
 * model and the lookup label arrays that the views read through getters. Every write action
 * records an audit entry built from the collector's name. When the affected code is "radar" or
 * "numen", it also pushes the node settings to nginx through saveToNginx. The code field must be
 * bound before del or load runs, and the collector field must be bound before saveAdd or
 * saveUpdate runs.
 */
package com.callaria.icoss.collector.action;

import com.callaria.carrier.web.nginx.NginxConfSync;
import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.dsf.entity.Collector;
import com.callaria.dsf.entity.CollectorConstant;
import com.callaria.dsf.entity.DefaultCollector;
import com.callaria.dsf.exception.DuplicateCodeException;
import com.callaria.dsf.logic.CollectorLogic;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CollectorAction extends SuperAction {
	private static final long serialVersionUID = 1L;
	private static final Log logger = LogFactory.getLog(CollectorAction.class);
	private static final String DUPLICATE_CODE_MSG = "code为[{0}]采集节点已经存在！";
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
	
	
	private DefaultCollector collector;
	private CollectorLogic collectorLogic;

	private List<Collector> collectorList;
	private String code;
	private String[] types = CollectorConstant.TYPE_LABELS;
	private String[] workStatusList = CollectorConstant.WORKSTATUS_LABELS;
	private String[] useStatusList = CollectorConstant.USESTATUS_LABELS;

	public String[] getTypes() {
		return types;
	}

	public String[] getWorkStatusList() {
		return workStatusList;
	}
	
	public String[] getUseStatusList() {
		return useStatusList;
	}

	public void setCollectorLogic(CollectorLogic collectorLogic) {
		this.collectorLogic = collectorLogic;
	}

	public DefaultCollector getCollector() {
		return collector;
	}

	public void setCollector(DefaultCollector collector) {
		this.collector = collector;
	}

	public List<Collector> getCollectorList() {
		return collectorList;
	}

	public void setCollectorList(List<Collector> collectorList) {
		this.collectorList = collectorList;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String list() {
		this.collectorList = this.collectorLogic.queryAllCollector();
		return "success";
	}
	
	//删除采集节点
	public String del() {
		// The collector is loaded before deleting it so its name is still available for the audit
		// message afterwards.
		DefaultCollector coll=(DefaultCollector)this.collectorLogic.loadCollector(code);
		this.collectorLogic.deleteCollector(this.code);
		String message = "删除采集节点"+coll.getName();
		auditlog.audit(message, 4);
		//如果删除的监测装备,保存到nginx
		if("radar".equals(code) || "numen".equals(code)){
			saveToNginx();
		}
		// The list is reloaded after the delete so the view shows the remaining nodes.
		this.collectorList = this.collectorLogic.queryAllCollector();
		return "success";
	}

	public String add() {
		return "success";
	}

	/**
	 * A duplicate code is logged with the lower layer's message, then rethrown with a message
	 * naming the code; for code "abc" the text becomes "code为[abc]采集节点已经存在！".
	 */
	public String saveAdd() throws DuplicateCodeException {
		try {
			this.collectorLogic.insertCollector(this.collector);			
			String message = "新建采集节点"+this.collector.getName();
			auditlog.audit(message, 4);
			//如果新增了监测装备,保存到nginx
			if("radar".equals(collector.getCode()) || "numen".equals(collector.getCode())){
				saveToNginx();
			}
			// The result is "closePanel" rather than "success", so a successful save closes the
			// editing panel instead of rendering a list.
			return "closePanel";
		} catch (DuplicateCodeException e) {
			if (this.logger.isWarnEnabled())
				this.logger.warn(e.getMessage());
			throw new DuplicateCodeException(new MessageFormat(DUPLICATE_CODE_MSG)
					.format(new Object[] { this.collector.getCode() }));
		}
	}

	public String load() {
		this.collector = (DefaultCollector) this.collectorLogic.loadCollector(this.code);
		return "success";
	}

	public String saveUpdate() {
		collectorLogic.updateCollector(this.collector);
		String message = "编辑采集节点"+this.collector.getName();
		auditlog.audit(message, 4);
		//如果编辑了监测装备,保存到nginx
		if("radar".equals(collector.getCode()) || "numen".equals(collector.getCode())){
			saveToNginx();
		}
		return "closePanel";
	}
	
	/**
	 * 反向代理模式下同步监测节点信息到nginx
	 */
	private void saveToNginx(){
		// Outside reverse proxy mode nothing is synchronised, so the nginx calls are never made.
		if(!AppContextMgr.inReverseProxyMode()){
			return;
		}
		try {
			// The config is synchronised before the reload so that nginx reloads the new node
			// settings.
			NginxConfSync.sysncCarrierConf();
			NginxConfSync.reloadNginxConf();
		} catch (Exception e) {
			logger.error("同步监测节点信息到反向代理服务器时出错："+e.getMessage());
			logger.debug("异常堆栈", e);
		}
	}
}
