// Stand-in for the joinwork BPM engine (outside code): the message definitions (JW_MESSAGEMETA).
package net.joinwork.bpm.engine.message;

import java.util.ArrayList;
import java.util.List;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.engine.exception.BPMException;

public class MessageMetaManager {
	private static final MessageMetaManager manager = new MessageMetaManager();

	public static MessageMetaManager getManager() {
		return manager;
	}

	public List<MessageMeta> getMessageMetaList() {
		List<MessageMeta> list = new ArrayList<MessageMeta>();
		for (Object[] r : Db.run(null, c -> Db.rows(c, "select XML from JW_MESSAGEMETA order by ID"))) {
			MessageMeta m = new MessageMeta();
			m.fromXML((String) r[0]);
			list.add(m);
		}
		return list;
	}

	/** A fresh copy of the stored definition, or null. */
	public MessageMeta getMessageMetaById(String id) {
		Object[] r = Db.run(null, c -> Db.row(c, "select XML from JW_MESSAGEMETA where ID = ?", id));
		if (r == null)
			return null;
		MessageMeta m = new MessageMeta();
		m.fromXML((String) r[0]);
		return m;
	}

	public MessageMeta findMessageMeta(String id) {
		return getMessageMetaById(id);
	}

	public void addMessageMeta(MessageMeta meta) {
		if (Db.blank(meta.getId()))
			throw new BPMException("消息定义缺少 ID。");
		if (getMessageMetaById(meta.getId()) != null)
			throw new BPMException("消息定义已存在：" + meta.getId());
		Db.run(null, c -> Db.exec(c, "insert into JW_MESSAGEMETA (ID, XML) values (?, ?)", meta.getId(), meta.toXML()));
	}

	public void removeMessageMeta(String id) {
		if (Db.run(null, c -> Db.exec(c, "delete from JW_MESSAGEMETA where ID = ?", id)) == 0)
			throw new BPMException("消息定义不存在：" + id);
	}
}
