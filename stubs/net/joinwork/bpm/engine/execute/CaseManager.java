// Stand-in for the joinwork BPM engine (outside code): loads and stores the cases of an engine domain (JW_CASE).
package net.joinwork.bpm.engine.execute;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.definition.BPMProcess;

public class CaseManager {
	/** a finished or cancelled case */
	public static class HistoryCase extends BPMCase implements HistoryCaseRunDAO {
		HistoryCase(ProcessEngineImpl engine) {
			super(engine);
		}
	}

	private final ProcessEngineImpl engine;

	CaseManager(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	/** A running or suspended case, or null. */
	public BPMCase getCase(final int caseId) {
		BPMCase c = engine.db(con -> load(con, caseId));
		return c instanceof HistoryCase ? null : c;
	}

	/** A finished or cancelled case, or null. */
	public BPMCase getHistoryCase(final int caseId) {
		BPMCase c = engine.db(con -> load(con, caseId));
		return c instanceof HistoryCase ? c : null;
	}

	BPMCase load(Connection con, int caseId) throws Exception {
		Object[] r = Db.row(con, "select ID, PROCESSID, PROCESSNAME, PROCESSTYPE, PROCESSINDEX, STATE, STARTUSER, STARTDATE, ENDDATE,"
				+ " READYNODES from JW_CASE where ID = ? and ENGINEDOMAIN = ?", caseId, engine.getDomain());
		if (r == null)
			return null;
		int state = Db.toInt(r[5]);
		BPMCase c = state == BPMCase.FINISHED || state == BPMCase.CANCELLED ? new HistoryCase(engine) : new BPMCase(engine);
		c.id = Db.toInt(r[0]);
		c.processId = (String) r[1];
		c.processName = (String) r[2];
		c.processType = (String) r[3];
		c.processIndex = Db.toInt(r[4]);
		c.state = state;
		c.startUser = (String) r[6];
		c.startDate = (Date) r[7];
		c.endDate = (Date) r[8];
		if (r[9] != null)
			c.readyNodes.addAll(Arrays.asList(((String) r[9]).split(";")));
		c.dataMap.putAll(Db.readData(con, "case", c.id));
		return c;
	}

	BPMCase create(Connection con, BPMProcess p, String user, java.util.Map<?, ?> datas) throws Exception {
		BPMCase c = new BPMCase(engine);
		c.id = Db.nextId(con);
		c.processId = p.getId();
		c.processName = p.getName();
		c.processType = p.getType();
		c.processIndex = p.getIndex();
		c.state = BPMCase.RUNNING;
		c.startUser = user;
		c.startDate = new Date();
		if (datas != null)
			for (java.util.Map.Entry<?, ?> e : datas.entrySet())
				c.dataMap.put(String.valueOf(e.getKey()), e.getValue());
		Db.exec(con, "insert into JW_CASE (ID, ENGINEDOMAIN, PROCESSID, PROCESSINDEX, PROCESSNAME, PROCESSTYPE, STATE, STARTUSER,"
				+ " STARTDATE) values (?, ?, ?, ?, ?, ?, ?, ?, ?)", c.id, engine.getDomain(), c.processId, c.processIndex,
				c.processName, c.processType, c.state, user, c.startDate);
		return c;
	}

	void save(Connection con, BPMCase c) throws Exception {
		StringBuilder ready = new StringBuilder();
		for (String n : c.readyNodes)
			ready.append(ready.length() > 0 ? ";" : "").append(n);
		Db.exec(con, "update JW_CASE set PROCESSID = ?, PROCESSINDEX = ?, PROCESSNAME = ?, PROCESSTYPE = ?, STATE = ?, ENDDATE = ?,"
				+ " READYNODES = ? where ID = ?", c.processId, c.processIndex, c.processName, c.processType, c.state, c.endDate,
				ready.length() == 0 ? null : ready.toString(), c.id);
		Db.writeData(con, "case", c.id, c.dataMap);
	}
}
