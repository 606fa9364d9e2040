package com.renrelor.thread;

/**
 * A job for a pool whose queue orders by priority: a higher priority runs first.
 */
public abstract class ThreadTask implements Runnable, Comparable<ThreadTask> {
    private final int priority;

    public ThreadTask(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(ThreadTask other) {
        return Integer.compare(other.priority, priority);
    }
}
