/*
 * Runs submitted Runnables on an executor, creating a single-thread executor on first use when
 * none was passed in. With that default, tasks run one at a time in submission order. Both methods
 * are synchronized so that the lazy creation happens only once.
 */
package com.dradera.mobile.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetDispatcher {
	private ExecutorService executorService;
    public NetDispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public NetDispatcher() {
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
