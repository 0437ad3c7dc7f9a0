/*
 * Struts2 console action for message definitions (MessageMeta with their data entries) and for the
 * runtime message and consumer queues. doDataProcess fills messageList according to act, pages the
 * two queue lists in memory, and leaves the plain definition list unpaged. The detail, edit and
 * data-entry methods load a MessageMeta plus the basic data type list and return "messageDetail".
 * Every change to a stored definition is saved by removing it from MessageMetaManager and adding
 * the changed object back. XML upload adds a definition only when its ID is unused, and download
 * writes one definition's toXML output.
 */
package com.callaria.coss.workflow.console.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import net.joinwork.bpm.definition.dataobject.DataTypeManager;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.message.MessageDataMeta;
import net.joinwork.bpm.engine.message.MessageMeta;
import net.joinwork.bpm.engine.message.MessageMetaManager;
import net.joinwork.bpm.engine.message.MessageQueueManager;
import net.joinwork.bpm.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * 消息管理。
 */
public class MessageMgrAction extends CommonAction {
	private static final long serialVersionUID = 4134064520777819649L;
	private static transient Log logger = LogFactory.getLog(MessageMgrAction.class);

	/**
	 * Selects which list doDataProcess loads. Any value other than the three handled ones leaves
	 * messageList untouched and skips paging.
	 */
	private String act = "listMessage";
	private String messageId;
	private String metaDataId;
	private int messageType = 0;
	/**
	 * ID a definition had before editing in updateMessage; in the data-entry methods it is the ID
	 * of the message that owns the entry.
	 */
	private String oldId;
	private List messageList;
	private MessageMeta messageMeta;
	private List dataTypeList;
	private MessageDataMeta dataMeta;
	/**
	 * Only the exact string "true" turns the data entry into an array; anything else, including
	 * "TRUE", gives false.
	 */
	private String isArrayStr = "false";
	private File upload;

	@Override
	protected void doDataProcess() {
		// The definition list is returned whole, because the paging block below only applies to
		// the two queue lists.
		if ("listMessage".equals(act)) {
			messageList = MessageMetaManager.getManager().getMessageMetaList();
		} else if ("listMessageQueue".equals(act)) {
			try {
				// At most 1000 records are fetched from offset 0 and paged below. On BPMException
				// messageList keeps its previous value, normally null, so paging is skipped.
				messageList = this.getMessageQueueManager().getMessageList(messageId, startDateTime, endDateTime, 0, 1000);
			} catch (BPMException e) {
				logger.error("获取消息队列失败。", e);
			}
		} else if ("listMessageConsumer".equals(act)) {
			try {
				messageList = this.getMessageQueueManager().getConsumerList(messageId, messageType, null, null,
						startDateTime, endDateTime, 0, 1000);
			} catch (BPMException e) {
				logger.error("获取消息处理队列失败。", e);
			}
		}

		// 对队列结果做分页截取
		if (("listMessageQueue".equals(act) || "listMessageConsumer".equals(act)) && messageList != null) {
			// totalRecords is the fetched count, capped at 1000. Example: 25 records, pageSize 10,
			// curPage 2 gives startRecord min(20,25)=20, and since 30>25, len=5, so
			// subList(20,25); curPage 3 clamps startRecord to 25 and yields an empty page.
			totalRecords = messageList.size();
			int len = pageSize;
			int startRecord = Math.min(page.getCurPage() * pageSize, totalRecords);
			if (startRecord + pageSize > totalRecords)
				len = totalRecords - startRecord;
			// The page is a subList view over the fetched list.
			messageList = messageList.subList(startRecord, startRecord + len);
		}
	}

	/**
	 * 到达增加信息的地方，主要是跳转，初始化一些类型数据，表示准备添加消息。
	 */
	public String addMessage() {
		messageMeta = new MessageMeta();
		// Placeholder ID for a definition that is not yet stored.
		messageMeta.setId("new_message");
		dataTypeList = getDataTypeManager().getBasicTypeList();
		return "messageDetail";
	}

	/**
	 * 到达修改消息的地方，主要包括展示和跳转。
	 */
	public String modifyMessage() {
		messageMeta = MessageMetaManager.getManager().getMessageMetaById(messageId);
		// The detail page needs the basic data types as choices for data entries, so every method
		// returning "messageDetail" reloads this list.
		dataTypeList = getDataTypeManager().getBasicTypeList();
		return "messageDetail";
	}

