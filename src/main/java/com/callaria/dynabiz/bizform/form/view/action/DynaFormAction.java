/*
 * Drives a Struts2 ticket form. It loads or creates a ProcessObject and maps its business objects
 * by class code for rendering. On submit it writes the request parameters back and creates or
 * updates the ticket. For template commands, execute first parses the request, then applies, saves
 * or deletes the template and renders again. On update, submitForm reloads the stored ticket
 * before saving, compares old and new field values, records the differences under the newest
 * process log, uploads attachments and calls an optional callback URL; outId moves between the
 * action field and every business object's outId property.
 */
package com.callaria.dynabiz.bizform.form.view.action;

import com.callaria.arbiter.model.Alert;
import com.callaria.common.util.TextUtil;
import com.callaria.component.attachedfile.bean.AttachedFileBean;
import com.callaria.coss.ticket.remoteassist.TicketAssistMgr;
import com.callaria.coss.ticket.remoteassist.request.entity.TicketAssistRequest;
import com.callaria.coss.ticket.remoteassist.request.logic.TicketAssistRequestLogic;
import com.callaria.coss.ticket.remoteassist.util.TicketContentParser;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.BizProperty;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectAssistant;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ObjectChangeLog;
import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.ticketrelation.bean.impl.TicketResRelationBean;
import com.callaria.itil.webservice.arbiterTool.ArbiterDataServiceClient;
import com.callaria.utils.UUID;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class DynaFormAction extends DynaFormActionSupport {

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(DynaFormAction.class);

	public static final String EXPR_TICKET_REQUEST_ID = "processObject.assistRequestId";
	
	// 关联工单参数（父工单id、子工单id、备注、工单类型），按线程保存
	public static ThreadLocal<Map> dynaThreadLocal = new ThreadLocal<Map>();
	
	/**
	 * Bound from request parameters through setProcessObject, then swapped for the stored instance
	 * in loadProcessObject. Most methods here read it without a null check.
	 */
	protected ProcessObject processObject;
	
	/**
	 * Reuses the thread's existing map if there is one. The four keys are overwritten, and any
	 * other keys already in that map are kept.
	 */
	public void setParamMap (String mainId,String childId,String memo,String ticketType){
		Map map = dynaThreadLocal.get();
		if (map == null)
			map = new HashMap();
		map.put("mainId", mainId);
		map.put("childId", childId);
		map.put("memo", memo);
		map.put("ticketType", ticketType);
		dynaThreadLocal.set(map);
	}
	
	public static Map getParamMap (){
		return dynaThreadLocal.get();
	}
	
	public static void clearParamMap(){
		dynaThreadLocal.remove();
	}
	
	// 是否为需要新生成的工单,父工单角色为新生成。
	protected boolean newTicket = false;

	@Override
	public String execute() throws Exception {
		// Each template command parses the submitted parameters into processObject first, so the
		// re-rendered form keeps what the user typed.
		if (CMD_TEMPLET_USE.equalsIgnoreCase(command)) {// 判断是否为模板的“使用”操作
			if (super.getTemplet().isValid()) {
				handleSubmitProcessObject();

				// 由于读取模板不会影响到processObject实例本身，因此在提交processObject之前不要覆盖，此处有关联影响
				// 用模板中的定义来填充表单项。
				processObject = (ProcessObject) getTemplet().getData(
						processObject);

				render();
				return "dynaform";
			}
		} else if (CMD_TEMPLET_UPDATE.equalsIgnoreCase(command)) {// 判断是否为模板的“更新”操作
			handleSubmitProcessObject();
			super.createOrUpateTemplet(processObject);
			render();
			return "dynaform";
		} else if (CMD_TEMPLET_DEL.equalsIgnoreCase(command)) {// 判断是否为模板的“删除”操作
			handleSubmitProcessObject();
			String templetId = super.getTemplet().getId();
			super.deleteTemplet(templetId);
			render();
			return "dynaform";
		}

		// Any other command, or a use command whose template is not valid, only renders the
		// current state.
		render();
		return "dynaform";
	}

	@Override
	protected void prepareBizObjects() throws Exception {
		// For a template use, processObject already holds the submitted and template values, so
		// its objects are mapped directly and no request overwrite follows.
		if(CMD_TEMPLET_USE.equalsIgnoreCase(command)) {
			//若是使用模版的操作，将模版中业务对象值应用到表单
			copyBizObjectsFromProcessObject();
		} else {		
			if (isNewTicket()) {// 新建工单，直接使用模块定义子模块业务对象的默认值
				//此处加载默认信息.   须将bizModuleId注入到Form View注意初始化
				initBizObjects();
			} else {
				// An existing ticket can only be loaded by its id, so a missing or empty id stops
				// preparation here.
				if (processObject == null || !StringUtils.isNotEmpty(processObject.getId()))
					throw new Exception("请指定业务对象标识!");
				loadProcessObject();//加载父、主工单信息
				copyBizObjectsFromProcessObject();				
				// Runs after the copy so that an empty outId field is filled from the stored
				// business objects.
				writebackOutId();
			}
			//若是采用页签跳转方式，需要将页签上修改的信息重新覆盖给新页的值
			rewriteBizObjectsByRequest();
		}
	}

	/**
	 * Lets loadProcessObject fetch the ticket once per action instance. Later calls return the
	 * cached object.
	 */
	protected boolean processObjectLoaded = false;
	
	/**
	 * 提供父工单信息数据
	 */
	protected ProcessObject loadProcessObject() throws Exception{
		if(processObjectLoaded)
			return this.processObject;
		this.processObject = ProcessObjectFacadeMgr.getInstance()
				.getProcessObjectFacade().loadProcessObject(processObject.getId());
		if (processObject == null)
			throw new Exception("无法找到对应的工单,可能工单已被删除!");
		// A module whose working flag is the string "0" marks the loaded ticket as not working.
		// Any other value leaves the ticket's flag as loaded.
		if("0".equals(processObject.getBizModule().getWorking())) {
			processObject.setWorking(false);
		}
		this.processObjectLoaded = true;
		return this.processObject;
	}
	
	@Override
	protected void prepareForm() throws Exception {
		// A form id from the request takes priority. Otherwise the module's default form is used,
		// which needs either a module id or a ticket id.
		if(StringUtils.isNotEmpty(form.getId())) {
			form = formFacade.loadForm(form.getId());
		} else {
			getModuleDefaultForm();
		}

	}

	@Override
	public String submitForm() throws Exception {
		handleSubmitProcessObject();
		
		// An empty id means a new ticket. The id is still empty at this point, so the childId put
		// into the thread map is that empty id.
		if (StringUtils.isEmpty(processObject.getId())) {
			// Relation parameters are stored only when a parent id was submitted, and they are
			// stored before createTicket runs.
			if (relationMainId != null && !"".equals(relationMainId)){
				setParamMap(relationMainId, processObject.getId(), processObject.getMemo(), relationType);
			}
			BizObjectFacadeMgr.getInstance().getProcessObjectFacade()
				.createTicket(processObject);
		}else{
			//修改前工单信息，与修改后比较
			ProcessObject oldProcObj = ProcessObjectFacadeMgr.getInstance()
					.getProcessObjectFacade().loadProcessObject(processObject.getId());
			
			// The stored state was loaded before updateTicket, so the comparison below sees the
			// values from before this save.
			BizObjectFacadeMgr.getInstance().getProcessObjectFacade()
					.updateTicket(processObject);
			
			List<ProcessLog> proLogList = ProcessObjectFacadeMgr.getInstance()
					.getProcessLogFacade().selectProcessLogByProcessObjId(processObject.getId());
			
			// Change records are attached to the last log in the returned list. When there are no
			// logs, nothing is recorded.
			int logSize = proLogList.size(); 
			if (logSize > 0) {//有日志
				InnerBizObject oldBizObj, newBizObj;
				List<ObjectChangeLog> modifiedList = new ArrayList<ObjectChangeLog>();
				
				//获得最后一行日志
				ProcessLog newLog = proLogList.get(logSize-1);
				
				//旧工单业务对象值
				List<BizObject> oldBizObjList = oldProcObj.getBizObjects();
				//修改后工单业务对象值
				List<BizObject> newBizObjList = processObject.getBizObjects();
				List<BizField> bizFields;
				// Old and new objects are paired by list position, so both lists must hold the
				// same classes in the same order. A shorter new list throws
				// IndexOutOfBoundsException.
				for (int i=0; i< oldBizObjList.size(); i++) {
					oldBizObj = (InnerBizObject) oldBizObjList.get(i);
					newBizObj = (InnerBizObject) newBizObjList.get(i);
					//获得业务字段列表实例
					bizFields = oldBizObj.getBizClass().getBizFields();
					//循环每一个字段
					for (BizField bizField : bizFields){
						Object oldValue = oldBizObj.getValue(bizField.getCode());
						String oldDisplay = oldBizObj.getDispValue(bizField.getCode());
						Object newValue = newBizObj.getValue(bizField.getCode());
						String newDisplay = newBizObj.getDispValue(bizField.getCode());
						
						// A record is built for every field but is added only when a branch below,
						// or the attachment check, finds a change.
						ObjectChangeLog modifiedField = new ObjectChangeLog();
						modifiedField.setProcessLogId(newLog.getId());
						modifiedField.setBizObjectId(oldBizObj.getId());
						//如果字段的旧值不为空，新值为空
						if (oldValue != null &&!("".equals(oldValue)) && (newValue == null || "".equals(newValue))){
							modifiedField.setFieldId(bizField.getId());
							modifiedField.setFieldName(bizField.getName());
							modifiedField.setOldValue(oldValue.toString());
							modifiedField.setNewValue("");
							modifiedField.setOldDisplay(oldDisplay);
							modifiedField.setNewDisplay("");
							modifiedList.add(modifiedField);
						}else if (newValue != null && !"".equals(newValue) && !(newValue.equals(oldValue))) {//新值不为空且与旧值（可为空）不同
							modifiedField.setFieldId(bizField.getId());
							modifiedField.setFieldName(bizField.getName());
							modifiedField.setOldValue(oldValue == null ? "" : oldValue.toString());
							modifiedField.setNewValue(newValue.toString());
							modifiedField.setOldDisplay(oldDisplay);
							modifiedField.setNewDisplay(newDisplay);
							modifiedList.add(modifiedField);
						}
						// Attachments are compared by file name. The names posted as
						// ticket.attachFile give the before state; the stored files plus the newly
						// uploaded ones give the after state.
						if ("attachFile".equals(bizField.getCode())&&
								ServletActionContext.getRequest() instanceof MultiPartRequestWrapper) {
							//获得当前存在的文件集
							MultiPartRequestWrapper multipartRequest = 
								(MultiPartRequestWrapper)ServletActionContext.getRequest();
							String[] oldfileNames = multipartRequest.getParameterValues("ticket.attachFile");
							// No posted names means the page listed no files before the save.
							if (oldfileNames == null)
								oldfileNames = new String[0];
							
							List list = BizObjectAssistant.getUploadFiels(
									processObject.getBizModuleId()+".attachFile", processObject.getId());
							String[] nowExist = new String[list.size()];
							for (int j=0; j<list.size(); j++) {
								nowExist[j] = ((AttachedFileBean)list.get(j)).getFileName();
							}
							
							//获得新的要上传的文件集
							List<String> newUploadFileNames = new ArrayList<String>();

							Enumeration enu = multipartRequest.getFileParameterNames();
							while (enu.hasMoreElements()) {
								String fieldName = (String) enu.nextElement();
								// Only file inputs whose names start with __up_ count as new
								// uploads, and null file names are skipped.
								if (fieldName.startsWith("__up_")) {// 载入实际文件列表
									String[] addNames = multipartRequest.getFileNames(fieldName);
									multipartRequest.getParameterValues(fieldName);
									for (String f : addNames)
										if (f != null)
											newUploadFileNames.add(f);
								}
							}
							
							modifiedField.setFieldId(bizField.getId());
							modifiedField.setFieldName(bizField.getName());
							StringBuffer oldVal = new StringBuffer();
							StringBuffer newVal = new StringBuffer();
							// same stays true only if every newly uploaded name occurs somewhere
							// in the old string. indexOf is a substring test, so "a.txt" matches
							// inside "ba.txt".
							boolean same = true;
							for (String name : oldfileNames) {
								oldVal.append(","+name);
							}
							for (String name : nowExist) {
								newVal.append(","+name);
							}
							for (String name : newUploadFileNames) {
								newVal.append(","+name);
								if (oldVal.indexOf(name)<0) {
									same = false;
								}
							}
							// Example: old ",a.txt" and stored ",a.txt" with no upload give equal
							// lengths and same, so the record is skipped. Uploading b.txt makes
							// new ",a.txt,b.txt", and a change is recorded.
							if (same&&newVal.length()==oldVal.length()) {
								continue;
							}
							
							// Every name was appended with a leading comma, so the first character
							// is dropped to leave a plain comma-separated list.
							if (oldVal.length()>0) {
								oldVal = oldVal.deleteCharAt(0);
							}
							modifiedField.setOldValue(oldVal.toString());
							modifiedField.setOldDisplay(oldVal.toString());
							
							if (newVal.length() > 0)
								newVal = newVal.deleteCharAt(0);
							modifiedField.setNewValue(newVal.toString());
							modifiedField.setNewDisplay(newVal.toString());
							modifiedList.add(modifiedField);
						}
					}
				}
				
				//记录所有修改的字段
				BizObjectFacadeMgr.getInstance().getObjectChangeLogFacade()
					.insertObjectChangeLogBatch(modifiedList);
			}
		}
		
		// 统一为子工单或基础工单添加附件
		if (ServletActionContext.getRequest() instanceof MultiPartRequestWrapper) {
			// Runs for both new and updated tickets. If the id is still empty after createTicket,
			// processAttachedFiles returns without uploading.
			processAttachedFiles(processObject.getId());
		}
		
		// The callback is a plain GET sent after the save, with $…# placeholders filled from the
		// saved values. Its response is not read, and an I/O failure propagates out of submitForm.
		if(StringUtils.isNotEmpty(callbackUrl)) {
			callbackUrl = replaceBizPropertyValuesByHolder(callbackUrl);
			HttpClient hc = new HttpClient();
			HttpMethod getMethod = new GetMethod(callbackUrl);
			getMethod.setRequestHeader(new Header("Accept-Language","zh-cn"));
			hc.executeMethod(getMethod);
		}
		
		// afterSubmit is an empty hook for subclasses. It runs only after the save, uploads and
		// callback have all completed.
		afterSubmit();
		return "closePanel";
	}
	
	protected void afterSubmit() {
	}

	/**
	 * Must run before the submitted values are used. It copies request parameters into the bound
	 * object, stamps outId onto each business object and sets a creation time only when the ticket
	 * has no id.
	 */
	protected void handleSubmitProcessObject() {
		Map params = ServletActionContext.getRequest().getParameterMap();
		processObject.parse(params);//form中的值参数，在此时先获得，但以上方式无法记录checkbox类型的字段更改日志
		setOutId2BizObject(processObject);//若从arbiter取outid，确实需要保存
		if (StringUtils.isEmpty(processObject.getId())) {
			processObject.setCreateTime(new Date());
		}
	}

	/**
	 * Replaces bizObjects with a new map keyed by business class code and tags each object with
	 * the ticket id. The ticket itself is added under "processObject". If the ticket or its list
	 * is null, the previous map stays.
	 */
	private void copyBizObjectsFromProcessObject() {
		if (processObject != null && processObject.getBizObjects() != null) {
			this.bizObjects = new HashMap<String, BizObject>();
			for (BizObject bizObj : processObject.getBizObjects()) {
				((AbstractBizObject) bizObj).setProcessObjectId(processObject.getId());
				bizObjects.put(bizObj.getBizClass().getCode(), bizObj);
			}
			bizObjects.put("processObject", processObject);
		}
	}

	private void getModuleDefaultForm() throws Exception {
		// Needs a ticket with either an id or a module id. With only an id, the module id is read
		// from a second load of the stored ticket.
		if (processObject == null || (StringUtils.isEmpty(processObject.getId()) && StringUtils.isEmpty(processObject.getBizModuleId())))
		//都没有提供，所以取不到默认form
			throw new Exception("无法获取默认表单!");
		String bizModuleId = processObject.getBizModuleId();
		if(StringUtils.isEmpty(bizModuleId)) {
			//进行二次加载
			ProcessObject proObj = ProcessObjectFacadeMgr.getInstance()
					.getProcessObjectFacade().loadProcessObject(processObject.getId());
			bizModuleId = proObj.getBizModuleId();
		}
			
		form = getDefaultForm(bizModuleId);
	}

	private void processAttachedFiles(String ownerId) {
		// Nothing is uploaded for a ticket without an id.
		if (StringUtils.isEmpty(ownerId))
			return;
		MultiPartRequestWrapper multipartRequest = (MultiPartRequestWrapper) ServletActionContext
				.getRequest();
		// Any upload failure is logged with the ticket id and rethrown unchecked, with a message
		// meant for display to the user.
		try {
			AttachedFileItsmProxyImpl.getInstance()
					.uploadFileInWebWork(ownerId, multipartRequest);
		} catch (Exception e) {
			log.error("上传附件错误,工单id：" + ownerId, e);
			throw new ApplicationInformUncheckedException("上传附件错误!可能是以下原因：<br>1、上传了相同的文件。<br>2、网络传输错误。", e);
		}
	}

	/**
	 * Only a non-empty outId is written. It goes into every business object of the ticket and
	 * replaces any value already there.
	 */
	private void setOutId2BizObject(ProcessObject proj) {
		if (StringUtils.isNotEmpty(outId)) {
			Map<String, BizObject> bizObjects = proj.getBizObjectsMap();// 为每个业务对象都设置outId
			for (Map.Entry<String, BizObject> entry : bizObjects.entrySet()) {
				InnerBizObject ibo = (InnerBizObject) entry.getValue();
				ibo.setValue("outId", outId);
			}
		}

	}

	/**
	 * Fills an empty outId from the business objects. When several objects hold one, the last in
	 * map iteration order wins.
	 */
	private void writebackOutId() {
		if (StringUtils.isEmpty(outId)) {
			Map<String, BizObject> bizObjects = processObject.getBizObjectsMap();
			for (Map.Entry<String, BizObject> entry : bizObjects.entrySet()) {
				InnerBizObject ibo = (InnerBizObject) entry.getValue();
				if (ibo != null && StringUtils.isNotEmpty((String) ibo.getValue("outId"))) {
					outId = (String) ibo.getValue("outId");
				}
			}
		}
	}
	
	/**
	 * $＃中的内容为#前工单属性ID#,需从processObject     BizObject(class [field]= mapValue)中获取
	 */
	private String replaceBizPropertyValuesByHolder(String str) {
		final Map<String, BizObject> bizObjs = processObject.getBizObjectsMap();
		
		// TextUtil.replaceHolder is given $ and # as delimiters and calls dealHolder with the text
		// of each placeholder.
		String result = TextUtil.replaceHolder(str, "$", "#", new TextUtil.HolderHandler() {
			public String dealHolder(String holder) {
				if (bizObjs == null)
					return holder;
				
				// Example: "$outId#" becomes outId, "$x.id#" the ticket id and "$x.status#" the
				// status URL-encoded as GBK. "$incident.title#" becomes the title value of the
				// object with class code incident. A holder without a dot is returned unchanged.
				if ("outId".equals(holder)) {
					return outId;
				}else if (holder.indexOf(".") == -1 || holder.indexOf(".") == holder.length()) 
					return holder;
				else if(holder.indexOf(".id") > -1)
					return processObject.getId();
				else if(holder.indexOf(".status") > -1){
					try {
						return URLEncoder.encode(processObject.getStatus(),"GBK");
					} catch (UnsupportedEncodingException e) {
					}
				}
					
				String bizClassCode = holder.substring(0, holder
						.indexOf("."));
				return (String)((InnerBizObject)bizObjs
						.get(bizClassCode)).getValue(holder.substring(holder
								.indexOf(".") + 1));
				
			}
			
		});
		
		return result;
	}

	/**
	 * 当利用tab切换页操作的时候，并没有一次性提交整个表单数据，因此需要在此将每一次表单中修改的内容补上。
	 * @throws Exception 
	 */
	private void rewriteBizObjectsByRequest() throws Exception {
		// When this path is taken, the request-parameter overwrite below is skipped entirely.
		if(TicketAssistMgr.isEnabled() && StringUtils.isNotEmpty(requestId)) {//协助环境，从协助单工单取值
			rewriteBizObjectsByAssistTicketReq();
			return;
		}
		
		Map params = ServletActionContext.getRequest().getParameterMap();

		// Submitted values are parsed into a separate ProcessObject and merged in, so only classes
		// already present in bizObjects are changed.
		ProcessObject proj = new ProcessObject();
		// A non-null id means the alert behind outId names an entity, which is passed on as the
		// module's relateResource parameter.
		String relationId = dowithTicketRelationsRequest();
		if (relationId != null) {
			// 参数表默认被锁定，需先解锁才能加入关联资源参数
			Method method = params.getClass().getMethod("setLocked", boolean.class);
			// setLocked is called through reflection on the runtime map class. A map without that
			// method throws NoSuchMethodException.
			method.invoke(params, new Boolean(false));
			params.put(processObject.getBizModuleId() + ".relateResource", relationId);
		}

		proj.parse(params);
		List<BizObject> bizObjs = proj.getBizObjects();

		for (BizObject sourceBizObject : bizObjs) {
			BizObject targetBizObject = (BizObject)bizObjects.get(sourceBizObject.getBizClass().getCode());
			if(targetBizObject != null) {
				BizObjectAssistant.overWriteBizObjectValue(targetBizObject, sourceBizObject, false);
			}
		}
	}
	
	/**
	 * 如果是远程协助，首次建单时通过协助请求单预填充表单字段信息
	 */
	private void rewriteBizObjectsByAssistTicketReq() {
		// Fields of these types and fields with these codes are never copied from the assist
		// request, so the target keeps its own values for them.
		String[] ignoredFieldTypes = { "select", "radiogroup", "checkbox", "bizCode", "userSelect", "departmentSelect", "userRange" };
		String[] ignoredFields = { "id", "flowNo", "outOfSla" };

		// ticketAssistReqLogic must be injected through its setter before this runs.
		TicketAssistRequest assistRequest = ticketAssistReqLogic.loadRequest(requestId);
		if(assistRequest == null)
			throw new ApplicationInformUncheckedException("保存工单失败：找不到指定的远程协助请求单【ID=" + requestId + "】。");
		
		//确保工单保存时同时更新入协助请求
		processObject.setAssistRequestId(requestId);
		processObject.setSrcOrgNodeId(assistRequest.getSrcOrgNodeId());
		processObject.setSrcProcObjId(assistRequest.getSrcProcObjId());
		
		// The stored ticket content is parsed back into a ProcessObject whose business objects
		// serve as the copy source.
		ProcessObject processObj = TicketContentParser.parseToObject(assistRequest.getTicketContent(), false);
		List<BizObject> bizObjs = processObj.getBizObjects();

		for(BizObject sourceBizObject : bizObjs) {
			BizObject targetBizObject = (BizObject)bizObjects.get(sourceBizObject.getBizClass().getCode());
			// A source class with no counterpart in bizObjects is skipped.
			if(targetBizObject != null && StringUtils.equals(targetBizObject.getBizClass().getCode(), sourceBizObject.getBizClass().getCode())) {
				AbstractBizObject target = (AbstractBizObject)targetBizObject;
				AbstractBizObject source = (AbstractBizObject)sourceBizObject;
				Iterator<BizProperty> ps = source.getProperties().iterator();
				while(ps.hasNext()) {
					BizProperty prop = ps.next();
					// Null values are skipped, so a property that is null in the source never
					// clears a target value.
					if(prop.getValue() == null) {
						continue;
					}
					
					BizField field = prop.getBizField();
					if(!isInArray(field.getBizFieldType().getId(), ignoredFieldTypes) && !isInArray(field.getCode(), ignoredFields)) {
						target.setValue(prop.getBizField().getCode(), source.getValue(prop.getBizField().getCode()));
					}
				}
			}
		}
	}
	
	/**
	 * 检测str是否在array中存在
	 */
	private boolean isInArray(String str, String[] array) {
		// Matching uses StringUtils.equals, so a null str matches no entry of these arrays, none
		// of which is null.
		for(String s : array) {
			if(StringUtils.equals(str, s))
				return true;
		}
		return false;
	}
	
	public boolean isTaskCanProcess() {
		return true;
	}
	
	public void setProcessObject(ProcessObject processObject) {
		this.processObject = processObject;
	}
	public ProcessObject getProcessObject() {
		return this.processObject;
	}
	/**
	 * When true, prepareBizObjects starts from the module's default values instead of loading a
	 * ticket by id.
	 */
	public boolean isNewTicket() {
		return newTicket;
	}
	public void setNewTicket(boolean newTicket) {
		this.newTicket = newTicket;
	}

	/**
	 * Id of the parent ticket. When it is set on a new-ticket submit, it and relationType go into
	 * the thread map.
	 */
	private String relationMainId;

	private String relationType;
	
	public String getRelationMainId() {
		return relationMainId;
	}

	public void setRelationMainId(String relationMainId) {
		this.relationMainId = relationMainId;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	
	private String callbackScript;
	
	private String callbackUrl;
	
	/**
	 * Read from and written back to each business object's outId property, and also used as an
	 * alert id when building a resource relation.
	 */
	private String outId;

	private String outerSys;

	private String outerId;

	private String alertSourceId;

	/**
	 * Remote assist request id. When assist is enabled and this is set, the form is prefilled from
	 * that request.
	 */
	private String requestId;
	
	private TicketAssistRequestLogic ticketAssistReqLogic;
	
	/**
	 * 提交成功后回调的脚本
	 * 函数形如：
	 * 
	 * <script type="text/javascript">
	 * 	function callbackScript(tktype, tkid) {
	 * 		alert('工单类型:' + tktype + '\n工单ID:' + tkid);
	 *  }
	 * </script>
	 */
	@Override
	public String getCallbackScript() {
		return callbackScript;
	}

	@Override
	public void setCallbackScript(String callbackScript) {
		this.callbackScript = callbackScript;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getOutId() {
		return outId;
	}

	public void setOutId(String outId) {
		this.outId = outId;
	}

	public String getOuterId() {
		return outerId;
	}

	public void setOuterId(String outerId) {
		this.outerId = outerId;
	}

	public String getOuterSys() {
		return outerSys;
	}

	public void setOuterSys(String outerSys) {
		this.outerSys = outerSys;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public void setTicketAssistReqLogic(TicketAssistRequestLogic ticketAssistReqLogic) {
		this.ticketAssistReqLogic = ticketAssistReqLogic;
	}
	
	public String getAlertSourceId() {
		return alertSourceId;
	}

	public void setAlertSourceId(String alertSourceId) {
		this.alertSourceId = alertSourceId;
	}
	
	private String dowithTicketRelationsRequest() {
		// 保存工单同时关联源告警
		if (StringUtils.isNotEmpty(outId)) {
			// The alert is fetched from the remote data service by outId. A relation is built only
			// if the alert names an entity.
			Alert alert = ArbiterDataServiceClient.getInstance().getAlert(outId);
			if (alert != null && alert.getEntityId() != null) {
				List list = new ArrayList();
				TicketResRelationBean bean = new TicketResRelationBean();
				bean.setResId(alert.getEntityId());
				bean.setTyp("incident_relate_resource");
				bean.setId(UUID.getUUID());
				list.add(bean);
				// The relation list is kept in CustomField's temporary store under a new UUID, and
				// that UUID is the value the form parameter carries.
				CustomField.setTempValue(bean.getId(), list);
				return bean.getId();
			}
		}

		// Null when outId is empty or the alert has no entity. In that case no relateResource
		// parameter is added.
		return null;
	}
}
