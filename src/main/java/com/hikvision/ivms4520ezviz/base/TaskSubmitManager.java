/*
 * Runs submitted Runnables either one at a time on a single worker thread or concurrently on a
 * fixed pool of five threads. Callers reach both through a lazily created shared instance.
 */
package com.hikvision.ivms4520ezviz.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskSubmitManager {
    private static TaskSubmitManager mTaskSubmit = null;
    private final int POOL_SIZE = 5;
    private ExecutorService mExecutorService = null;
    private ExecutorService mMultiExecutorService = null;

    /**
     * The constructor is public, so each direct construction creates two more executors besides
     * the shared instance's.
     */
    public TaskSubmitManager() {
        this.mExecutorService = Executors.newSingleThreadExecutor();
        this.mMultiExecutorService = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public static synchronized TaskSubmitManager getInstance() {
        if (mTaskSubmit == null) {
            mTaskSubmit = new TaskSubmitManager();
        }
        return mTaskSubmit;
    }

    /**
     * Tasks run one at a time, in submission order. A null runnable or a shut-down executor makes
     * the call a silent no-op.
     */
    public synchronized void submit(Runnable runnable) {
        if (!this.mExecutorService.isTerminated() && !this.mExecutorService.isShutdown() && runnable != null) {
            this.mExecutorService.submit(runnable);
        }
    }

    /**
     * Up to five tasks run at once, in no fixed order; null and shut-down cases are dropped the
     * same way.
     */
    public synchronized void multiSubmit(Runnable runnable) {
        if (!this.mMultiExecutorService.isTerminated() && !this.mMultiExecutorService.isShutdown() && runnable != null) {
            this.mMultiExecutorService.submit(runnable);
        }
    }
}
