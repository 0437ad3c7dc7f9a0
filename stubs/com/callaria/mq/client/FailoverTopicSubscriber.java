package com.callaria.mq.client;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Stands in for the message bus client's topic subscriber (see FailoverConnection): hands each message of the named
 * topic to its listener, from the time the connection connects. The name is the subscribing node's.
 */
public class FailoverTopicSubscriber implements FailoverConnection.Part {
	private final FailoverConnection connection;
	private final String topicName;
	private final String name;
	private MessageListener listener;
	private TopicSession session;
	private TopicSubscriber subscriber;

	public FailoverTopicSubscriber(FailoverConnection connection, String topicName, String name) throws JMSException {
		this.connection = connection;
		this.topicName = topicName;
		this.name = name;
		connection.add(this);
	}

	public synchronized void open(TopicConnection opened) throws JMSException {
		session = opened.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
		subscriber = session.createSubscriber(session.createTopic(topicName));
		subscriber.setMessageListener(listener);
	}

	public synchronized void setMessageListener(MessageListener listener) throws JMSException {
		this.listener = listener;
		if (subscriber != null)
			subscriber.setMessageListener(listener);
	}

	public synchronized void close() throws JMSException {
		if (session != null)
			session.close();
		session = null;
		subscriber = null;
		connection.remove(this);
	}

	public String toString() {
		return name + "@" + topicName;
	}
}