	/**
	 * 将消息定义以XML文件的形式输出下载。
	 */
	public void download() {
		String filename = null;
		ServletActionContext.getResponse().setContentType("text/plain;charset=UTF-8");
		filename = messageId + ".xml";
		// If no definition has this ID, message is null and toXML throws a NullPointerException,
		// which the catch below only logs.
		MessageMeta message = MessageMetaManager.getManager().findMessageMeta(messageId);
		try {
			// The file name is the message ID plus ".xml", although the content type above is
			// text/plain.
			ServletActionContext.getResponse().setHeader("Content-disposition", "attachment; filename=" + filename); // 指定下载的文件名
			PrintWriter out = ServletActionContext.getResponse().getWriter();
			out.println(message.toXML());

		} catch (Exception e) {
			logger.error("下载消息定义失败，" + e.getMessage(), e);
		}
	}

	/**
	 * 上传消息定义文件。
	 */
	public String upload() {
		if (upload != null) {
			try {
				InputStream in = new FileInputStream(upload);
				Document doc;
				try {
					// Non-validating reader; the three features below keep it from loading
					// external entities or an external DTD.
					SAXReader reader = new SAXReader(false);
					// 不解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					doc = reader.read(in);
				} finally {
					// The stream is closed whether or not parsing succeeds.
					in.close();
				}
				MessageMeta message = new MessageMeta();
				// The parsed document is turned back into an XML string because MessageMeta reads
				// itself from a string.
				message.fromXML(StringUtil.asXML(doc));
				MessageMetaManager manager = MessageMetaManager.getManager();
				// An existing definition with the same ID is left unchanged and the upload is
				// rejected.
				if (manager.findMessageMeta(message.getId()) == null) {
					manager.addMessageMeta(message);
					this.setResultMessage("上传消息定义成功。");
				} else {
					logger.error("上传消息定义失败，已经存在同样ID的消息。");
					this.setResultMessage("上传消息定义失败，已经存在同样ID的消息。");
				}
			} catch (DocumentException e) {
				logger.error("文件格式不正确！", e);
				this.setResultMessage("上传消息定义失败。");
			} catch (FileNotFoundException e) {
				logger.error("要上传的文件不存在", e);
				this.setResultMessage("上传消息定义失败。");
			} catch (Exception e) {
				logger.error(e);
				this.setResultMessage("上传消息定义失败。");
			}
		}
		// Returns "fileUpload" even when no file was sent, in which case no result message is set.
		return "fileUpload";
	}

	/**
	 * 根据页面传来的原消息ID、新消息ID和描述保存消息定义，
	 * 内部根据command判断是添加还是更新。如果中间没有任何错误，
	 * 则将command置为close。
	 */
	public String updateMessage() {
		// oldid is the ID before editing, while id and desc come from the messageMeta bound from
		// the form. If command is neither "add" nor "update", nothing is saved.
		String oldid = oldId;
		String id = messageMeta.getId();
		String desc = messageMeta.getDesc();

		MessageMetaManager manager = MessageMetaManager.getManager();
		if ("add".equalsIgnoreCase(command)) {//添加消息
			// The ID must be free. The type list is reloaded before the early return so that the
			// page can still render.
			if (manager.getMessageMetaById(id) != null) {
				logger.error("增加消息失败，消息ID【" + id + "】已经被使用。");
				this.setResultMessage("增加消息失败，原因：消息ID【" + id + "】已经被使用。");
				dataTypeList = getDataTypeManager().getBasicTypeList();
				return "messageDetail";
			}
			try {
				messageMeta.setCreateDate(new Date());
				messageMeta.setUpdateDate(new Date());
				manager.addMessageMeta(messageMeta);
				// "close" is set only after a successful save; on failure command keeps its value
				// and the result message carries the reason.
				command = "close";
			} catch (BPMException e) {
				logger.error("消息定义保存失败", e);
				this.setResultMessage("消息定义保存失败，原因：" + e.getMessage());
			}
		} else if ("update".equalsIgnoreCase(command)) {//更新消息
			// Renaming onto an ID that is already used is rejected. The stored original is
			// reloaded by oldid and keeps only the user's new description.
			if (!id.equals(oldid) && manager.getMessageMetaById(id) != null) {
				logger.error("增加消息失败，消息ID【" + id + "】已经被使用。");
				this.setResultMessage("增加消息失败，原因：消息ID【" + id + "】已经被使用。");
				messageMeta = manager.getMessageMetaById(oldid);
				messageMeta.setDesc(desc);
				dataTypeList = getDataTypeManager().getBasicTypeList();
				return "messageDetail";
			}
			// Editing the stored object keeps its data entries and creation date; only the ID,
			// description and update date change.
			messageMeta = manager.getMessageMetaById(oldid);//从页面获取原始的ID，然后删除原来的数据
			String oldDesc = messageMeta.getDesc();
			try {
				// A failed removal is logged at debug level only, and the add below is still
				// attempted.
				manager.removeMessageMeta(oldid);
			} catch (BPMException e) {
				logger.debug("删除旧的消息定义失败，原因：", e);
			}
			messageMeta.setDesc(desc);
			messageMeta.setId(id);
			messageMeta.setUpdateDate(new Date());
			try {
				manager.addMessageMeta(messageMeta);
				command = "close";
			} catch (BPMException e) {
				logger.error("消息定义修改失败", e);
				this.setResultMessage("消息定义修改，原因:" + e.getMessage());
				// If the add fails, the old ID and description are restored and the definition is
				// added again so that it is not lost.
				messageMeta.setId(oldid);
				messageMeta.setDesc(oldDesc);
				try {
					manager.addMessageMeta(messageMeta);
				} catch (BPMException e2) {
					logger.error("恢复原消息定义失败", e2);
				}
			}
		}
		dataTypeList = getDataTypeManager().getBasicTypeList();
		return "messageDetail";
	}

