package com.callaria.mq.client;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Stands in for the message bus client's topic publisher (see FailoverConnection): publishes on the named topic
 * through its own session, opened when the connection connects.
 */
public class FailoverTopicPublisher implements FailoverConnection.Part {
	private final FailoverConnection connection;
	private final String topicName;
	private int deliveryMode = DeliveryMode.PERSISTENT;
	private TopicSession session;
	private TopicPublisher publisher;

	public FailoverTopicPublisher(FailoverConnection connection, String topicName) throws JMSException {
		this.connection = connection;
		this.topicName = topicName;
		connection.add(this);
	}

	public synchronized void open(TopicConnection opened) throws JMSException {
		session = opened.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		publisher = session.createPublisher(session.createTopic(topicName));
		publisher.setDeliveryMode(deliveryMode);
	}

	public synchronized void setDeliveryMode(int deliveryMode) throws JMSException {
		this.deliveryMode = deliveryMode;
		if (publisher != null)
			publisher.setDeliveryMode(deliveryMode);
	}

	/** the session that makes the messages to publish; null until the connection connects */
	public synchronized TopicSession getSession() {
		return session;
	}

	public synchronized void publish(Message message) throws JMSException {
		publisher.publish(message);
	}

	public synchronized void close() throws JMSException {
		if (session != null)
			session.close();
		session = null;
		publisher = null;
		connection.remove(this);
	}
}
