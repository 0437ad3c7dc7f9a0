/*
 * Exposes incident operations as a web service: creating an incident ticket from a parameter map,
 * reading one incident's status and current actors, listing priorities, category codes and
 * manually startable process nodes, and paging incidents linked to an alert. startIncidentProcess
 * is the main path: it filters and validates the map, fills a business object, and sets the
 * current user, domain and process start information as context. It then puts device and alert
 * resource ids in a per-thread map, creates the ticket and reads back the first task's actors. The
 * context and the per-thread map are cleared in a finally block so nothing carries over to the
 * next call on the same thread.
 */
package com.callaria.itil.webservice.service;

import com.callaria.arbiter.model.Alert;
import com.callaria.common.util.DateUtil;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.infoshare.bizcode.entity.BizCode;
import com.callaria.infoshare.incident.entity.IncidentInfo;
import com.callaria.infoshare.incident.entity.StartStatusInfo;
import com.callaria.infoshare.sla.entity.SLA;
import com.callaria.ioas.device.bean.DeviceOutsysRelate;
import com.callaria.ioas.device.logic.DeviceFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.incident.logic.IncidentFacade;
import com.callaria.itil.incident.logic.IncidentFacadeMgr;
import com.callaria.itil.incident.logic.IncidentFactory;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;
import com.callaria.itil.webservice.arbiterTool.ArbiterDataServiceClient;
import com.callaria.itil.webservice.bean.IncidentInfoPagedList;
import com.callaria.itil.webservice.client.WSCaller;
import com.callaria.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.wapi.Status;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IncidentWebservice implements IncidentWebserviceInterface {
	private static final Log log = LogFactory.getLog(IncidentWebservice.class);
	
	/**
	 * Per-thread parameter map filled while a ticket is created; being static and thread-local,
	 * each request thread sees its own map, which must be cleared after use because server threads
	 * are reused.
	 */
	public static ThreadLocal<Map> incidentThreadLocal=new ThreadLocal<Map>();
	
	/**
	 * Keys under which startIncidentProcess stores the matched device id and the alert's entity id
	 * in the per-thread map.
	 */
	public static String PARAM_DEVICE_ID = "deviceId";
	public static String PARAM_RELATE_RESOURCE_ID = "relateResourceId";
	
	/**
	 * Returns the calling thread's map, creating and registering an empty HashMap on first use, so
	 * callers never get null.
	 */
	public static Map getParamMap(){
		Map map = incidentThreadLocal.get();
		if(map==null){
			map = new HashMap();
			incidentThreadLocal.set(map);
		}
		return map;
	}
	
	/**
	 * Looked up from IncidentFactory on first use by getIncidentFacade and then cached in this
	 * static field, shared by all instances.
	 */
	private static IncidentFacade incidentFacade;

	private IncidentFacade getIncidentFacade() {
		if (incidentFacade == null)
			incidentFacade = IncidentFactory.getIncidentFacade();
		return incidentFacade;
	}

	/**
	 * Maps each current actor to its actor name, keeping list order; a null list yields an empty
	 * array rather than null.
	 */
	private String[] convert2UserDns(List<IncidentCurActor> actors) {
		if (actors == null)
			return new String[0];
		List<String> actorNames = new ArrayList<String>();
		for (int i = 0, c = actors.size(); i < c; i++)
			actorNames.add(actors.get(i).getActorName());
		return actorNames.toArray(new String[actorNames.size()]);
	}

	/**
	 * 根据事件的唯一标识获取事件的状态。
	 */
	public IncidentInfo queryIncidentInfo(String incidentId) {
		// The reply combines three sources: the facade's mapped status of the loaded incident, the
		// names of its current actors, and a fixed heading followed by the incident's solution
		// text.
		Incident inc = getIncidentFacade().loadIncident(incidentId);
		IncidentInfo ret = new IncidentInfo();
		ret.setStatus(getIncidentFacade().mapIncidentStatus(inc.getStatus()));
		List<IncidentCurActor> actors = getIncidentFacade().getCurActors(incidentId);
		ret.setCurActors(convert2UserDns(actors));
		ret.setMemo("事件的处理结果如下:\r\n" + inc.getSolvent());
		return ret;
	}
	
	public IncidentInfo startIncidentProcessForZmcc(String title,String detail,String requester,String recorder,String[] attachedFiles){
		throw new UnsupportedOperationException("不支持改方法！");
	}

	/**
	 * 提供一种通用的启动方法，通过在map中传递调用参数的方式来实现参数扩展
	 * 
	 * @param map
	 * <p>
	 * 数据格式要求为 <br>
	 * 1.启动时的事件需要的属性 incident.##属性名##=##属性值##<br>
	 * </p>
	 */
	public IncidentInfo startIncidentProcess(Map map) {
		IncidentInfo inci = new IncidentInfo();
		try {
			// target names the business module; the same name is the prefix expected on incident
			// attribute keys.
			String module = (String) map.get("target");
			if (StringUtils.isEmpty(module))
				module = "incident";// TODO: 这里事件的模块名字是写死的
			// 发生时间 incident$occurTime
			Map inciParamMap = new HashMap();
			// Copies only keys that start with the module name, stripping the prefix plus one
			// separator character: with module incident, key incident.title becomes title, while
			// keys such as transitionId or domain are not copied.
			for (Iterator keyIter = map.keySet().iterator(); keyIter.hasNext();) {
				String key = (String) keyIter.next();
				if (key.indexOf(module) == 0) {
					Object value = map.get(key);
					key = key.substring(module.length() + 1);
					inciParamMap.put(key, value);
				}
			}
			// occurTime accepts a Date or a Calendar; anything else, including absence, ends the
			// call with an error message and no ticket.
			Object occurTimeObject = inciParamMap.get("occurTime");
			Date occurTime = null;
			if (occurTimeObject instanceof Date) {
				occurTime = (Date) occurTimeObject;
			} else if (occurTimeObject instanceof Calendar) {
				occurTime = ((Calendar) occurTimeObject).getTime();
			} else {
				if (log.isInfoEnabled()) {
					log.info("${occurTimeObject} = " + occurTimeObject);
				}
				inci.setMessage("发生时间不能为空！");
				return inci;
			}
			String[] requiredProperties = { "title", "detail", "outId",
					"category",
					"priority" // 事件优先级
			};
			// Validation stops at the first missing required attribute and names it in the
			// message; only presence is checked, not emptiness.
			for (String prop : requiredProperties) {
				Object val = inciParamMap.get(prop);
				if (val == null) {
					log.error(String.format("事件属性[%s]值为空.", prop));
					inci.setMessage(String.format("事件属性[%s]值为空.", prop));
					return inci;
				}
			}
			// Routing values are read from the raw map, not the prefixed attributes; transitionId
			// and processId must be non-empty, while domain and startNodeId only need to be
			// non-null.
			String transition = (String) map.get("transitionId");
			if (StringUtils.isEmpty(transition)) {
				inci.setMessage("启动节点迁移路径不能为空!");
				return inci;
			}
			String domain = (String) map.get("domain");
			if (domain == null) {
				inci.setMessage("域不能为空!");
				return inci;
			}
			String processId = (String) map.get("processId");
			if (StringUtils.isEmpty(processId)) {
				inci.setMessage("流程id不能为空");
				return inci;
			}
			String startNodeId = (String) map.get("startNodeId");
			if (startNodeId == null) {
				inci.setMessage("启动节点不能为空!");
				return inci;
			}

			// Starts from the module's default values, then overwrites each supplied attribute;
			// occurTime is written as the normalised Date rather than the raw Calendar.
			InnerBizObject bo = (InnerBizObject) BizObjectFacadeMgr.getInstance()
					.getBizObjectFacade().loadBizClass(module)
					.createBizObjectWithDefaultValue();
			for (Iterator keyIter = inciParamMap.keySet().iterator(); keyIter
					.hasNext();) {
				String key = (String) keyIter.next();
				if ("occurTime".equals(key)) {
					bo.setValue(key, occurTime);
					continue;
				} else {
					bo.setValue(key, inciParamMap.get(key));
				}

			}

			// The system user serves as both announcer and recorder and becomes the current user
			// seen by ticket creation.
			UserBean announcer = getAnnouncerOrReporter();// 通告人
			UserBean recorder = announcer;// 记录人
			Date announceTime = new Date();// 通告时间
			bo.setValue("announcer", announcer.getId());
			bo.setValue("recorder", recorder.getId());
			bo.setValue("announcerDept", announcer.getDeptId());
			bo.setValue("announceTime", announceTime);
			bo.setValue("incidentSource", "1");// 事件来源设置为webservice
			AppContextMgr.setCurrentUser(recorder);
			AppContextMgr.setCurrentDomainId(domain);
			// 告知流程引擎，启动流程的节点信息
			TaskActionInfo tai = new TaskActionInfo();
			tai.setProcessName(processId);
			tai.setTransition(transition);
			tai.setStartStatus(startNodeId);
			tai.setProcessId(processId);// 启动节点一般是唯一的，每个流程只有一个启动节点
			CurrentTask.setActionInfo(tai);
			ProcessObject po = new ProcessObject();
			List<BizObject> bos = new ArrayList<BizObject>();
			bos.add(bo);
			po.setProcessName(module/* 流程为事件 */);
			po.setBizObjects(bos);
			po.setBizModuleId("incident");
			po.setCreateTime(new Date());
			// 需要将流水号生成
			BizField flowNoField = bo.getProperty("incident$flowNo")
					.getBizField();
			Map<String, Object> bizmap = new HashMap<String, Object>();
			bizmap.put("incident", bo);
			bo.setValue("flowNo", flowNoField.getBizFieldType().initValue(
					flowNoField));
			// 创建事件工单
			BizObjectFacadeMgr bizObjMgr = BizObjectFacadeMgr.getInstance();
			ProcessObjectFacade proObjFacade = bizObjMgr.getProcessObjectFacade();
			
			// 根据外部系统传入的资源标识查找关联的设备ID和告警关联的资源ID，通过线程参数传给建单过程
			Map paramMap=getParamMap();
			// Cleared first so values left by an earlier call on this thread cannot reach this
			// ticket.
			paramMap.clear();//清空整个map
			
			String outerId = String.valueOf(map.get("resId"));
			String outerSys = (String)map.get("sysId");
			String deviceId =null;
			//判断当前资产模块有没有启用，如果启用的化在去寻找挂载的设备
			if (SiteManagerUtil.checkActiveSite("Asset Management")) {
				
				if(StringUtils.isNotEmpty(outerId)&&StringUtils.isNotEmpty(outerSys)){
					DeviceOutsysRelate dor =new DeviceOutsysRelate();
					dor =DeviceFacadeMgr.getInstance()
							.getDeviceOutsysRelateLogic().loadRelate(outerSys, outerId);
					if(dor!=null){
						deviceId=dor.getDeviceId();
					}
				}
				if(StringUtils.isNotEmpty(deviceId)){
					paramMap.put(PARAM_DEVICE_ID, deviceId);
				}
				
			}
			// Independently of the asset check, the alert fetched by the outId attribute supplies
			// the related resource id when its entity id is not blank.
			Alert alert = ArbiterDataServiceClient.getInstance().getAlert((String)inciParamMap.get("outId"));
			if(alert!=null&&!StringUtil.isNullOrBlank(alert.getEntityId())){
				paramMap.put(PARAM_RELATE_RESOURCE_ID, alert.getEntityId());
			}
			
			// createTicket fills in the ticket id on po, which is then read back as the incident
			// id.
			proObjFacade.createTicket(po);
			inci.setId(po.getId());
			inci.setStatus("未受理");
			// Only the first task found for the process id is inspected: its assigned actor wins,
			// otherwise all pooled candidate names are returned; with no tasks, or with no actor
			// and no candidate list, curActors stays unset.
			List tasks = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(po.getProcessId()); // 需要获取工单的ID，但是这个ID不容易获取，所以先按照流程ID处理了
			if (tasks.size() > 0) {
				JoinworkTask task = (JoinworkTask) tasks.get(0);
				UserBean usr = task.getActor();
				if (usr != null) {
					String[] actornames = { usr.getName() };
					inci.setCurActors(actornames);
				} else { // 如果没有直接设定当前执行人，则看一下有没有候选人
					List<UserBean> actors = task.getPooledActors();
					if (actors != null) {
						String[] actornames = new String[actors.size()];
						int i = 0;
						for (UserBean user : actors) {
							actornames[i++] = user.getName();
						}
						inci.setCurActors(actornames);
					}
				}
			}
			inci.setFlowNo((String) bo.getValue("flowNo"));
			inci.setName(inciParamMap.get("title").toString());
			EngineDomainHolder.setEngineDomain(null);
		} catch (Exception e) {
			log.fatal("由WEB SERVICE创建事件工单失败！", e);
			inci.setMessage(e.getMessage());
		}finally{
			// Runs on every exit, including the early validation returns inside the try, so the
			// per-thread map, domain and user never carry over to later work on this thread.
			getParamMap().clear();//一定要清空，省得影响到其他引用map的方法
			AppContextMgr.setCurrentDomainId(null);
			AppContextMgr.setCurrentUser(null);
		}
		return inci;
	}

	/**
	 * Looks up the fixed system account by id; if the lookup returns null, startIncidentProcess
	 * fails on it and reports the error through its catch block.
	 */
	private UserBean getAnnouncerOrReporter() {
		return UserServiceProvider.getInstance().getUserFacade()
				.getUserById("id_system");
	}

	/**
	 * 关闭工单确认，当前不支持。
	 */
	public boolean closeIncidentConfirm(String incidentId, String closer, boolean agree, String opinion) {
		throw new UnsupportedOperationException("不支持改方法！");
	}

	/**
	 * 查询当前系统支持的所有优先级
	 */
	public SLA[] getPriotities() {
		// Converts each SLA bean from the incident management facade into a transport SLA holding
		// its priority and description, keeping list order.
		List<com.callaria.itil.incident.bean.SLA> list = IncidentFacadeMgr.getInstance()
				.getIncidentManageFacade().listSla();
		SLA[] result = new SLA[list.size()];
		int i = 0;
		for(com.callaria.itil.incident.bean.SLA sla: list) {
			result[i++] = new SLA(sla.getPriority(), sla.getDepict());
		}
		return result;
	}

	/**
	 * 返回所有子节点
	 */
	public BizCode[] getCategories() {
		// The query bean names the incident_category code group; each child code returned by
		// getAllChildsBizCodes is reported as its id and full label.
		final String bizCodeName = "incident_category";// 业务代码：分类分组名称
		BizCodeBean biz = new BizCodeBean();
		biz.setDsBusinessName(bizCodeName);
		biz.setFullLabel("给我查出来！");
		List list = BizCodeFacadeMgr.getInstance().getBizCodeFacade()
				.getAllChildsBizCodes(biz);
		BizCode[] result = new BizCode[list.size()];
		int i = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			com.callaria.component.bizcode.bean.BizCode bizCode = (com.callaria.component.bizcode.bean.BizCode) iterator
					.next();
			result[i++] = new BizCode(bizCode.getId(), bizCode.getFullLabel());
		}
		return result;
	}

	/**
	 * 供WebService获取指定业务的启动状态。
	 * 
	 * @return 此业务所有的人工启动状态列表，并附有启动状态的迁移路径。
	 */
	public StartStatusInfo[] getIncidentProcessStarters() {
		// Lists the human-startable statuses of the incident process. Each id is
		// statusId;processId with nulls written as blanks, and each down transition is encoded as
		// id,name, falling back to id,id when the name is empty, so an unnamed transition t1
		// becomes t1,t1.
		List<Status> list = JWUtils.getHumenStartProcess("incident");
		int size = list.size();
		StartStatusInfo[] startStatusInfos = new StartStatusInfo[size];
		for (int i = 0; i < size; i++) {
			StartStatusInfo statusInfo = new StartStatusInfo();
			Status status = list.get(i);
			statusInfo.setId(StringUtil.convertNull2Blank(status.getId()) + ";"
					+ StringUtil.convertNull2Blank(status.getProcessId()));
			statusInfo.setName(status.getName());
			BPMAbstractNode node = JWUtils.getNode(status.getProcessId(), status
					.getId());
			List downTrans = node.getDownTransitions();
			int dt = downTrans.size();
			String[] downTransitions = new String[dt];
			for (int j = 0; j < dt; j++) {
				BPMTransition downTran = (BPMTransition) downTrans.get(j);
				if (StringUtils.isEmpty(downTran.getName()))
					downTransitions[j] = downTran.getId() + ","
							+ downTran.getId();
				else
					downTransitions[j] = downTran.getId() + ","
							+ downTran.getName();
			}
			statusInfo.setDownTransitions(downTransitions);
			startStatusInfos[i] = statusInfo;
		}
		return startStatusInfos;
	}

	/**
	 * 按告警ID分页查询关联的事件工单
	 */
	public IncidentInfoPagedList getIncidentsForAlert(String domainId,String alertId,int currentPage,int pageSize) {
		// Returns null, not an empty list, when the domain or alert id is null or empty, and also
		// when no incident matches.
		if(domainId==null||"".equals(domainId)||alertId==null||"".equals(alertId)){
			return null;
		}
		try {
			// The domain is set as context only for the search and is cleared in finally whatever
			// happens.
			AppContextMgr.setCurrentDomainId(domainId);
			SearchCondition cond = new SearchCondition();
			cond.setModuleId("incident");
			// Matches incidents whose outId equals the alert id, the same attribute
			// startIncidentProcess requires, so tickets created from an alert are found here.
			SearchConditionItem item = new SearchConditionItem();
			item.setComparator("EQ");
			item.setField("incident.outId");
			item.setValue(alertId);
			cond.addConditionItem(item);
			List<ProcessObject> objs = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade()
					.searchBizObjects(cond, null, "",
							new PageInfoWrapper(currentPage, pageSize));
			if (objs == null || objs.isEmpty())
				return null;
			IncidentInfo[] incidents = new IncidentInfo[objs.size()];
			for (int i = 0; i < objs.size(); i++) {
				incidents[i] = createIncidentInfoByProcessObject(objs.get(i));
			}
			// The search result is cast to PagedList to read the total record and page counts for
			// the requested page.
			PagedList pagedList = (PagedList)objs;
			IncidentInfoPagedList list = new IncidentInfoPagedList(incidents);
			list.setRecordCount(pagedList.getRecordsCount());
			list.setPageCount(pagedList.getPagesCount());
			return list;
		} finally {
			AppContextMgr.setCurrentDomainId(null);
		}
	}
	
	/**
	 * Fields are read as display values with @ as separator; the creation time goes into message
	 * as formatted text and current actors are split on commas. Any exception is swallowed,
	 * keeping the fields set before it and leaving the rest unset.
	 */
	private IncidentInfo createIncidentInfoByProcessObject(ProcessObject obj) {
		IncidentInfo info = new IncidentInfo();
		try {
			info.setId(obj.getId());
			info.setFlowNo(obj.getFieldDisplayValue("incident@flowNo", "@"));
			info.setName(obj.getFieldDisplayValue("incident@title", "@"));
			info.setMemo(obj.getFieldDisplayValue("incident@detail", "@"));
			info.setMessage(DateUtil.format(obj.getCreateTime()));
			info.setStatus(obj.getStatus());
			info.setCurActors(obj.getCurrentActors().split(","));
		} catch (Exception e) {}
		return info;
	}
	
	/**
	 * Manual check: builds a sample attribute map, passes it as argument in0 to the incidentWS
	 * service through WSCaller and prints the result.
	 */
	public static void testIncidentWebService() {
		Map<String, Object> argsMap = new HashMap<String, Object>();
		argsMap.put("title", "title");
		argsMap.put("detail", "detail");
		argsMap.put("outId", "10140");
		argsMap.put("occurTime", new Date());
		argsMap.put("category", "27c3cff1-0792-4f84-be5d-4d56f11f33e3");
		argsMap.put("priority", "1");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("in0", argsMap);
		Object result = WSCaller.call("incidentWS", map);
		System.out.println(result);
	}
	
	/**
	 * Sets the itil.root system property to a local build directory before running the manual
	 * check.
	 */
	public static void main(String[] args) {
		System.setProperty("itil.root", "H:\\COSS\\trunk\\build\\dist\\webapps\\itsm");
		testIncidentWebService();
	}
}
