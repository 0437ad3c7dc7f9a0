// Stand-in for the joinwork BPM engine (outside code): the timer jobs (JW_TIMER), fired when due by a daemon thread polling every 30 seconds.
package net.joinwork.bpm.engine.timer;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.joinwork.bpm.database.Db;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.engine.wapi.WAPIFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimerManager {
	private static final Log log = LogFactory.getLog(TimerManager.class);
	private static final String[] TYPES = { null, "Case", "Process", "Deadline" };
	private static final String COLUMNS = "ID, NAME, JOBTYPE, ENGINEDOMAIN, CASEID, PROCESSID, NODEID, WORKITEMID, FIRETIME, CREATEDATE";
	private static final TimerManager manager = new TimerManager();
	private static Timer daemon;

	public static TimerManager getTimerManager() {
		return manager;
	}

	public static synchronized void start() {
		if (daemon != null)
			return;
		daemon = new Timer("JoinworkTimer", true);
		daemon.schedule(new TimerTask() {
			public void run() {
				try {
					for (Object[] job : Db.run(null, c -> Db.rows(c, "select " + COLUMNS + " from JW_TIMER where FIRETIME <= ? order by FIRETIME",
							new Date())))
						try {
							manager.fire(job);
						} catch (Exception e) {
							log.error("定时任务 " + job[1] + " 执行失败，10分钟后重试。", e);
							Db.run(null, c -> Db.exec(c, "update JW_TIMER set FIRETIME = ? where ID = ?", new Date(
									System.currentTimeMillis() + 600000L), job[0]));
						}
				} catch (Exception e) {
					log.error("读取定时任务失败。", e);
				}
			}
		}, 30000, 30000);
	}

	public static void add(Connection c, String name, String jobType, String domain, int caseId, String processId, String nodeId,
			int workItemId, int minutes) throws Exception {
		Db.exec(c, "insert into JW_TIMER (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Db.nextId(c), name, jobType, domain,
				caseId, processId, nodeId, workItemId, new Date(System.currentTimeMillis() + minutes * 60000L), new Date());
	}

	public static void remove(Connection c, String name) throws Exception {
		Db.exec(c, "delete from JW_TIMER where NAME = ?", name);
	}

	public static void removeForCase(Connection c, int caseId) throws Exception {
		Db.exec(c, "delete from JW_TIMER where CASEID = ?", caseId);
	}

	private void fire(Object[] job) {
		ProcessEngineImpl engine = (ProcessEngineImpl) WAPIFactory.getProcessEngine((String) job[3]);
		engine.db(c -> {
			engine.fireTimer(c, (String) job[2], Db.toInt(job[4]), (String) job[6], Db.toInt(job[7]));
			return Db.exec(c, "delete from JW_TIMER where ID = ?", job[0]);
		});
	}

	/** TimerJob of the type (0 any, 1 Case, 2 Process, 3 Deadline), case (0 any) and process, by fire time. */
	public List getTimerJob(int dataType, int caseId, String processId, String startDate, String endDate, int begin, int end) {
		final Db.Where w = new Db.Where().add("JOBTYPE = ?", dataType > 0 && dataType < TYPES.length ? TYPES[dataType] : null).add(
				"CASEID = ?", caseId).add("PROCESSID = ?", processId).add("FIRETIME >= ?", Db.date(startDate, false)).add("FIRETIME <= ?",
				Db.date(endDate, true));
		List<TimerJob> list = new ArrayList<TimerJob>();
		for (Object[] r : Db.run(null, c -> Db.rows(c, "select " + COLUMNS + " from JW_TIMER" + w.sql + " order by FIRETIME", w.args
				.toArray()))) {
			TimerJob j = new TimerJob();
			j.name = (String) r[1];
			j.jobType = (String) r[2];
			j.caseId = Db.toInt(r[4]);
			j.processId = (String) r[5];
			j.nodeId = (String) r[6];
			j.workItemId = Db.toInt(r[7]);
			j.fireTime = (Date) r[8];
			j.createDate = (Date) r[9];
			list.add(j);
		}
		return Db.page(list, begin, end);
	}

	/** Fires the job now; false when there is no such job. */
	public boolean fireTimeJob(String name, String jobType) {
		Object[] job = Db.run(null, c -> Db.row(c, "select " + COLUMNS + " from JW_TIMER where NAME = ? and JOBTYPE = ?", name, jobType));
		if (job == null)
			return false;
		fire(job);
		return true;
	}

	public boolean removeTimeJob(String name, String jobType) {
		if (name == null)
			throw new BPMException("没有指定定时任务。");
		return Db.run(null, c -> Db.exec(c, "delete from JW_TIMER where NAME = ? and JOBTYPE = ?", name, jobType)) > 0;
	}
}
