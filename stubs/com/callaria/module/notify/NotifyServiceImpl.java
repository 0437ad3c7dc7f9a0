package com.callaria.module.notify;

import com.callaria.module.notify.impl.email.EmailMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the notify server (a separate program that is not to be had; it would send e-mail
 * and SMS): it takes a message on the channels "email" (an EmailMessage) and "sms" when it has at
 * least one addressee, and keeps each message it takes with its addressees, in this process, where
 * getSent() lists them. Nothing leaves the machine.
 */
public class NotifyServiceImpl implements NotifyService {

	/** a message taken, on its channel, with its addressees */
	public static class Sent {
		public final String channel;
		public final Message message;
		public final Target target;

		Sent(String channel, Message message, Target target) {
			this.channel = channel;
			this.message = message;
			this.target = target;
		}
	}

	private final List<Sent> sent = new ArrayList<Sent>();

	public synchronized NotifyResult send(String channel, Message message, Target target) {
		if (!"sms".equals(channel) && !("email".equals(channel) && message instanceof EmailMessage))
			return new NotifyResult(false, "no channel " + channel + " for " + message.getClass().getSimpleName());
		boolean addressed = false;
		for (String recipient : target.getRecipients())
			addressed |= recipient != null && recipient.trim().length() > 0;
		if (!addressed)
			return new NotifyResult(false, "no addressee");
		sent.add(new Sent(channel, message, target));
		return new NotifyResult(true, null);
	}

	public synchronized List<Sent> getSent() {
		return new ArrayList<Sent>(sent);
	}
}
