/*
 * Serves the alert view for a configuration-item navigation tree, dispatching on the command
 * string. For the JSON command it builds a query on the entity in instanceId and, when
 * queryInstanceIds is given, fetches one page of alerts newest first, either for that one entity
 * or for every id in a comma-separated list. The page is wrapped as AlertBean objects with
 * resolved type names and stored in alertList for the view. Alert type definitions are fetched
 * once per action instance and reused for every lookup.
 */
package com.callaria.coss.arbiter.view.action;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertType;
import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.carrier.alertmgr.service.AlertQueryParam;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.arbiter.entity.AlertBean;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * 配置项导航树的告警视图模块
 */
public class AlertViewAction extends PageEnabledSuperAction {
	/** 告警分页列表对象 */
	private PaginatedList<AlertBean> alertList = new PaginatedList<AlertBean>();

	/** 告警框架视图命令 */
	private final static String CI_ALERT_FRAMESET = "ciAlertDefine";

	/** 告警JSON数据命令 */
	private final static String CI_ALERT_JSON = "ciAlertJson";

	/** 配置项实例的ID */
	private String instanceId;

	/** 配置项名称 */
	private String instanceName;

	/** 查询条件：要查询告警的配置项id集 */
	private String queryInstanceIds;

	public String getQueryInstanceIds() {
		return queryInstanceIds;
	}

	public void setQueryInstanceIds(String queryInstanceIds) {
		this.queryInstanceIds = queryInstanceIds;
	}

	@Override
	public String execute() {
		// The frameset command needs no data, so it returns before any service lookup.
		if (CI_ALERT_FRAMESET.equals(command)) {
			return command;
		}
		if (CI_ALERT_JSON.equals(command)) {
			WebApplicationContext wac = ContextLoader
					.getCurrentWebApplicationContext();
			AlertMgrService alertMgrService = (AlertMgrService) wac
					.getBean("alertMgrService");
			// Without an instance id no query is built and alertList stays empty.
			if (instanceId == null || "".equals(instanceId)) {
				return command;
			}
			AlertQueryParam aqp = new AlertQueryParam();
			aqp.setEntityId(instanceId);

			PagedList alerts2 = null;
			// When queryInstanceIds is null or empty no query runs, so the JSON command returns
			// with an empty alertList.
			if (queryInstanceIds != null && !"".equals(queryInstanceIds)) {
				if (instanceId.equals(queryInstanceIds)) {
					alerts2 = alertMgrService.queryALertsAsPage(aqp.toMap(),
							getPage().getCurPage(), getPage().getPageSize(),
							"order by FIRST_OCCURTIME DESC");
				} else {
					List<String> list = getSqlInList(queryInstanceIds);
					// Fewer than two non-empty ids, e.g. "5," or "5", fall back to the
					// single-entity query on instanceId rather than on the given id.
					if (list == null) {
						alerts2 = alertMgrService.queryALertsAsPage(aqp
								.toMap(), getPage().getCurPage(), getPage()
								.getPageSize(),
								"order by FIRST_OCCURTIME DESC");
					} else {
						alerts2 = alertMgrService.queryALertsByEntitysAsPage(
								list.toArray(new String[list.size()]), aqp
										.toMap(), getPage().getCurPage(),
								getPage().getPageSize(),
								"order by FIRST_OCCURTIME DESC");
					}

				}
				conver(alerts2);
			}
		}
		return command;
	}
	/**
	 * 拆分逗号分隔的id集，不足两个时返回null
	 */
	private List<String> getSqlInList(String ids) {
		// For "3,,7" split yields "3", "", "7"; the empty piece is skipped, giving [3, 7].
		String[] qs = ids.split(",");
		List<String> list = new ArrayList<String>();
		for (String si : qs) {
			if (si == null || "".equals(si)) {
				continue;
			}
			list.add(si);
		}
		if (list.size() <= 1) {
			return null;
		}
		return list;

	}
	private void conver(PagedList alerts) {
		// A result with zero records leaves alertList as it was.
		if (alerts.getRecordsCount() == 0) {
			return;
		}
		List<Alert> list = alerts;
		if (list != null && list.size() != 0) {
			alertList.setTotalCount(alerts.getRecordsCount());
			List<AlertBean> wrappers = new ArrayList<AlertBean>();
			for (Alert alert : list) {
				AlertBean bena=new AlertBean(alert);
				// Each bean gets its display type name here, since AlertBean does not resolve it
				// itself.
				bena.setTypeName(getTypeNameByCode(alert.getType()));
				wrappers.add(bena);
			}
			alertList.setList(wrappers);
		}
	}
	
	private AlertType[] alertTypes;
	/**
	 * 根据告警类型获取告警类型名称
	 */
	public String getTypeNameByCode(String code) {
		// The first call loads all alert types from the Spring service into alertTypes; later
		// calls only scan that cached array.
		if (alertTypes == null) {
			WebApplicationContext wac = ContextLoader
					.getCurrentWebApplicationContext();
			AlertMgrService alertMgrService = (AlertMgrService) wac
					.getBean("alertMgrService");
			alertTypes = alertMgrService.getAllAlertType();
		}
		for (AlertType at : alertTypes) {
			if (at.getCode().equals(code)) {
				return at.getName();
			}
		}
		// A code with no match, including a null code, gets the label "未知".
		return "未知";
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public PaginatedList<AlertBean> getAlertList() {
		return alertList;
	}

	public void setAlertList(PaginatedList<AlertBean> alertList) {
		this.alertList = alertList;
	}
}
