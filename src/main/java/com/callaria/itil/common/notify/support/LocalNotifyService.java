/*
 * Singleton that forwards email and SMS sends to an injected NotifyService and reduces each
 * outcome to a boolean. The service must be supplied through setNotifyService first; until then
 * both send methods log an error and return false. Each send also returns false for a missing or
 * empty recipient list or any exception, and otherwise returns the remote result's success flag.
 */
package com.callaria.itil.common.notify.support;

import com.callaria.common.util.SystemProperties;
import com.callaria.module.notify.Message;
import com.callaria.module.notify.NotifyResult;
import com.callaria.module.notify.NotifyService;
import com.callaria.module.notify.SimpleMessage;
import com.callaria.module.notify.SimpleTarget;
import com.callaria.module.notify.Target;
import com.callaria.module.notify.impl.email.EmailMessage;
import com.callaria.module.notify.impl.email.EmailTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地通知服务,对远程通知服务的封装
 * 
 */
public class LocalNotifyService {
	private static final Logger logger = LoggerFactory
			.getLogger(LocalNotifyService.class);

	private static LocalNotifyService instance = new LocalNotifyService();
	private NotifyService notifyService;

	private LocalNotifyService() {
	}

	public static LocalNotifyService getInstance() {
		return instance;
	}

	/**
	 * 发送邮件
	 * 
	 * @param email
	 * @return
	 */
	public boolean sendEmail(Email email) {
		if (notifyService == null) { // 没有配置远程通知服务
			logger.error("发送邮件通知失败，获取远程通知服务[NotifyService]失败。");
			// Logs the configured server settings at debug level so they can be checked when no
			// service is present.
			logger.debug("通知模块服务配置信息如下所示，IP：{}，端口：{}，上下文：{}",
					SystemProperties.getString("notify.server.ip"),
					SystemProperties.getString("notify.server.port"),
					SystemProperties.getString("notify.server.context"));
			return false;
		}
		if (email == null || email.getTos() == null || email.getTos().length == 0)
			return false;
		try {
			// Cc and reply-to lists are set only when non-empty; the mail goes out on the "email"
			// channel with both HTML and plain-text bodies.
			EmailTarget target = new EmailTarget(email.getTos());
			if (email.getCcs() != null && email.getCcs().length > 0)
				target.setCcRecipients(email.getCcs());
			if (email.getReplies() != null && email.getReplies().length > 0)
				target.setReplyRecipients(email.getReplies());
			Message message = new EmailMessage(email.getSubject(),
					email.getHtmlMessage(), email.getTextMessage());
			NotifyResult result = notifyService.send("email", message, target);
			return result.isSuccess();
		} catch (Exception e) {
			logger.debug("发送邮件失败", e);
			logger.error("发送邮件失败：{}", e.getMessage());
			return false;
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param message
	 * @param tos
	 * @return
	 */
	public boolean sendSms(String message, String[] tos) {
		if (notifyService == null) { // 没有配置远程通知服务
			logger.error("发送短信通知失败，获取远程通知服务[NotifyService]失败。");
			return false;
		}
		if (tos == null || tos.length == 0)
			return false;
		try {
			Target target = new SimpleTarget(tos);
			// SMS is sent on the "sms" channel with the message text passed as given.
			NotifyResult result = notifyService.send("sms",
					new SimpleMessage(message), target);
			return result.isSuccess();
		} catch (Exception e) {
			logger.debug("发送短信失败", e);
			logger.error("发送短信失败：{}", e.getMessage());
			return false;
		}
	}

	public void setNotifyService(NotifyService notifyService) {
		this.notifyService = notifyService;
	}

}
