/*
 * Exercises ExecutionQueue's queue for the current thread. prepareQueueStatus opens a queue, or
 * joins the open one for the same key, and enqueue adds Executors to it, or runs them at once when
 * no queue is open. Emitting the outermost status runs the queued work in order, clear discards
 * it, and emitInBackground hands it to another thread.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExecutionQueueTest {
	/**
	 * JUnit creates a new instance for each test, so each test starts with an empty list. The
	 * copy-on-write list can be written safely by the background thread.
	 */
	private final List<String> done = new CopyOnWriteArrayList<String>();

	/**
	 * Names starting with "fail" throw before anything is recorded, so a failed step never shows
	 * up in done.
	 */
	private ExecutionQueue.Executor step(final String name) {
		return new ExecutionQueue.Executor() {
			public void execute() {
				if (name.startsWith("fail"))
					throw new IllegalStateException(name);
				done.add(name);
			}
		};
	}

	@Test
	public void queuedWorkRunsInOrderWhenTheOutermostQueueIsEmitted() {
		ExecutionQueue.QueueStatus outer = ExecutionQueue.prepareQueueStatus("save@1");
		ExecutionQueue.enqueue(step("a"));
		// the same call intercepted again joins the queue; its emit runs nothing yet
		ExecutionQueue.QueueStatus again = ExecutionQueue.prepareQueueStatus("save@1");
		ExecutionQueue.enqueue(step("fail"));
		ExecutionQueue.enqueue(step("b"));
		ExecutionQueue.emit(again);
		assertEquals(0, done.size());
		ExecutionQueue.emit(outer);
		// The failing step is skipped: its exception does not reach emit's caller and does not
		// stop "b".
		assertEquals("[a, b]", done.toString());
		// After the outermost emit, no queue is left bound to the thread.
		assertNull(ExecutionQueue.currentQueueStatus());
		// without a queue the work runs at once
		ExecutionQueue.enqueue(step("c"));
		assertEquals("[a, b, c]", done.toString());
	}

	@Test
	public void clearedWorkNeverRunsAndBackgroundWorkRunsInOrderOnAnotherThread() throws Exception {
		ExecutionQueue.QueueStatus failed = ExecutionQueue.prepareQueueStatus("end@2");
		ExecutionQueue.enqueue(step("dropped"));
		// The "dropped" step is discarded; its absence from the [x, y] list checked later proves
		// it never ran.
		ExecutionQueue.clear(failed);

		final CountDownLatch finished = new CountDownLatch(1);
		final Thread[] runner = new Thread[1];
		ExecutionQueue.QueueStatus deleting = ExecutionQueue.prepareQueueStatus("delete@3");
		ExecutionQueue.enqueue(step("x"));
		ExecutionQueue.enqueue(step("y"));
		ExecutionQueue.enqueue(new ExecutionQueue.Executor() {
			public void execute() {
				runner[0] = Thread.currentThread();
				finished.countDown();
			}
		});
		// The queue, including the latch step, is handed to another thread, so the latch step
		// records a thread other than the test's.
		ExecutionQueue.emitInBackground(ExecutionQueue.currentQueueStatus());
		ExecutionQueue.emit(deleting);
		// Waits at most 10 s for the background steps to reach the latch.
		finished.await(10, TimeUnit.SECONDS);
		assertEquals("[x, y]", done.toString());
		assertNotSame(Thread.currentThread(), runner[0]);
	}
}
