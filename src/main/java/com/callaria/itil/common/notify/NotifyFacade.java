package com.callaria.itil.common.notify;

import com.callaria.itil.ticket.bean.Ticket;

import java.io.Serializable;
import java.util.List;

/**
 * 通知外观接口
 */
public interface NotifyFacade extends Serializable {

	/**
	 * 邮件类型
	 */
	public static final int EMAIL_NOTIFY = 1;

	/**
	 * 短信类型
	 */
	public static final int SMS_NOTIFY = 2;

	/**
	 * 发送通知
	 * 
	 * @param ticket
	 *            多方通用通知的参数，工单实例
	 * @param templateName
	 *            模板名称
	 * @param target
	 *            发送人. 接收发送人集合，元素可为UserBean对象或用户唯一标识String。
	 * @param context 通知的参数
	 * @param notifyType
	 *            发送类型
	 */
	void notify(Ticket ticket, String templateName, List<?> target,NotifyContext context, int notifyType);
}
