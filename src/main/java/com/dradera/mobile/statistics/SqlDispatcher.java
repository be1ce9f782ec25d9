/*
 * Runs submitted Runnables on an executor, creating a single-thread executor on first use when
 * none was supplied. With that default, tasks execute sequentially in submission order.
 * Synchronized methods keep the lazy creation from running twice.
 */
package com.dradera.mobile.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SqlDispatcher {
	private ExecutorService executorService;
    public SqlDispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public SqlDispatcher() {
    }
    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }
    
    public synchronized void enqueue(Runnable runnable) {
        executorService().execute(runnable);
    }

}
