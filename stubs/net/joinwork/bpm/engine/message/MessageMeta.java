// Stand-in for the joinwork BPM engine (outside code): a message definition; its XML: <message id desc createDate updateDate><data id name type array/>...</message>.
package net.joinwork.bpm.engine.message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class MessageMeta {
	private String id;
	private String desc;
	private Date createDate;
	private Date updateDate;
	private final List<MessageDataMeta> datas = new ArrayList<MessageDataMeta>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/** the data items (MessageDataMeta); a send activity posts these case variables */
	public List<MessageDataMeta> getDatas() {
		return datas;
	}

	public MessageDataMeta getData(String dataId) {
		for (MessageDataMeta d : datas)
			if (d.getId().equals(dataId))
				return d;
		return null;
	}

	public void addData(String dataId, String name, String type, boolean isArray) {
		MessageDataMeta d = new MessageDataMeta();
		d.setId(dataId);
		d.setName(name);
		d.setType(type);
		d.setArray(isArray);
		datas.add(d);
	}

	public void removeData(String dataId) {
		datas.remove(getData(dataId));
	}

	public String toXML() {
		Document doc = DocumentHelper.createDocument();
		Element e = doc.addElement("message");
		e.addAttribute("id", id);
		e.addAttribute("desc", desc);
		if (createDate != null)
			e.addAttribute("createDate", String.valueOf(createDate.getTime()));
		if (updateDate != null)
			e.addAttribute("updateDate", String.valueOf(updateDate.getTime()));
		for (MessageDataMeta d : datas) {
			Element de = e.addElement("data");
			de.addAttribute("id", d.getId());
			de.addAttribute("name", d.getName());
			de.addAttribute("type", d.getType());
			de.addAttribute("array", String.valueOf(d.isArray()));
		}
		return doc.asXML();
	}

	public void fromXML(String xml) {
		try {
			Element e = DocumentHelper.parseText(xml).getRootElement();
			if (!"message".equals(e.getName()) || e.attributeValue("id") == null)
				throw new BPMException("消息定义格式不正确。");
			id = e.attributeValue("id");
			desc = e.attributeValue("desc");
			createDate = e.attributeValue("createDate") == null ? null : new Date(Long.parseLong(e.attributeValue("createDate")));
			updateDate = e.attributeValue("updateDate") == null ? null : new Date(Long.parseLong(e.attributeValue("updateDate")));
			datas.clear();
			for (Object o : e.elements("data"))
				addData(((Element) o).attributeValue("id"), ((Element) o).attributeValue("name"), ((Element) o).attributeValue("type"),
						"true".equals(((Element) o).attributeValue("array")));
		} catch (BPMException e) {
			throw e;
		} catch (Exception e) {
			throw new BPMException("消息定义格式不正确。", e);
		}
	}
}
