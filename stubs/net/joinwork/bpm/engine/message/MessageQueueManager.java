// Stand-in for the joinwork BPM engine (outside code): the message queue: messages posted by send activities, matched first come first served with cases waiting at receive activities.
package net.joinwork.bpm.engine.message;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.engine.wapi.WAPIFactory;

public class MessageQueueManager {
	private static final String COLUMNS = "ID, MESSAGEID, CASEID, NODEID, STATE, CREATEDATE, DONEDATE";
	private static final MessageQueueManager manager = new MessageQueueManager();

	public static MessageQueueManager getMessageManager() {
		return manager;
	}

	/** Posted messages (MessageRecord) of the message id (all when none). */
	public List getMessageList(String messageId, String startDate, String endDate, int begin, int end) {
		return list(new Db.Where().add("KIND = ?", "M").add("MESSAGEID = ?", messageId), startDate, endDate, begin, end);
	}

	/** Waiting cases (MessageRecord) of the message id, in the state (0 any), of the process, at the node. */
	public List getConsumerList(String messageId, int state, String processId, String nodeId, String startDate, String endDate,
			int begin, int end) {
		return list(new Db.Where().add("KIND = ?", "C").add("MESSAGEID = ?", messageId).add("STATE = ?", state).add(
				"CASEID in (select ID from JW_CASE where PROCESSID = ?)", processId).add("NODEID = ?", nodeId), startDate, endDate,
				begin, end);
	}

	private List<MessageRecord> list(final Db.Where w, String startDate, String endDate, int begin, int end) {
		w.add("CREATEDATE >= ?", Db.date(startDate, false)).add("CREATEDATE <= ?", Db.date(endDate, true));
		List<MessageRecord> list = new ArrayList<MessageRecord>();
		for (Object[] r : Db.run(null, c -> Db.rows(c, "select " + COLUMNS + " from JW_MESSAGE" + w.sql + " order by ID", w.args.toArray()))) {
			MessageRecord m = new MessageRecord();
			m.id = Db.toInt(r[0]);
			m.messageId = (String) r[1];
			m.caseId = Db.toInt(r[2]);
			m.nodeId = (String) r[3];
			m.state = Db.toInt(r[4]);
			m.createDate = (Date) r[5];
			m.doneDate = (Date) r[6];
			list.add(m);
		}
		return Db.page(list, begin, end);
	}

	public void cancelMessage(int id) {
		cancel(id, "M");
	}

	/** The case stays at its receive activity. */
	public void cancelConsumer(int id) {
		cancel(id, "C");
	}

	private void cancel(int id, String kind) {
		if (Db.run(null, c -> Db.exec(c, "update JW_MESSAGE set STATE = 3, DONEDATE = ? where ID = ? and KIND = ? and STATE = 1",
				new Date(), id, kind)) == 0)
			throw new BPMException("队列中没有等待的" + ("M".equals(kind) ? "消息" : "消息处理") + "：" + id);
	}

	/** Posts the message with the case variables its definition names, and hands it to the first waiting case. */
	public static void post(Connection c, String messageId, String domain, BPMCase from, String nodeId) throws Exception {
		MessageMeta meta = MessageMetaManager.getManager().getMessageMetaById(messageId);
		if (meta == null)
			throw new BPMException("消息没有定义：" + messageId);
		Map<String, Object> data = new HashMap<String, Object>();
		for (MessageDataMeta d : meta.getDatas())
			data.put(d.getId(), from.getDataMap().get(d.getId()));
		int id = insert(c, "M", messageId, domain, from.getId(), nodeId, 1);
		Db.writeData(c, "message", id, data);
		Object[] waiting = Db.row(c, "select ID, ENGINEDOMAIN, CASEID, NODEID from JW_MESSAGE where KIND = 'C' and MESSAGEID = ? and STATE = 1"
				+ " order by ID", messageId);
		if (waiting != null) {
			Db.exec(c, "update JW_MESSAGE set STATE = 2, DONEDATE = ? where ID in (?, ?)", new Date(), id, waiting[0]);
			((ProcessEngineImpl) WAPIFactory.getProcessEngine((String) waiting[1])).receive(c, Db.toInt(waiting[2]), (String) waiting[3],
					Db.readData(c, "message", id));
		}
	}

	/** Takes the oldest waiting message for the case, giving its data, or records the case as waiting and gives null. */
	public static Map<String, Object> listen(Connection c, String messageId, String domain, BPMCase cs, String nodeId) throws Exception {
		Object[] m = Db.row(c, "select ID from JW_MESSAGE where KIND = 'M' and MESSAGEID = ? and STATE = 1 order by ID", messageId);
		int id = insert(c, "C", messageId, domain, cs.getId(), nodeId, m == null ? 1 : 2);
		if (m == null)
			return null;
		Db.exec(c, "update JW_MESSAGE set STATE = 2, DONEDATE = ? where ID in (?, ?)", new Date(), id, m[0]);
		return Db.readData(c, "message", Db.toInt(m[0]));
	}

	public static void cancelForCase(Connection c, int caseId) throws Exception {
		Db.exec(c, "update JW_MESSAGE set STATE = 3, DONEDATE = ? where KIND = 'C' and CASEID = ? and STATE = 1", new Date(), caseId);
	}

	private static int insert(Connection c, String kind, String messageId, String domain, int caseId, String nodeId, int state)
			throws Exception {
		int id = Db.nextId(c);
		Db.exec(c, "insert into JW_MESSAGE (ID, KIND, MESSAGEID, ENGINEDOMAIN, CASEID, NODEID, STATE, CREATEDATE, DONEDATE)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, kind, messageId, domain, caseId, nodeId, state, new Date(),
				state == 1 ? null : new Date());
		return id;
	}
}
