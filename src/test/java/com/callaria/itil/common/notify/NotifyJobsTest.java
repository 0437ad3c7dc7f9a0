/*
 * Checks e-mail notices through the started web app: the manual notice action, the init and
 * connect pages of a submitted incident ticket, and a notice raised through NotifyUtil with a
 * template. All of these are read back from the notify service bean's getSent list, which every
 * test shares, so reads filter by recipient. The last test loads the notify facade in a fresh
 * class loader to see the effect of the itil.notify.sendable system property. start must run
 * first: it starts the app, fetches the beans and makes sure the CAROL user row exists.
 */
package com.callaria.itil.common.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.notify.support.LocalNotifyService;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.module.notify.NotifyService;
import com.callaria.module.notify.NotifyServiceImpl;
import com.callaria.module.notify.impl.email.EmailMessage;
import com.callaria.test.WebApp;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The notices through the web app: the manual e-mail of a ticket and the ticket logic's
 * notices from conf/notifyConfig.xml and their templates, which reach the notify stand-in.
 */
public class NotifyJobsTest {
	/**
	 * The id of the user that the form ticket is allocated to and that the template notice
	 * addresses.
	 */
	private static final String CAROL = "c0ffee00-0000-4000-8000-00000000ca01";
	/**
	 * Cast to the implementation so that getSent can be read. Its list keeps what every test sent,
	 * so each test filters by address rather than counting the whole list.
	 */
	private static NotifyServiceImpl notifyServer;
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		notifyServer = (NotifyServiceImpl) AppContextMgr.getAppContext().getBean("notifyService");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// The row is inserted only when absent, so repeated runs against the same database reuse
		// it.
		if (db.queryForObject("select count(*) from acm_user where id = ?", Integer.class, CAROL) == 0)
			db.update("insert into acm_user (id, account, name, email, status) values (?, 'carol', '卡罗尔', 'carol@mail.example', 0)", CAROL);
	}

	/** the e-mails the notify server holds for an address */
	private static List<EmailMessage> mailsTo(String address) {
		// Keeps each recorded message whose target's recipients include the address, and casts it
		// to an e-mail.
		List<EmailMessage> mails = new ArrayList<EmailMessage>();
		for (NotifyServiceImpl.Sent sent : notifyServer.getSent())
			if (Arrays.asList(sent.target.getRecipients()).contains(address))
				mails.add((EmailMessage) sent.message);
		return mails;
	}

	@Test
	public void aManualNoticeReachesEachAddresseeWithTheTicketsContent() throws Exception {
		WebApp.signIn("admin", "admin");
		WebApp.Response page = WebApp.post("/itsm/notify/notify.action", "command", "send", "ticketId", "T-42", "ticketType", "incident",
				"email.to", "ann@mail.example,bob@mail.example", "email.cc", "", "email.subject", "打印机故障", "email.msg", "请尽快处理");
		assertEquals(200, page.status);
		assertTrue(page.body, page.body.contains("邮件已发送"));
		EmailMessage mail = mailsTo("ann@mail.example").get(0);
		// The first mail found for each addressee is equal, so one message goes to both rather
		// than one message per address.
		assertEquals(mail, mailsTo("bob@mail.example").get(0));
		assertEquals("打印机故障", mail.getSubject());
		// The HTML body starts with the message, two line breaks and a paragraph, while the text
		// body joins the message and the following sentence with nothing between them.
		assertTrue(mail.getHtml(), mail.getHtml().startsWith("请尽快处理<br><br><p>系统管理员于"));
		// The mail links to the ticket with anonymity=true.
		assertTrue(mail.getHtml().contains("T-42?anonymity=true\">查看工单</a>"));
		assertTrue(mail.getText(), mail.getText().startsWith("请尽快处理系统管理员于"));
	}

	/** a notice the notify server refuses (no addressee) is not reported as sent */
	@Test
	public void aNoticeWithoutAnAddresseeIsNotReportedAsSent() throws Exception {
		WebApp.signIn("admin", "admin");
		// With an empty "to", the page still answers 200 but shows the failure paragraph instead
		// of the sent text.
		WebApp.Response page = WebApp.post("/itsm/notify/notify.action", "command", "send", "ticketId", "T-43", "ticketType", "incident",
				"email.to", "", "email.cc", "", "email.subject", "打印机故障", "email.msg", "请尽快处理");
		assertEquals(200, page.status);
		assertFalse(page.body, page.body.contains("邮件已发送"));
		assertTrue(page.body, page.body.contains("<p class=\"error\">邮件发送失败！</p>"));
	}

	/** init fills the notice of a form ticket of the incident module from its task and its other participants; connect loads them alone */
	@Test
	public void initFillsTheNoticeOfATicketFromItsTaskAndItsParticipants() throws Exception {
		WebApp.signIn("admin", "admin");
		// Submits a new incident form allocated to CAROL, which creates a process and its first
		// work item.
		assertEquals(200, WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "incident",
				"task.processName", "incident", "task.transition", "submit", "processObject.allocated", CAROL, "incident.title", "邮件网关故障",
				"incident.priority", "2", "incident.recordTime", "2024-05-06 09:10:00").status);
		// Finds the process object through its incident business object by title. Spring's
		// queryForMap returns a case-insensitive map, so the keys read below match whatever case
		// the database uses.
		Map<String, Object> ticket = db.queryForMap("select o.id, o.processid from dynabiz_process_object o, dynabiz_bizobject b,"
				+ " dynabiz_bizobj_incident i where b.processobjid = o.id and b.bizobjid = i.id and i.title = '邮件网关故障'");
		// Expects exactly one work item of the case in state 3, 7 or 8; queryForObject fails on
		// none or several.
		String task = db.queryForObject("select id from JW_WORKITEM where caseid = ? and state in (3, 7, 8)", String.class, ticket.get("PROCESSID"));
		String query = "&ticketType=incident&ticketId=" + ticket.get("ID") + "&processId=" + ticket.get("PROCESSID");

		// init fills in the task id, a subject built from the ticket title, and "to" with the
		// allocated handler's address, not the signed-in sender's.
		String page = WebApp.get("/itsm/notify/notify.action?command=init" + query).body;
		assertTrue(page, page.contains("name=\"taskId\" value=\"" + task + "\""));
		assertTrue(page, page.contains("name=\"email.subject\" value=\"[工单通知]邮件网关故障\""));
		assertTrue("the task's handler, not the sender", page.contains("name=\"email.to\" value=\"carol@mail.example\""));
		// connect gives the same task id but leaves "to" empty.
		page = WebApp.get("/itsm/notify/notify.action?command=connect" + query).body;
		assertTrue(page, page.contains("name=\"taskId\" value=\"" + task + "\"") && page.contains("name=\"email.to\" value=\"\""));
	}

	@Test
	public void aNoticeOfTheTicketLogicIsRenderedFromItsTemplateAndSentOncePerAddressee() throws Exception {
		// A null ticket, with a target whose only non-empty list is the "creator" one holding
		// CAROL, and a condition check that passes everything.
		NotifyUtil.getInstance().notify(null, new NotifyTarget() {
			public String getModule() {
				return "incident";
			}

			public String getInform() {
				return "end";
			}

			public List<String> getTargets(String type) {
				return "creator".equals(type) ? Collections.singletonList(CAROL) : Collections.<String> emptyList();
			}

			public boolean needNotify(String condition) {
				return true;
			}

			public String getActionUrl() {
				return "http://localhost/itsm/incident/view.action?id=T-7";
			}

			public Map<String, Object> getExtParam() {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("title", "机房断电");
				return param;
			}
		});
		// Polls up to 50 times, 100 ms apart (about 5 s), because the mail is recorded after
		// notify returns.
		for (int i = 0; i < 50 && mailsTo("carol@mail.example").isEmpty(); i++)
			Thread.sleep(100);
		List<EmailMessage> mails = mailsTo("carol@mail.example");
		// Exactly one mail for the address.
		assertEquals(1, mails.size());
		assertEquals("机房断电", mails.get(0).getSubject());
		assertTrue(mails.get(0).getHtml(), mails.get(0).getHtml().startsWith("<p>事件管理：工单“机房断电”已于"));
		assertTrue(mails.get(0).getHtml().contains("<a href=\"http://localhost/itsm/incident/view.action?id=T-7\">"));
	}

	@Test
	public void itilNotifySendableOffSendsNone() throws Exception {
		// With the property unset, one message is sent; with "off", none.
		assertEquals(1, sentByAFreshFacade(null));
		assertEquals(0, sentByAFreshFacade("off"));
	}

	/**
	 * the messages that a NotifyFacadeImpl loaded afresh (it reads itil.notify.sendable once, when
	 * loaded) hands to a notify stand-in of its own
	 */
	@SuppressWarnings("rawtypes")
	private static int sentByAFreshFacade(String sendable) throws Exception {
		List<URL> path = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			path.add(new File(entry).toURI().toURL());
		// The loader reads the whole class path but has the system loader's parent as its parent.
		// The classes loaded from it therefore get fresh static state, including the facade's read
		// of the property, which the class-level comment says happens once.
		URLClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
		// Must be set before the facade class is loaded through this loader; the finally block
		// clears it either way.
		if (sendable != null)
			System.setProperty("itil.notify.sendable", sendable);
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		// Switched for the call and put back in finally.
		Thread.currentThread().setContextClassLoader(loader);
		try {
			Object server = loader.loadClass(NotifyServiceImpl.class.getName()).newInstance();
			Class<?> local = loader.loadClass(LocalNotifyService.class.getName());
			// Installs a fresh service object into the LocalNotifyService singleton of the fresh
			// loader, so only this call's messages land in it.
			local.getMethod("setNotifyService", loader.loadClass(NotifyService.class.getName())).invoke(local.getMethod("getInstance").invoke(null), server);
			Object user = loader.loadClass(UserBean.class.getName()).newInstance();
			// The e-mail is set on the bean's inner user.
			Object inner = user.getClass().getMethod("getInnerUser").invoke(user);
			inner.getClass().getMethod("setEmail", String.class).invoke(inner, "dan@mail.example");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("_module", "事件管理");
			params.put("_path", "");
			Class<?> notifyContext = loader.loadClass(NotifyContext.class.getName());
			Class<?> facade = loader.loadClass(NotifyFacadeImpl.class.getName());
			// Calls notify(ticket null, "incident_end", [user], context of the two params, 1)
			// reflectively, because the classes differ from the test's own.
			facade.getMethod("notify", loader.loadClass(Ticket.class.getName()), String.class, List.class, notifyContext, int.class).invoke(
					facade.newInstance(), null, "incident_end", Arrays.asList(user), notifyContext.getConstructor(Map.class).newInstance(params), 1);
			List sent = null;
			// Polls up to 20 times, 100 ms apart. When nothing is sent, the full 2 s passes and
			// the size returned is 0.
			for (int i = 0; i < 20 && (sent == null || sent.isEmpty()); i++) {
				Thread.sleep(100);
				sent = (List) server.getClass().getMethod("getSent").invoke(server);
			}
			return sent.size();
		} finally {
			System.clearProperty("itil.notify.sendable");
			Thread.currentThread().setContextClassLoader(context);
			loader.close();
		}
	}
}
