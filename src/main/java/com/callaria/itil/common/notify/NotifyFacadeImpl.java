/*
 * Turns a notify request into a background send. It checks the inputs, adds the ticket's bean
 * properties plus a date and subject to the context parameters, and resolves each target to an
 * email address. It then starts a NotifyThread that renders the named template and sends mail or
 * SMS, and the caller returns without waiting for the send.
 */
package com.callaria.itil.common.notify;

import com.callaria.common.util.LazyMap;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.facade.UserFacade;
import com.callaria.itil.common.notify.support.Email;
import com.callaria.itil.common.notify.support.LocalNotifyService;
import com.callaria.itil.common.notify.support.parser.impl.ParseStringTemplateImpl;
import com.callaria.itil.ticket.bean.Ticket;

import java.sql.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.log4j.Logger;

public class NotifyFacadeImpl implements NotifyFacade {

		private static final long serialVersionUID = 1L;

		private static final transient Logger log = Logger.getLogger(NotifyFacadeImpl.class);

		private static transient boolean forbiddenNotify = false;

		private UserFacade userFacade;

		static {
			// Read once when the class loads: setting the system property itil.notify.sendable to
			// off makes every notify call a no-op for the life of the JVM.
			String configValue = System.getProperty("itil.notify.sendable");
			if (configValue != null) {
				if ("off".equals(configValue))
					forbiddenNotify = true;
			}
		}

		public void setUserFacade(UserFacade userFacade) {
			this.userFacade = userFacade;
		}

		public void notify(Ticket ticket, String templateName, List<?> target,
				NotifyContext context, int notifyType) {

			if (forbiddenNotify)
				return;

			// Sends nothing when ticket and context are both null, when target or template name is
			// null, or when the notify type is 0.
			if (ticket == null && context == null)
				return;
			if (target == null)
				return;
			if (templateName == null)
				return;
			if (notifyType == 0)
				return;

			Map<String, Object> extParam = new LazyMap();
			if (ticket != null)
				extParam.putAll(new BeanMap(ticket));
			// _date and _subject are set after the ticket's properties, so they replace any ticket
			// property of the same name; _subject takes the context's title parameter.
			extParam.put("_date", new Date(System.currentTimeMillis()));
			extParam.put("_subject", context.getParam("title"));
			context.putParams(extParam);

			List<String> targetUserList = new LinkedList<String>();
			for (int i = 0, n = target.size(); i < n; i++) {
				Object o = target.get(i);
				if (o != null) {
					// A String counts as a user id only at exactly 36 characters and is looked up
					// for its email; a 10-character String falls through to the error log and is
					// skipped.
					if (o instanceof String && o.toString().length() == 36) {
						UserBean user = userFacade.getUserById(o.toString());
						targetUserList.add(user.getEmail());
					} else if (o instanceof UserBean) {
						UserBean u = (UserBean) o;
						targetUserList.add(u.getEmail());
					} else {
						log.error("通知目标的数据类型不正确[期望的类型为接口User或者用户唯一标识String]:"
								+ o.getClass().getName());
					}
				}
			}

			// Each call starts its own thread, so sends run concurrently with the caller and with
			// each other.
			new NotifyThread(templateName, targetUserList, context, notifyType)
					.start();
		}

		private static class NotifyThread extends Thread {
			private String templateName;
			private List<String> target;
			private NotifyContext context;
			private int notifyType;

			public NotifyThread(String templateName, List<String> target,
					NotifyContext context, int notifyType) {
				this.templateName = templateName;
				this.target = target;
				this.context = context;
				this.notifyType = notifyType;
			}

			public void run() {
				String message = "";
				// Template names get a folder-style prefix, so welcome becomes email\welcome for
				// mail; a type other than 1 or 2 renders and sends nothing.
				if (notifyType == NotifyFacade.EMAIL_NOTIFY) {
					message = ParseStringTemplateImpl.getParser().parseTemplate(
							context.getParams(), "email\\" + templateName);
					sendEmail(message, target, context);
				} else if (notifyType == NotifyFacade.SMS_NOTIFY) {
					message = ParseStringTemplateImpl.getParser()
							.parseTemplate(context.getParams(),
									"sms\\" + templateName);
					sendSms(message, target, context);
				}
			}

			public void sendEmail(String message, List<String> targets,
					NotifyContext context) {
				String subject = context.getParam("_subject") == null ? "无主题"
						: context.getParam("_subject").toString();
				Email mail = new Email(subject, message, targets.toArray(new String[targets.size()]));
				LocalNotifyService.getInstance().sendEmail(mail);
			}

			public void sendSms(String message, List<String> targets,
					NotifyContext context) {
				LocalNotifyService.getInstance().sendSms(message,
						targets.toArray(new String[targets.size()]));
			}
		}
	}
