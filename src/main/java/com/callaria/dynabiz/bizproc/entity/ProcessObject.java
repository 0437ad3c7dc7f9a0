/*
 * A process ticket that carries process metadata and the business objects filled in on its form.
 * The module, creator, actors and latest remote-assist record are looked up through facade
 * singletons on first read and cached in fields. parse turns request parameters keyed
 * "classCode.fieldCode" into bizMap and then rebuilds bizObjects, merging onto stored objects when
 * an id is given. Display lookups take an identifier of the form "beanCode<sep>fieldCode" and
 * answer from this bean's own properties, from a task's getters or from the attached business
 * object with that class code. getTracedDynaProperties reads bizMap, so it yields values only for
 * classes that parse has filled.
 */
package com.callaria.dynabiz.bizproc.entity;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.TextUtil;
import com.callaria.common.util.TypeConvertUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizform.RenderValueObject;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.Constants;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.TraceableAdapter;
import com.callaria.utils.ClassUtil;
import com.callaria.utils.DateUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessObject extends TraceableAdapter implements Ticket,
		RenderValueObject, Serializable {
	private static final Log log = LogFactory.getLog(ProcessObject.class);

	/**
	 * Returned by getType, skipped as a class code in parse and in both template methods, and
	 * routed to this bean's own properties in getFieldDisplayValue.
	 */
	public static final String TICKET_TYEP = "processObject";

	/**
	 * A shared sentinel stored in latestRemoteAssist when the lookup found nothing, so the facade
	 * is not queried again. It is compared by identity and never returned to callers.
	 */
	private static RemoteAssist NULL = new RemoteAssist();

	private String id;

	private String status;

	/**
	 * 处理流程名称
	 */
	private String processName;

	/**
	 * 代表真实的 processId
	 */
	private String processId;

	/**
	 * 记录或表单的创建时间
	 */
	private Date createTime;

	/**
	 * 当前流程定义所包含的物理业务表
	 */
	private String bizModuleId;

	private String creatorId;

	/**
	 * 处理人信息
	 */
	private String allocated;

	private String memo;

	private Date createTime_end;

	private List processRecord;

	/**
	 * Starts true for every new instance.
	 */
	private boolean working = true;

	private BizModule bizModule;

	/**
	 * Starts empty, but setBizObjects can store null, which is why addBizObject, removeBizObject
	 * and getBizObjectsMap check for null.
	 */
	private List<BizObject> bizObjects = new ArrayList<BizObject>();

	/**
	 * 创建用户
	 */
	private UserBean creator = null;

	/**
	 * 流程的当前处理人员列表 存放的是UserBean的集合
	 */
	private transient List<UserBean> actors = null;

	// 远程协助相关属性
	private String srcOrgNodeId;
	/**
	 * Together with srcOrgNodeId, this marks the ticket as a helper copy of another node's ticket.
	 * isRemoteAssist requires both to be non-empty.
	 */
	private String srcProcObjId;
	/**
	 * null means the record has not been looked up yet, and NULL means it was looked up and none
	 * exists.
	 */
	private RemoteAssist latestRemoteAssist;
	private String assistRequestId; // 发起远程协助后保存
	private List objectChangeLog;
	// 流程挂起、恢复标记
	private String processState;

	// 过滤字段
	private Date updateDate;
	private Date updateDateEnd;
	/**
	 * 标记工单处理已完结，大于0表示已完结。
	 */
	private int finishStatus = 0;

	/**
	 * Exposed as the processEngineId property through getProcessEngineId and setProcessEngineId,
	 * not under this field's name.
	 */
	private String engineId;

	public Date getCreateTime_end() {
		return createTime_end;
	}

	public void setCreateTime_end(Date createTime_end) {
		this.createTime_end = createTime_end;
	}

	public ProcessObject() {

	}

	// 业务表单对应的物理表字段内容
	// 内部结构为 bizClassCode->(fieldCode->fieldValue)
	Map<String, Map<String, Object>> bizMap = new HashMap<String, Map<String, Object>>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return TICKET_TYEP;
	}

	public String getBizModuleId() {
		return bizModuleId;
	}

	public void setBizModuleId(String bizModuleId) {
		this.bizModuleId = bizModuleId;
	}
	public boolean hasRemoteAssist() {
		return getLatestRemoteAssist() != null;
	}

	public RemoteAssist getLatestRemoteAssist() {
		// The facade is queried only when id is non-empty. Without an id, each call returns null
		// and nothing is cached. Once a result or NULL is cached, it is never refreshed, even if
		// the stored records change.
		if (latestRemoteAssist == null && StringUtils.isNotEmpty(id)) {
			latestRemoteAssist = ProcessObjectFacadeMgr.getInstance()
					.getProcessObjectFacade().getLatestRemoteAssist(id);
			if (latestRemoteAssist == null)
				latestRemoteAssist = NULL;
		}

		return latestRemoteAssist == NULL ? null : latestRemoteAssist;
	}

	public BizModule getBizModule() {
		// The module is cached after the first load. Changing bizModuleId later does not reload
		// it.
		if (bizModule == null && StringUtils.isNotEmpty(bizModuleId)) {
			bizModule = BizObjectFacadeMgr.getInstance().getBizModuleFacade()
					.loadBizModule(bizModuleId);
		}
		return bizModule;
	}

	public void addBizObject(BizObject bizObj) {
		if (bizObjects == null)
			bizObjects = new ArrayList<BizObject>();
		bizObjects.add(bizObj);
	}

	public void removeBizObject(BizObject bizObject) {
		if (bizObjects != null)
			bizObjects.remove(bizObject);
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public UserBean getCreator() {
		// If the user is not found, creator stays null and the lookup is retried on the next call.
		if (creator == null && StringUtils.isNotEmpty(creatorId)) {
			creator = UserServiceProvider.getInstance().getUserFacade()
					.getUserById(creatorId);
		}
		return creator;
	}

	public List<BizObject> getBizObjects() {
		return bizObjects;
	}

	public void setBizObjects(List<BizObject> bizObjects) {
		this.bizObjects = bizObjects;
	}

	public String getAllocated() {
		return allocated;
	}

	public void setAllocated(String allocated) {
		this.allocated = allocated;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Joins actor names with "," and adds no trailing separator. For example, actors A and B give
	 * "A,B". It returns "" when processId is empty or no actor list is found.
	 */
	public String getCurrentActors() {
		StringBuffer temp = new StringBuffer();
		if (getActors() != null) {
			Iterator<UserBean> it = getActors().iterator();
			while (it.hasNext()) {
				temp.append(it.next().getName());
				if (it.hasNext())
					temp.append(",");
			}
		}
		return temp.toString();
	}

	public List<UserBean> getActors() {
		// Actors are keyed by processId. A null result is not cached, so the lookup runs again on
		// the next call.
		if (actors == null && StringUtils.isNotEmpty(getProcessId())) {
			actors = TicketFacadeMgr.getInstance().getTicketTemplate()
					.getProcessActors(getProcessId());
		}
		return actors;
	}

	public String getTitle() {
		// This needs bizModuleId to resolve to a module, because the title column is read from it.
		String titleColumn = getBizModule().getTitleColumn();
		if (titleColumn != null && titleColumn.trim().length() > 0)
			try {
				// The title column is a field identifier split on "@". For example,
				// "incident@title" reads field title of the object with class code incident. Any
				// error is logged and the title becomes "".
				return getFieldDisplayValue(titleColumn, "@");
			} catch (Exception e) {
				if (log.isErrorEnabled())
					log.error("获取工单标题时发生错误！", e);
				return "";
			}
		else {
			// With no title column set, this returns the first non-null title field in list order.
			// For class id "change" the field is chgTitle, and for every other class it is title.
			// Objects without the field are skipped. If none has a value, the result is null.
			List<BizObject> list = getBizObjects();
			for (int i = 0; i < list.size(); i++) {
				BizObject bizObject = list.get(i);
				Field field = null;
				if ("change".equals(bizObject.getBizClass().getId())) {
					field = ClzUtils.getField(bizObject.getClass(), "chgTitle");
				} else {
					field = ClzUtils.getField(bizObject.getClass(), "title");
				}
				if (field != null) {
					// The field is read by reflection, so access checks must be switched off for
					// non-public fields.
					field.setAccessible(true);
					try {
						Object value = field.get(bizObject);
						if (value == null)
							continue;
						return value.toString();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}

	public List getProcessRecord() {
		return processRecord;
	}

	public void setProcessRecord(List processRecord) {
		this.processRecord = processRecord;
	}

	public Map<String, BizObject> getBizObjectsMap() {
		// Objects are keyed by class code. If two objects share a code, the later one in the list
		// wins.
		if (bizObjects == null)
			return null;
		Map<String, BizObject> map = new HashMap<String, BizObject>();
		for (BizObject bizObject : bizObjects) {
			map.put(bizObject.getBizClass().getCode(), bizObject);
		}
		return map;
	}

	public boolean isWorking() {
		return working;
	}

	public void setWorking(boolean working) {
		this.working = working;
	}

	public String getSrcOrgNodeId() {
		return srcOrgNodeId;
	}

	public void setSrcOrgNodeId(String srcOrgNodeId) {
		this.srcOrgNodeId = srcOrgNodeId;
	}

	public String getSrcProcObjId() {
		return srcProcObjId;
	}

	public void setSrcProcObjId(String srcProcObjId) {
		this.srcProcObjId = srcProcObjId;
	}

	public String getAssistRequestId() {
		return assistRequestId;
	}

	public void setAssistRequestId(String assistRequestId) {
		this.assistRequestId = assistRequestId;
	}

	public boolean isRemoteAssist() {
		return StringUtils.isNotEmpty(srcOrgNodeId)
				&& StringUtils.isNotEmpty(srcProcObjId);
	}

	public boolean isInRemoteReqOrHelper() {
		// A finished ticket (finishStatus > 0) never counts as being in remote assist, whatever
		// its status or source fields say.
		if (finishStatus > 0)
			return false;
		else
			return "远程协助中".equals(status) || isRemoteAssist();
	}

	public void parse(Map map) {
		Collection collection = map.entrySet();
		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			// 字段要根据字段标识中的"."拆分才能够获得相关信息
			if (StringUtils.indexOf(key, ".") == -1)
				continue;
			String[] strs = key.split("\\.");
			// Only keys of exactly two parts are used. For example, "a.b.c" splits into three
			// parts and is ignored.
			if (strs.length == 2) {
				String classCode = strs[0];
				// 忽略对 processObject 进行处理
				if (classCode.equals(TICKET_TYEP))
					continue;

				if (!bizMap.containsKey(classCode)) {
					Map<String, Object> bizObjectMap = new HashMap<String, Object>();
					bizMap.put(classCode, bizObjectMap);
				}
				Map<String, Object> bizObjectMap = bizMap.get(classCode);

				String fieldId = strs[1];
				StringBuffer val = new StringBuffer();
				Object value = entry.getValue();
				// Multi-valued parameters are joined with Constants.SEPERATOR_ITEMS. For the id
				// field, empty entries are dropped, so ["", "x", "y"] gives "x" + separator + "y".
				// Any value type other than String or String[] raises
				// ApplicationInformUncheckedException.
				if (value instanceof String[]) {
					String temp[] = (String[]) value;
					int end = temp.length - 1;
					for (int i = 0; i <= end; i++) {
						if (StringUtils.equals(strs[1], "id")
								&& StringUtils.isEmpty(temp[i])) {// 过滤id为空的情况，支持多选
						} else {
							val.append(temp[i]);
							if (i != end)
								val.append(Constants.SEPERATOR_ITEMS);
						}
					}
				} else if (value instanceof String)
					val.append((String) value);
				else
					throw new ApplicationInformUncheckedException("系统无法接受的值类型:"
							+ value.getClass().getName());
				bizObjectMap.put(fieldId, val.toString());
			}
		}

		// bizMap is never cleared, so classes parsed by an earlier call come back here too.
		// bizObjects, by contrast, is rebuilt from scratch on each call.
		collection = bizMap.entrySet();
		bizObjects = new ArrayList<BizObject>();
		Iterator<Map.Entry<String, Map<String, Object>>> iterator1 = collection
				.iterator();
		while (iterator1.hasNext()) {
			Map.Entry<String, Map<String, Object>> entry = iterator1.next();
			String key = entry.getKey();
			Map<String, Object> bizObjectMap = entry.getValue();
			BizClass bizClass = BizObjectFacadeMgr.getInstance()
					.getBizObjectFacade().loadBizClassByCode(key);

			// Unknown class codes, and classes whose parseBizObject returns null, add nothing to
			// bizObjects.
			if (bizClass != null) {
				BizObject bizObject = bizClass.parseBizObject(bizObjectMap);
				if (bizObject == null)
					continue;
				// A parsed object with no id is added as is. With an id, the stored object is
				// loaded, the parsed values are written onto it and the stored object is kept. If
				// no stored object exists, the parsed one is used.
				if (StringUtils.isEmpty(bizObject.getId())) {
					bizObjects.add(bizObject);
				} else {
					BizObject bizObjectBaseModel = BizObjectFacadeMgr
							.getInstance().getBizObjectFacade()
							.loadBizObject(bizObject.getId());
					if (bizObjectBaseModel == null) {
						bizObjects.add(bizObject);
					} else {
						BizObjectAssistant.overWriteBizObjectValue(
								bizObjectBaseModel, bizObject, true);
						bizObjects.add(bizObjectBaseModel);
					}
				}
			}
		}
	}

	public String getOwnerId() {
		return getId();
	}

	/**
	 * Reads this bean's property by name through PropertyUtils and converts it to text. An unknown
	 * property name throws.
	 */
	public Object getFieldRenderValue(String fieldId) throws Exception {
		return TypeConvertUtil.convertValueToString(PropertyUtils.getProperty(
				this, fieldId));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.callaria.dynabiz.bizform.RenderValueObject#getFieldDisplayValue(java
	 * .lang.String, java.lang.String)
	 */
	public String getFieldDisplayValue(String fieldId, String splitStr)
			throws Exception {
		// fieldId must split into exactly two parts on splitStr, for example
		// "processObject@status" with "@". Any other count throws.
		String[] strs = TextUtil.split(fieldId, splitStr);
		if (strs.length != 2)
			throw new ApplicationInformUncheckedException("非法的字段标识:" + fieldId);

		String beanCode = strs[0];
		String fieldCode = strs[1];
		// 自定义内部业务bean，非在线设计的业务bean,不去取值，直接返回空串.
		if ("_workItem_".equals(beanCode))
			return "";

		if (beanCode.equals(TICKET_TYEP)) {
			String value = (String) getFieldRenderValue(fieldCode);
			// 特殊规则，创建者id=》名称
			if (fieldCode.equals("creatorId")) {
				if (value == null)
					return "";
				return UserServiceProvider.getInstance().getUserFacade()
						.getUserById(value).getName();
			} else
				return value;
		} else {
			// Returns null when no attached object has this class code.
			Map<String, BizObject> map = getBizObjectsMap();
			AbstractBizObject bizObject = (AbstractBizObject) map.get(beanCode);
			if (bizObject == null)
				return null;
			return bizObject.getDispValue(fieldCode);
		}

	}

	/**
	 * 获取json格式的字符串，防止出现双引号
	 */
	public String getFieldDisplayValue4Json(String fieldId,String splitStr) throws Exception{
		// Escapes the display value so it can be embedded in a JSON string.
		return TextUtil.toJsonString(getFieldDisplayValue(fieldId,splitStr));
	}
	public String getFieldDisplayValue4Json(Task task, String fieldId, String splitStr)
			throws Exception {
		String[] strs = TextUtil.split(fieldId, splitStr);
		if (strs.length != 2)
			throw new ApplicationInformUncheckedException("非法的字段标识:" + fieldId);

		String beanCode = strs[0];
		String fieldCode = strs[1];
		String fieldValue = "";
		// Work-item fields are read from the task rather than from this ticket.
		if ("_workItem_".equals(beanCode)) {
			fieldValue = getWorkItemFieldValue(task, fieldCode);
		} else {
			fieldValue = getFieldDisplayValue(fieldId, splitStr);
		}
		
		return TextUtil.toJsonString(fieldValue);
	}

	/**
	 * Builds a getter name by capitalising the field code, so "createTime" calls getCreateTime()
	 * with no arguments. A null task, a missing getter or a null result gives null. Dates are
	 * formatted with DateUtil.DATETIME_FORMAT, a UserBean gives its name and anything else gives
	 * its JSON-escaped toString.
	 */
	private String getWorkItemFieldValue(Task task, String fieldCode) {
		if (task == null) {
			return null;
		}
		Method method = ClassUtil.getMethod(task.getClass(), "get"
				+ StringUtils.capitalize(fieldCode), new Class[0]);
		if (method == null) {
			return null;
		}
		Object obj = ClassUtil.invokeMethod(method, task, new Object[0]);
		if (obj == null) {
			return null;
		}
		if (obj instanceof Date) {
			return DateUtil.DATETIME_FORMAT.format((Date) obj);
		} else if (obj instanceof UserBean) {
			return ((UserBean) obj).getName();
		}
		return TextUtil.toJsonString(obj.toString());
	}

	public int getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(int finishStatus) {
		this.finishStatus = finishStatus;
	}

	private static final List<String> FIELDS_TEMPLETUSED;
	public static final List<String> FIELDS_TITLE_CANDIDATES;

	static {
		// Loaded once, when the class is initialised, from comma-separated application text, so
		// "a,b" becomes [a, b]. FIELDS_TEMPLETUSED filters field types in getTracedDynaProperties.
		String[] list = AppContextMgr.getText(
				"itil.dynamodel.dataType.templetUsed").split(",");
		FIELDS_TEMPLETUSED = Arrays.asList(list);

		String[] list1 = AppContextMgr.getText(
				"itil.dynamodel.dataType.titleCandidates").split(",");
		FIELDS_TITLE_CANDIDATES = Arrays.asList(list1);
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Date getUpdateDateEnd() {
		return updateDateEnd;
	}

	public void setUpdateDateEnd(Date updateDateEnd) {
		this.updateDateEnd = updateDateEnd;
	}

	public String getBeanId() {
		return this.id;
	}

	public String getBeanType() {
		// For example, bizModuleId "m1" gives "ticket_m1".
		return "ticket_" + this.bizModuleId;
	}

	/**
	 * For each attached object outside the processObject class, this emits one PropertyTraced per
	 * field that is marked template-used and whose type is listed in FIELDS_TEMPLETUSED. Both the
	 * value and the display value are the raw text from bizMap.
	 */
	public List getTracedDynaProperties() {

		if (bizObjects == null)
			return null;

		List ret = new ArrayList();
		for (BizObject bizobj : bizObjects) {
			if (TICKET_TYEP.equalsIgnoreCase(bizobj.getBizClass().getCode())) {
				continue;
			}

			List<BizField> fields = bizobj.getBizClass().getBizFields();
			// Holds values only for classes filled by parse; for other classes fieldMap is null
			// and the traced value is left null.
			Map<String, Object> fieldMap = bizMap.get(bizobj.getBizClass()
					.getCode());
			for (BizField df : fields) {
				if (df.isTempletUsed()
						&& FIELDS_TEMPLETUSED.contains(df.getType())) {
					PropertyTraced pt = new PropertyTraced();
					pt.setColumn(df.getValColumn());
					pt.setLabel(df.getLabel());
					pt.setName(df.getCode());
					pt.setValue(fieldMap == null ? null : fieldMap.get(df.getCode()));
					pt.setDisplayValue(pt.getValue());
					ret.add(pt);
				}
			}
		}
		return ret;
	}

	/**
	 * 针对已存在的工单表单，使用模版修改它的内容
	 */
	public void resolveProperty(PropertyTraced propertyTraced) throws Exception {
		// Copies the template value, by property name, into every InnerBizObject except the
		// processObject class. Other BizObject kinds are left unchanged.
		for (BizObject bizobj : bizObjects) {
			if (TICKET_TYEP.equalsIgnoreCase(bizobj.getBizClass().getCode())) {
				continue;
			}

			if (!(bizobj instanceof InnerBizObject))
				continue;

			((InnerBizObject) bizobj).copyFromTemplet(
					propertyTraced.getName(), propertyTraced.getValue());

		}
	}

	public Map<String, Map<String, Object>> getBizMap() {
		return bizMap;
	}

	public List getObjectChangeLog() {
		return objectChangeLog;
	}

	public void setObjectChangeLog(List objectChangeLog) {
		this.objectChangeLog = objectChangeLog;
	}
	/**
	 * 处理插件ID
	 */
	public String getProcessEngineId() {
		return engineId;
	}

	public void setProcessEngineId(String processEngineId) {
		this.engineId = processEngineId;
	}

	/**
	 * 只有当表单状态为草拟或者草拟中，则【删除】按钮可以操作，而只有创建者可以删除。	          <br>
	 * 'itsm_itil_ticket_delete'权限用户，删除按钮可以操作，
	 */
	public String isDeleteOperated() {
		// Because && binds tighter than ||, the button is enabled in two cases. One is a user who
		// holds itsm_itil_ticket_delete while the ticket is not in remote assist. The other is the
		// creator while the status is 草拟 or 草拟中.
		UserBean user = AppContextMgr.getCurrentUser();
		if (user != null && user.checkFunctionPermission("itsm_itil_ticket_delete") && !isInRemoteReqOrHelper()
				|| (user != null && ("草拟".equals(this.getStatus()) || "草拟中".equals(this.getStatus())) && this.getCreatorId().equals(user.getId()))) {
			return "isAble:true";
		} else {
			return "isAble:false";
		}
	}
	public String getProcessState() {
		return processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}
}
