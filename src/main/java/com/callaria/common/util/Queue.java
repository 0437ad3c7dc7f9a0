/*
 * Wraps a LinkedList, adding at the tail and taking from the head. No method is synchronized, so
 * an instance shared between threads needs outside locking.
 */
package com.callaria.common.util;

import java.util.LinkedList;

/**
 * 先进先出队列，队列为空时dequeue和firstObject返回null。
 */
public class Queue {
	private final LinkedList<Object> items = new LinkedList<Object>();

	public void enqueue(Object o) {
		items.addLast(o);
	}

	public Object dequeue() {
		return items.pollFirst();
	}

	public Object firstObject() {
		return items.peekFirst();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
