package com.callaria.module.notify;

/**
 * Stands in for the notify server's client interface (the notify server, which sends e-mail and
 * SMS, is a separate program that is not to be had): a message sent on a channel ("email",
 * "sms") to its addressees. NotifyServiceImpl answers in this process.
 */
public interface NotifyService {
	NotifyResult send(String channel, Message message, Target target);
}
