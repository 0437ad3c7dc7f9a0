/*
 * Backs a Struts console for the workflow engine's process templates: it lists them, opens them in
 * the process editor, and moves them between the in-development, ready and running stages.
 * doDataProcess fills processList from the stage picked by actType. The download methods build a
 * dom4j document with a "processes" root and write it to the response as an attachment. upload
 * parses an XML file into templates and adds each as a development copy, replacing any with the
 * same ID. Most engine calls go through getProcessDefManager, which is bound to getDomain(), so
 * the domain field steers almost every operation.
 */
package com.callaria.coss.workflow.console.action;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSession;

import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.ProcessPool;
import net.joinwork.bpm.engine.execute.ProcessPoolManager;
import net.joinwork.bpm.engine.wapi.ProcessDefManager;
import net.joinwork.bpm.engine.wapi.ProcessInfo;
import net.joinwork.bpm.engine.wapi.ProcessObject;
import net.joinwork.bpm.engine.wapi.Status;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.util.ObjectType;
import net.joinwork.bpm.util.StringUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ProcessMgrAction extends CommonAction {
	private static final long serialVersionUID = 4785137901425333192L;

	/**
	 * Diagnostic log; user-facing results go through setResultMessage, and deletions also go to
	 * auditlog.
	 */
	private Log logger = LogFactory.getLog(ProcessMgrAction.class);

	/**
	 * Audit sink for deletions; each deletion records the message "删除工作流" plus the template ID at
	 * level 2.
	 */
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();

	/**
	 * 流程引擎ID，为空时取引擎默认域
	 */
	private String domain;

	/**
	 * Chooses which stage doDataProcess lists: "dev", "ready" or "run". Any other value leaves
	 * processList as it was.
	 */
	private String actType = "dev";

	/**
	 * 流程列表。
	 */
	private List processList;

	/**
	 * 处理的流程模板ID
	 */
	private String processId;

	/**
	 * 流程实例ID
	 */
	private String processIndex;

	/**
	 * 下载流程模板类型：process、type，其他值下载含子类型的模板
	 */
	private String downloadType;

	/**
	 * 目录分类
	 */
	private String processType = null;

	/**
	 * 上传的文件对象
	 */
	private File upload;

	@Override
	protected void doDataProcess() {
        // An empty type from the request becomes null, so the engine queries and the editor
        // session get null rather than an empty string.
        if ("".equals(processType)) processType = null;

		String userId = AppContextMgr.getCurrentUser().getId();
		// The dev and ready queries use the current user's ID and the fixed arguments 0 and 1000.
		// A BPMException is only logged, so the page then shows whatever processList already held,
		// which is null on a fresh action.
		if ("dev".equals(actType)) {
			try {
				processList = this.getProcessDefManager().getAllProcessInDev(
						userId, processType, 0, 1000);

			} catch (BPMException e) {
				logger.error("获取开发中的流程模板列表失败。", e);
			}
		} else if ("ready".equals(actType)) {
			try {
				processList = this.getProcessDefManager()
						.getAllProcessInReady(userId, processType,
								0, 1000);
			} catch (BPMException e) {
				logger.error("获取可执行的流程模板列表失败。", e);
			}
		} else if ("run".equals(actType)) {
			// Running processes come from the process pool of the current domain and take no user
			// ID.
			processList = ProcessPoolManager.getAllRunningProcess(getDomain(),
					processType, 0, 1000);
		}
	}

	/**
	 * Hands the editor its context through the session, then forwards to the "studio" result. The
	 * type is cleared to "" and the chosen template ID is set, so the editor opens an existing
	 * template.
	 */
	public String editProcess() {
		// 将流程编辑器所需信息写入会话
		HttpSession session = ServletActionContext.getRequest().getSession();
		session.setAttribute("JOINWORK_ENGINE_DOMAIN_", this.getDomain());
		session.setAttribute("JOINWORK_ENGINE_LOCALE_", ServletActionContext
				.getRequest().getLocale());
		session.setAttribute("JOINWORK_ENGINE_PROCESS_TYPE", "");
		session.setAttribute("JOINWORK_ENGINE_PROCESS_ID", this.processId);
		return "studio";
	}

	/**
	 * Same session handoff as editProcess, but the ID is cleared to null and the current type is
	 * kept. The editor then starts a new template under that type.
	 */
	public String newProcess() {
		// 将流程编辑器所需信息写入会话
		HttpSession session = ServletActionContext.getRequest().getSession();
		session.setAttribute("JOINWORK_ENGINE_DOMAIN_", this.getDomain());
		session.setAttribute("JOINWORK_ENGINE_LOCALE_", ServletActionContext
				.getRequest().getLocale());
		session.setAttribute("JOINWORK_ENGINE_PROCESS_TYPE", processType);
		session.setAttribute("JOINWORK_ENGINE_PROCESS_ID", null);

		return "studio";
	}

	/**
	 * 下载流程模板。
	 */
	public void download() {
		String filename = null;
		Document doc = DocumentHelper.createDocument();
		Element rootNode = doc.addElement("processes");
		// Headers are set before any write to the response; once the writer has been used they
		// would no longer take effect.
		ServletActionContext.getResponse().setContentType("text/plain;charset=UTF-8");

		String userId = AppContextMgr.getCurrentUser().getId();

		try {
			ProcessDefManager processDef = getProcessDefManager();
			// The file name follows the download kind. For example, "process" with ID P1 gives
			// "P1.xml". "type" with an empty type gives "root.xml". Any other kind with type T
			// gives "T_childs.xml".
			if ("process".equals(downloadType)) {
				if (processId == null) {
					filename = "none.xml";
				} else {
					filename = processId + ".xml";
				}
				ProcessObject theProcess = processDef
						.getProcessInDev(userId, processId);
				// A template that is not found yields a document with an empty "processes" root
				// rather than an error.
				if (theProcess != null) theProcess.toXML(rootNode);
			} else if ("type".equals(downloadType)) {
				if (processType == null || "".equals(processType)) {
					filename = "root.xml";
				} else {
					filename = processType + ".xml";
				}
				addTypeProcessToXML(rootNode, processDef, userId, processType);
			} else {
				if (processType == null || "".equals(processType)) {
					filename = "root_childs.xml";
				} else {
					filename = processType + "_childs.xml";
				}
				addTypeChildProcessToXML(rootNode, processDef, userId,
						processType);
			}

			ServletActionContext.getResponse().setHeader(
					"Content-disposition", "attachment; filename=" + filename);
			PrintWriter out = ServletActionContext.getResponse().getWriter();
			StringWriter writer = new StringWriter();
			doc.write(writer);
			out.println(writer.getBuffer());
		} catch (Exception e) {
			logger.error("下载流程模板时出错。", e);
		}
	}

	/**
	 * 下载可执行流程模板。
	 */
	public void downloadReady() {
		String filename = null;
		Document doc = DocumentHelper.createDocument();
		Element rootNode = doc.addElement("processes");
		ServletActionContext.getResponse().setContentType("text/plain;charset=UTF-8");

		String userId = AppContextMgr.getCurrentUser().getId();
		// The name is chosen before the lookup, so a missing ID yields "none.xml" with an empty
		// root.
		filename = (processId == null) ? "none.xml" : processId + ".xml";

		try {
			ProcessObject theProcess = this
					.getProcessDefManager().getProcessInReady(userId, processId);
			if (theProcess != null) theProcess.toXML(rootNode);

			ServletActionContext.getResponse().setHeader(
					"Content-disposition", "attachment; filename=" + filename);
			PrintWriter out = ServletActionContext.getResponse().getWriter();
			out.println(StringUtil.asXML(doc));
		} catch (Exception e) {
			logger.error("下载可执行流程模板时出错", e);
		}
	}
	
	/**
	 * 下载使用中流程模板。
	 */
	public void downloadRun() {
		String filename = null;
		Document doc = DocumentHelper.createDocument();
		Element rootNode = doc.addElement("processes");
		ServletActionContext.getResponse().setContentType("text/plain;charset=UTF-8");

		try {
			// Running processes are looked up by processIndex in the domain's pool, not by
			// processId. The file is named after the index the pool returns.
			ProcessPool pool = ProcessPoolManager.get(getDomain());
			BPMProcess theProcess = pool.getRunningProcess(processIndex);
			filename = (theProcess == null) ? "none.xml" : theProcess.getIndex() + ".xml";
			if (theProcess != null) theProcess.toXML(rootNode);

			ServletActionContext.getResponse().setHeader(
					"Content-disposition", "attachment; filename=" + filename);
			PrintWriter out = ServletActionContext.getResponse().getWriter();
			out.println(StringUtil.asXML(doc));
		} catch (Exception e) {
			logger.error("下载使用中流程模板时出错", e);
		}
	}

	/**
	 * 上传流程模板。
	 * 
	 * @return forward到一个显示回显的jsp上：fileUpload
	 */
	public String upload() {
		// With no uploaded file the user only gets a prompt, and nothing reaches the engine.
		if (upload != null) {
			try {
				ProcessDefManager processDef = getProcessDefManager();
				InputStream in = new FileInputStream(upload);
				// The parser is created non-validating. External entity and DTD loading are turned
				// off before reading.
				SAXReader reader = new SAXReader(false);
				disableExternalEntities(reader);
				Document doc;
				// The stream is closed in the finally block even when parsing fails. A close
				// failure is only logged as a warning.
				try {
					doc = reader.read(in);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						logger.warn("关闭上传文件失败：" + upload.getName(), e);
					}
				}
				// One uploaded file may hold several templates, and each is added separately, so
				// one failure does not stop the rest.
				List processlist = BPMProcess.fromXML(doc);

				// 如果上传的文件中没有取到流程模板，则显示不能取得流程模板的错误信息。
				if (processlist == null || processlist.isEmpty()) {
					logger.error("上传流程模板时出错，原因：上传的文件中不能获取任何模板。");
					this.setResultMessage("上传流程模板时出错，原因：上传的文件中不能获取任何模板。");
					return "fileUpload";
				}
				int errNum = 0; // 上传流程出错的数量
				int exsitNum = 0; // 已存在的流程的数量
				for (int j = 0; j < processlist.size(); j++) {
					BPMProcess process = (BPMProcess) processlist.get(j);
					try {
						processDef.addProcessInDev(process);
					} catch (BPMException e) {
						// An existing template with the same ID is replaced: the dev copy is
						// deleted, audited, and added again. If the second add fails it is
						// logged and counted as an error.
						if (e.getExceptionCode().equals("PROCESS_EXITE")) {
							this.deleteDev(process.getId());
							try {
								processDef.addProcessInDev(process);
							} catch (BPMException e1) {
								logger.error("增加流程模板时出错：模板ID：" + process.getId(), e1);
								errNum++;
							}
							exsitNum++;
						} else {
							errNum++;
							logger.error("上传流程模板时出错：模板ID：" + process.getId(), e);
						}
					}
				}

				// 拼接回显信息
				StringBuffer buf = new StringBuffer("上传成功模板数：");
				// 上传成功的数量=总的上传数量-上传失败的数量
				int uploadOkNum = processlist.size() - errNum;

				// Replaced templates count as successes unless their second add fails. For
				// example, 5 templates with 1 failure produce "上传成功模板数：4 个，上传失败模板数：1 个。". The
				// failure part is added only when errNum is above zero.
				buf.append(uploadOkNum + " 个");
				 if(errNum > 0)
					buf.append("，上传失败模板数：" + errNum + " 个");
				buf.append("。");
				this.setResultMessage(buf.toString());

				logger.debug(buf.toString());
				return "fileUpload";

			} catch (DocumentException e) {
				logger.error("上传流程模板时出错，文件格式不正确。", e);
				this.setResultMessage("上传流程模板时出错，文件格式不正确。");
				return "fileUpload";
			} catch (FileNotFoundException e) {
				logger.error("上传流程模板时出错，找不到目标文件：" + upload.getName(), e);
				this.setResultMessage("上传流程模板时出错，找不到目标文件：" + upload.getName());
				return "fileUpload";
			}

		} else {
			logger.error("请选择要上传的流程模板！");
			this.setResultMessage("请选择要上传的流程模板！");
			return "fileUpload";
		}
	}

	/**
	 * 设置指定流程为可执行状态。
	 * 
	 * @param processId
	 * @param isReplace 是否覆盖已存在流程模板。
	 * @return 成功返回null，出错时返回错误信息。
	 */
	public String setReady(String processId, String isReplace) {
		// Only the exact string "true" turns on replacement; null, "TRUE" or "yes" all mean false.
		boolean isReplaceFlag = "true".equals(isReplace) ? true : false;
		String userId = AppContextMgr.getCurrentUser().getId();

		// A null return means success and is the contract callers test. Any BPMException becomes a
		// message that names the template ID.
		try {
			this.getProcessDefManager().setProcessInDevReady(userId, processId,
					isReplaceFlag);

		} catch (BPMException e) {
			String errorMsg = "指定模板设置为可执行时出错，模板ID："+processId+"。";
			logger.error(errorMsg, e);
			return errorMsg;
		}
		return null;
	}

	/**
	 * 删除指定流程模板的开发版本与可执行版本。
	 * 
	 * @param processId
	 * @return 返回结果信息。
	 */
	public String deleteReady(String processId) {
		if (processId == null || "".equals(processId))
			return "没有指定要删除的流程模板！";
		// 删除可执行模板
		try {
			String userId = AppContextMgr.getCurrentUser().getId();
			// The dev version is deleted before the ready version. If the dev delete throws, the
			// ready delete is skipped and an error message is returned without an audit entry.
			this.getProcessDefManager().deleteProcessInDev(userId, processId);
			this.getProcessDefManager().deleteProcessInReady(userId, processId);
		} catch (BPMException e) {
			logger.error("删除可执行流程模板（" + processId + "）时出错", e);
			return "删除可执行流程模板（" + processId + "）时出错";
		}

		// The audit entry is written only after both deletes succeed.
		String message =  "删除工作流"+processId;
		auditlog.audit(message, 2);

		return "删除成功";
	}

	/**
	 * 删除使用中模板即删除使用中的实例。
	 * 
	 * @param processId
	 * @param domain
	 *            流程引擎域
	 * @return 返回结果信息。
	 */
	public String deleteRun(String processId, String domain) {
		// Removal uses the domain passed in, not this action's domain field. No engine exception
		// is caught here, and the audit entry is written whenever the call returns.
		if (processId == null || "".equals(processId))
			return "没有指定要删除的流程模板！";

		ProcessPoolManager.get(domain).removeRunningProcess(processId);

		String message =  "删除工作流"+processId;
		auditlog.audit(message, 2);

		return "删除成功";
	}

	/**
	 * 删除开发中的流程模板。
	 * 
	 * @param processId
	 *            流程模板ID。
	 */
	private void deleteDev(String processId) {
		// Errors are logged and swallowed. This lets upload carry on and try the re-add, which
		// then fails and is counted if the old copy is still there.
		String userId = AppContextMgr.getCurrentUser().getId();
		try {
			this.getProcessDefManager().deleteProcessInDev(userId, processId);
			String message =  "删除工作流"+processId;
			auditlog.audit(message, 2);
		} catch (BPMException e) {
			logger.error("删除流程模板（" + processId + "）时出错", e);
		}
	}

	/**
	 * Returns the start statuses of the first listed process whose ID equals processId. A blank
	 * userId falls back to the current user. No match, or a BPMException, yields the shared
	 * immutable empty list, so callers must not add to the result.
	 */
	public List getHumenStartNodesByProcessId(String processType,
			String processId, String userId) {
		if (StringUtils.isEmpty(userId)) {
			userId = AppContextMgr.getCurrentUser().getId();
		}
		try {
			List list = EngineFactory.getPdm().getHumenStartProcess(userId,
					processType);
			ProcessInfo pi = null;
			for (int i = 0; i < list.size(); i++) {
				pi = (ProcessInfo) list.get(i);
				if (pi != null && pi.getProcessId() != null
						&& pi.getProcessId().equals(processId)) {
					return pi.getStartStatusList();
				}
			}

		} catch (BPMException e) {
			// 出错时返回空列表
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Unlike getHumenStartNodesByProcessId, an engine error here gives null rather than an empty
	 * list.
	 */
	public List<ProcessInfo> getHumenStartProcess(String type, String userName) {
		String userId = userName;
		if (StringUtils.isEmpty(userName)) {
			userId = AppContextMgr.getCurrentUser().getId();
		}
		try {
			return EngineFactory.getPdm().getHumenStartProcess(userId, type);
		} catch (BPMException e) {
			return null;
		}
	}

	/**
	 * Flattens the start statuses of every startable process into one list. Each Status is tagged
	 * with its owning process ID, so callers can tell which process a node belongs to. A
	 * BPMException is printed and null is returned.
	 */
	public List<Status> getHumenStartNodes(String type, String userName) {
		String userId = userName;
		if (StringUtils.isEmpty(userName)) {
			userId = AppContextMgr.getCurrentUser().getId();
		}
		try {
			List<Status> nodes = new ArrayList<Status>();
			List list = EngineFactory.getPdm()
					.getHumenStartProcess(userId, type);
			for (int i = 0; i < list.size(); i++) {
				ProcessInfo pi = (ProcessInfo) list.get(i);
				List temp = pi.getStartStatusList();
				for (int j = 0; j < temp.size(); j++) {
					Status st = (Status) temp.get(j);
					st.setProcessId(pi.processId);
					nodes.add(st);
				}
			}
			return nodes;
		} catch (BPMException e) {
			e.printStackTrace();
		}

		return null;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// ------------------------ 下面是一些工具方法 --------------------------
	// /////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 关闭解析上传文件时的外部实体与外部DTD加载。
	 */
	private void disableExternalEntities(SAXReader reader) {
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.warn("设置XML解析器安全选项失败。", e);
		}
	}

	/**
	 * 按当前流程引擎域获取流程模板管理器。
	 * 
	 * @return 返回ProcessDefManager的实例。
	 */
	private ProcessDefManager getProcessDefManager() {
		ProcessDefManager processDefMgr = null;
		try {
			processDefMgr = WAPIFactory.getProcessDefManager(this.getDomain());

		} catch (BPMException e) {
			logger.error("获取流程模板管理器失败，流程引擎ID：" + this.getDomain(), e);
			throw new IllegalStateException("获取流程模板管理器失败！", e);
		}
		return processDefMgr;
	}

	/**
	 * 将某个类别下所有流程添加到xml中
	 * 
	 * @param rootNode
	 * @param processDef
	 * @param user
	 * @param type
	 * @throws BPMException
	 */
	private void addTypeProcessToXML(Element rootNode,
			ProcessDefManager processDef, String user, String type)
			throws BPMException {
	    // Uses the list only for IDs, then loads each full development template by ID and appends
	    // its XML to rootNode. The fixed arguments 0 and 0 are passed as given.
	    List list = processDef.getAllProcessInDev(user,type,0,0);
		for (int i = 0; i < list.size(); i++) {
			ProcessInfo theProcess = (ProcessInfo) list.get(i);
			if (theProcess != null)
				processDef.getProcessInDev(user, theProcess
						.getProcessId()).toXML(rootNode);
		}
    }

	/**
	 * 将某个类别及其所有子类别下的流程添加到xml中
	 * 
	 * @param rootNode
	 * @param processDef
	 * @param user
	 * @param type
	 * @throws BPMException
	 */
	private void addTypeChildProcessToXML(Element rootNode,
			ProcessDefManager processDef, String user, String type)
			throws BPMException {
		// Works depth first: a type's own templates come first, then each child type's whole
		// subtree in list order. For a type A with children B and C, the output order is A, then B
		// and its subtree, then C and its subtree.
		addTypeProcessToXML(rootNode, processDef, user, type);

		// 获取子类型树
		List childtype = processDef.getTypeTree().getChildList(type);
		for (int i = 0; i < childtype.size(); i++) {
			ObjectType objectType = (ObjectType) childtype.get(i);
			addTypeChildProcessToXML(rootNode, processDef, user, objectType
					.getType());
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// ------------------------ getters & setters --------------------------
	// /////////////////////////////////////////////////////////////////////////////////////////
	public String getDomain() {
		// The engine's default domain is cached into the field on first use. Later calls, and
		// every manager lookup, then reuse it unless setDomain changes it.
		if (StringUtils.isEmpty(domain)) {
			domain = EngineFactory.getEngineDomain();
		}
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public List getProcessList() {
		return processList;
	}

	public void setProcessList(List processList) {
		this.processList = processList;
	}

	public String getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getProcessIndex() {
		return processIndex;
	}

	public void setProcessIndex(String processIndex) {
		this.processIndex = processIndex;
	}

	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}

}
