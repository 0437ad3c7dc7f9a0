package com.callaria.mq.client;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Stands in for the message bus client's connection (com.callaria.mq.client of the product's message bus, which is not
 * to be had): a JMS topic connection handed on to ActiveMQ. The URL is ActiveMQ's: vm://name serves a broker in this
 * process, failover:(tcp://host:port) reaches another one and connects again when it is lost. The publishers and
 * subscribers made on it open their sessions when it connects; it closes with the last of them.
 */
public class FailoverConnection {
	/** a publisher or subscriber, opened on the JMS connection */
	interface Part {
		void open(TopicConnection connection) throws JMSException;
	}

	private final ActiveMQConnectionFactory factory;
	private final String clientId;
	private final List<Part> parts = new ArrayList<Part>();
	private TopicConnection connection;

	public FailoverConnection(String url, String clientId, String user, String password) {
		factory = new ActiveMQConnectionFactory(empty(user) ? null : user, empty(password) ? null : password, url);
		// an ObjectMessage carries the cache's notifications: the program's own classes and OSCache's
		factory.setTrustAllPackages(true);
		this.clientId = clientId;
	}

	private static boolean empty(String text) {
		return text == null || text.length() == 0;
	}

	synchronized void add(Part part) throws JMSException {
		parts.add(part);
		if (connection != null)
			part.open(connection);
	}

	synchronized void remove(Part part) throws JMSException {
		parts.remove(part);
		if (parts.isEmpty())
			close();
	}

	public synchronized void connect() throws JMSException {
		if (connection != null)
			return;
		TopicConnection opened = factory.createTopicConnection();
		try {
			if (!empty(clientId))
				opened.setClientID(clientId);
			for (Part part : parts)
				part.open(opened);
			opened.start();
		} catch (JMSException e) {
			opened.close();
			throw e;
		}
		connection = opened;
	}

	public synchronized void close() throws JMSException {
		if (connection != null)
			connection.close();
		connection = null;
	}
}
