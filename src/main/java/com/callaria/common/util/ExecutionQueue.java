/*
 * Keeps a stack of QueueStatus objects per thread in a ThreadLocal, newest first.
 * prepareQueueStatus pushes a status or reuses one; enqueue appends to the head entry; emit,
 * emitInBackground and clear all go through take. take lowers the depth and, only at zero, removes
 * the status and hands back its work. Each prepareQueueStatus must be matched by one emit or clear
 * on the same thread, or the status stays on that thread's stack.
 */
package com.callaria.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 线程内的延后执行队列：prepareQueueStatus开启一个队列后，本线程enqueue的工作暂存其中，
 * 到emit(或emitInBackground)时按入队顺序执行，clear则丢弃。队列可以嵌套，enqueue进入最近开启的队列；
 * 用同一key再次开启时加入已有的队列，只有最外层的emit/clear生效。没有开启的队列时enqueue立即执行。
 * 单个工作失败只记录日志(以其toString描述)，不影响其后的工作。
 */
public class ExecutionQueue {
	private static final Log logger = LogFactory.getLog(ExecutionQueue.class);

	private static final ThreadLocal<LinkedList<QueueStatus>> queues = new ThreadLocal<LinkedList<QueueStatus>>() {
		@Override
		protected LinkedList<QueueStatus> initialValue() {
			return new LinkedList<QueueStatus>();
		}
	};

	public interface Executor {
		void execute();
	}

	public static class QueueStatus {
		private final String key;
		private final List<Executor> executors = new ArrayList<Executor>();
		/**
		 * Counts the prepareQueueStatus calls that share this status and still await emit or
		 * clear; it starts at 1 for the call that created it.
		 */
		private int depth = 1;

		QueueStatus(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return key;
		}
	}

	public static QueueStatus prepareQueueStatus(String key) {
		LinkedList<QueueStatus> stack = queues.get();
		// The whole stack is searched, not only its head: after opening a and then b, reopening a
		// raises a's depth to 2 while enqueue keeps going to b.
		for (QueueStatus status : stack) {
			if (status.key.equals(key)) {
				status.depth++;
				return status;
			}
		}
		QueueStatus status = new QueueStatus(key);
		stack.addFirst(status);
		return status;
	}

	/** 本线程最近开启的队列，没有时返回null */
	public static QueueStatus currentQueueStatus() {
		return queues.get().peekFirst();
	}

	public static void enqueue(Executor executor) {
		QueueStatus status = currentQueueStatus();
		if (status == null)
			run(executor);
		else
			status.executors.add(executor);
	}

	public static void emit(QueueStatus status) {
		// take removes the status before any work runs, so work that enqueues more lands in the
		// enclosing queue, or runs at once if there is none.
		for (Executor executor : take(status))
			run(executor);
	}

	/** 在新线程中按顺序执行队列中的工作 */
	public static void emitInBackground(final QueueStatus status) {
		final List<Executor> executors = take(status);
		if (executors.isEmpty())
			return;
		// The thread is named after the key through QueueStatus.toString, and it runs the copied
		// list, which no later enqueue can reach.
		new Thread("ExecutionQueue-" + status) {
			@Override
			public void run() {
				for (Executor executor : executors)
					ExecutionQueue.run(executor);
			}
		}.start();
	}

	public static void clear(QueueStatus status) {
		take(status);
	}

	/** 结束status(最外层时)并取出它的工作 */
	private static List<Executor> take(QueueStatus status) {
		// When a status is opened twice, the first call lowers depth from 2 to 1 and returns
		// nothing; the second lowers it to 0 and releases the work.
		if (status == null || --status.depth > 0)
			return Collections.emptyList();
		queues.get().remove(status);
		// The list is copied before the status's own list is cleared, so the returned work
		// survives and the status holds none afterwards.
		List<Executor> executors = new ArrayList<Executor>(status.executors);
		status.executors.clear();
		return executors;
	}

	private static void run(Executor executor) {
		try {
			executor.execute();
		} catch (Throwable t) {
			logger.error("执行队列中的工作失败：" + executor, t);
		}
	}
}