	/**
	 * 删除数据，这个地方注意和删除消息是不一样的。
	 */
	public String deleteData() {
		if (oldId != null) {
			MessageMetaManager manager = MessageMetaManager.getManager();
			// The entry is removed in memory, then the definition is removed and re-added to store
			// the change. If removeMessageMeta throws, the add is not attempted.
			messageMeta = MessageMetaManager.getManager().findMessageMeta(oldId);
			messageMeta.removeData(metaDataId);
			try {
				manager.removeMessageMeta(oldId);
				manager.addMessageMeta(messageMeta);
				this.setResultMessage("删除数据定义成功！");
			} catch (BPMException e) {
				logger.error("删除数据定义失败，原因：" + e.getMessage(), e);
				this.setResultMessage("删除数据定义失败，原因：" + e.getMessage());
			}
		}
		dataTypeList = getDataTypeManager().getBasicTypeList();
		return "messageDetail";
	}

	/**
	 * 更新数据，这个是更新消息的数据，更新和增加还不一样。
	 */
	public String updateData() {
		String id = oldId;
		// metaDataId is the entry's current ID and dataMeta carries the new values, so an entry
		// can be renamed.
		String oldDataId = metaDataId;
		String dataId = dataMeta.getId();
		String dataName = dataMeta.getName();
		String type = dataMeta.getType();
		boolean isArray = "true".equals(isArrayStr);

		if (id != null) {
			MessageMetaManager manager = MessageMetaManager.getManager();
			messageMeta = manager.findMessageMeta(id);
			MessageDataMeta meta = messageMeta.getData(oldDataId);
			meta.setId(dataId);
			meta.setName(dataName);
			meta.setType(type);
			meta.setArray(isArray);
			try {
				// The same remove-then-add save as in deleteData, applied after editing the entry
				// in place.
				manager.removeMessageMeta(id);
				manager.addMessageMeta(messageMeta);
				this.setResultMessage("更新数据定义成功！");
			} catch (BPMException e) {
				logger.error("更新数据定义失败，" + e.getMessage(), e);
				this.setResultMessage("更新数据定义失败，" + e.getMessage());
			}
		}
		dataTypeList = getDataTypeManager().getBasicTypeList();
		return "messageDetail";
	}

	/**
	 * 新建数据，ID已被使用时不添加。
	 */
	public String newData() {
		String id = oldId;
		String dataId = dataMeta.getId();
		String dataName = dataMeta.getName();
		String type = dataMeta.getType();
		boolean isArray = "true".equals(isArrayStr);

		if (id != null) {
			MessageMetaManager manager = MessageMetaManager.getManager();
			messageMeta = manager.findMessageMeta(id);
			// Adding an entry whose ID the message already has is refused, and the stored
			// definition is not touched.
			if (messageMeta.getData(dataId) != null) {
				logger.error("添加数据定义失，ID（" + dataId + "）已经被使用。");
				this.setResultMessage("添加数据定义失，ID（" + dataId + "）已经被使用。");
			} else {
				messageMeta.addData(dataId, dataName, type, isArray);
				try {
					manager.removeMessageMeta(id);
					manager.addMessageMeta(messageMeta);
					this.setResultMessage("添加数据定义成功！");
				} catch (BPMException e) {
					logger.error("添加数据定义失败，" + e.getMessage(), e);
					this.setResultMessage("添加数据定义失败，" + e.getMessage());
				}
			}
		}
		dataTypeList = getDataTypeManager().getBasicTypeList();
		return "messageDetail";
	}

