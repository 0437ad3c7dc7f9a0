// Stand-in for the joinwork BPM engine (outside code): the process definitions of an engine domain (JW_PROCESS: one 'dev' row, one 'ready' row, and the 'old' ready versions cases use).
package net.joinwork.bpm.engine.wapi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.util.EngineConfig;
import net.joinwork.bpm.util.ObjectTypeTree;

public class ProcessDefManager {
	private final ProcessEngineImpl engine;

	public ProcessDefManager(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	/** the domain's process types, kept in engine.config (EngineConfig.save) */
	public ObjectTypeTree getTypeTree() {
		return EngineConfig.getConfig(engine.getDomain()).processTypeTree;
	}

	/** Fails with code PROCESS_EXITE when a definition in development has the id. */
	public void addProcessInDev(BPMProcess process) {
		if (getProcessInDev(null, process.getId()) != null)
			throw new BPMException("PROCESS_EXITE", "流程模板已存在：" + process.getId());
		store(process, "dev");
	}

	/** Stores the definition as the domain's one of that stage. */
	public void store(final BPMProcess p, final String stage) {
		engine.db(c -> Db.exec(c, "insert into JW_PROCESS (ID, ENGINEDOMAIN, PROCESSID, NAME, PROCESSTYPE, STAGE, UPDATEDATE, XML)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?)", Db.nextId(c), engine.getDomain(), p.getId(), p.getName(), p.getType(), stage,
				new Date(), p.toXML()));
	}

	public void deleteProcessInDev(String userId, final String processId) {
		engine.db(c -> Db.exec(c, "delete from JW_PROCESS where ENGINEDOMAIN = ? and PROCESSID = ? and STAGE = 'dev'",
				engine.getDomain(), processId));
	}

	/** The executable version stays as an earlier one when cases use it. */
	public void deleteProcessInReady(String userId, final String processId) {
		engine.db(c -> {
			for (Object[] r : Db.rows(c, "select ID from JW_PROCESS where ENGINEDOMAIN = ? and PROCESSID = ? and STAGE = 'ready'",
					engine.getDomain(), processId))
				retire(c, Db.toInt(r[0]));
			return null;
		});
	}

	private void retire(java.sql.Connection c, int index) throws Exception {
		if (Db.row(c, "select ID from JW_CASE where PROCESSINDEX = ?", index) != null)
			Db.exec(c, "update JW_PROCESS set STAGE = 'old' where ID = ?", index);
		else
			Db.exec(c, "delete from JW_PROCESS where ID = ?", index);
	}

	/** ProcessInfo of the definitions in development, of the type when one is given. */
	public List getAllProcessInDev(String userId, String processType, int begin, int end) {
		return list("dev", processType, begin, end);
	}

	/** ProcessInfo of the executable definitions, of the type when one is given. */
	public List getAllProcessInReady(String userId, String processType, int begin, int end) {
		return list("ready", processType, begin, end);
	}

	private List<ProcessInfo> list(final String stage, final String processType, int begin, int end) {
		List<ProcessInfo> list = new ArrayList<ProcessInfo>();
		final Db.Where w = new Db.Where().add("ENGINEDOMAIN = ?", engine.getDomain()).add("STAGE = ?", stage).add("PROCESSTYPE = ?",
				processType);
		for (Object[] r : engine.db(c -> Db.rows(c, "select ID, XML, UPDATEDATE from JW_PROCESS" + w.sql + " order by PROCESSID",
				w.args.toArray())))
			list.add(new ProcessInfo("dev".equals(stage) ? BPMProcess.parse((String) r[1], 0) : engine.getProcess(Db.toInt(r[0])),
					(Date) r[2]));
		return Db.page(list, begin, end);
	}

	public ProcessObject getProcessInDev(String userId, final String processId) {
		Object[] r = engine.db(c -> Db.row(c, "select XML from JW_PROCESS where ENGINEDOMAIN = ? and PROCESSID = ? and STAGE = 'dev'",
				engine.getDomain(), processId));
		return r == null ? null : BPMProcess.parse((String) r[0], 0);
	}

	/** The executable version (a BPMProcess), or null. */
	public ProcessObject getProcessInReady(String userId, final String processId) {
		Object[] r = engine.db(c -> Db.row(c, "select ID from JW_PROCESS where ENGINEDOMAIN = ? and PROCESSID = ? and STAGE = 'ready'",
				engine.getDomain(), processId));
		return r == null ? null : engine.getProcess(Db.toInt(r[0]));
	}

	/**
	 * Makes the definition in development the executable version; an executable version already there is kept for
	 * its cases when replaced, and the call refused (code PROCESS_EXITE) when not.
	 */
	public void setProcessInDevReady(String userId, final String processId, final boolean replace) {
		final BPMProcess dev = (BPMProcess) getProcessInDev(userId, processId);
		if (dev == null)
			throw new BPMException("没有开发中的流程模板：" + processId);
		engine.db(c -> {
			Object[] r = Db.row(c, "select ID from JW_PROCESS where ENGINEDOMAIN = ? and PROCESSID = ? and STAGE = 'ready'",
					engine.getDomain(), processId);
			if (r != null && !replace)
				throw new BPMException("PROCESS_EXITE", "可执行的流程模板已存在：" + processId);
			if (r != null)
				retire(c, Db.toInt(r[0]));
			store(dev, "ready");
			return null;
		});
	}

	/** ProcessInfo of the executable definitions (of the type when one is given) that have a start status. */
	public List getHumenStartProcess(String userId, String processType) {
		List<ProcessInfo> list = new ArrayList<ProcessInfo>();
		for (Object o : getAllProcessInReady(userId, processType, 0, 0))
			if (!((ProcessInfo) o).getStartStatusList().isEmpty())
				list.add((ProcessInfo) o);
		return list;
	}

	/** A copy of the form fields of the node (null: the start status) of the executable version. */
	public FormDatas getStartFormDatas(String processId, String nodeId) {
		return node(processId, nodeId).getStartFormdatas().cloneObject();
	}

	public FormDatas getReturnFormDatas(String processId, String nodeId) {
		return node(processId, nodeId).getReturnFormdatas().cloneObject();
	}

	private BPMAbstractNode node(String processId, String nodeId) {
		BPMProcess p = (BPMProcess) getProcessInReady(null, processId);
		BPMAbstractNode n = p == null ? null : Db.blank(nodeId) ? p.getStart() : p.getNode(nodeId);
		if (n == null)
			throw new BPMException("可执行的流程模板 " + processId + " 中没有节点：" + nodeId);
		return n;
	}
}
