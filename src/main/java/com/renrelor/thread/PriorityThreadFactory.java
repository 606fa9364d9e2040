/*
 * Thread factory for executors whose threads are named "<prefix>-N" and set their own Android
 * thread priority when they start running.
 */
package com.renrelor.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

	private final AtomicInteger threadCounter = new AtomicInteger();
	private final String namePrefix;

	private final int priority;

	public PriorityThreadFactory(String namePrefix, int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// The counter starts at 0, so the prefix "net" yields "net-0", "net-1" and so on.
		return new Thread(runnable, namePrefix + "-"
				+ threadCounter.getAndIncrement()) {

			@Override
			public void run() {
				// Set inside run because setThreadPriority with no thread id targets the calling
				// thread, which here is the new thread itself.
				android.os.Process.setThreadPriority(priority);
				super.run();
			}
		};
	}
}