	/**
	 * Takes a comma-separated ID list such as "a,b,c". It stops at the first failed removal and
	 * returns false; definitions removed before that stay removed. A null or empty argument
	 * returns false.
	 */
	public boolean deleteMessage(String messageIds) {
		if(messageIds == null || "".equals(messageIds))
			return false;
		String[] ids = messageIds.split(",");
		MessageMetaManager manager = MessageMetaManager.getManager();
		for(String messageId : ids) {
			try {
				manager.removeMessageMeta(messageId);
			} catch (BPMException e) {
				logger.error("删除消息定义（ID:" + messageId + "）失败。", e);
				return false;
			}
		}
		logger.debug("删除消息定义成功。");
		return true;
	}

	public void cancelMessage(String messageId) {
		try {
			// The ID must be numeric. parseInt throws NumberFormatException otherwise, and it is
			// not caught here.
			getMessageQueueManager().cancelMessage(Integer.parseInt(messageId));
		} catch (BPMException e) {
			logger.error("取消消息队列中的消息失败。（ID:" + messageId + "）", e);
		}
	}

	public void cancelConsumer(String messageId) {
		try {
			// Same as cancelMessage, but for an entry in the consumer queue.
			getMessageQueueManager().cancelConsumer(Integer.parseInt(messageId));
		} catch (BPMException e) {
			logger.error("取消消息处理队列中的消息。（ID:" + messageId + "）", e);
		}
	}

	private MessageQueueManager getMessageQueueManager() {
		// Turns the checked BPMException into an unchecked IllegalStateException, which the catch
		// (BPMException) blocks in this class do not intercept.
		MessageQueueManager messagequeuemanager = null;
		try {
			messagequeuemanager = MessageQueueManager.getMessageManager();
		} catch (BPMException e) {
			throw new IllegalStateException("获取消息队列管理器失败。", e);
		}
		return messagequeuemanager;
	}

	/**
	 * 直接获取数据类型的管理器。
	 */
	private DataTypeManager getDataTypeManager() {
		// Same wrapping as getMessageQueueManager, so a failure here propagates out of every
		// method that reloads dataTypeList.
		DataTypeManager dataTypeManager = null;
		try {
			dataTypeManager = DataTypeManager.getManager();
		} catch (BPMException e) {
			throw new IllegalStateException("获取数据类型管理器失败。", e);
		}
		return dataTypeManager;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public List getMessageList() {
		return messageList;
	}

	public void setMessageList(List messageList) {
		this.messageList = messageList;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public List getDataTypeList() {
		return dataTypeList;
	}

	public void setDataTypeList(List dataTypeList) {
		this.dataTypeList = dataTypeList;
	}

	public MessageMeta getMessageMeta() {
		// Creates an empty MessageMeta on first access, so nested form properties such as its ID
		// and description always have an object to be set on.
		if (messageMeta == null)
			messageMeta = new MessageMeta();
		return messageMeta;
	}

	public void setMessageMeta(MessageMeta messageMeta) {
		this.messageMeta = messageMeta;
	}

	public MessageDataMeta getDataMeta() {
		// Lazily creates an empty MessageDataMeta for the same reason as getMessageMeta.
		if(dataMeta == null)
			dataMeta = new MessageDataMeta();
		return dataMeta;
	}

	public void setDataMeta(MessageDataMeta dataMeta) {
		this.dataMeta = dataMeta;
	}

	public String getOldId() {
		return oldId;
	}

	public void setOldId(String oldId) {
		this.oldId = oldId;
	}

	public String getMetaDataId() {
		return metaDataId;
	}

	public void setMetaDataId(String metaDataId) {
		this.metaDataId = metaDataId;
	}

	public String getIsArrayStr() {
		return isArrayStr;
	}

	public void setIsArrayStr(String isArrayStr) {
		this.isArrayStr = isArrayStr;
	}

	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}
}
