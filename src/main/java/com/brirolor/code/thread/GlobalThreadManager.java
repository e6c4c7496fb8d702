/*
 * Runs submitted tasks away from the calling thread on one process-wide cached thread pool,
 * reached through the single eagerly created instance.
 */
package com.brirolor.code.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池，任务在子线程执行
 */
public class GlobalThreadManager {
    private static final GlobalThreadManager INSTANCE = new GlobalThreadManager();
    /**
     * The cached pool reuses idle threads and creates new ones without limit, so many long tasks
     * at once mean many threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private GlobalThreadManager() {
    }

    public static GlobalThreadManager getInstance() {
        return INSTANCE;
    }

    public void addRun(Runnable runnable) {
        executor.execute(runnable);
    }
}
