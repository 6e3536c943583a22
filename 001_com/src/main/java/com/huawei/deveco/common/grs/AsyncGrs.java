package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.grs.net.NetClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks addresses up in the background: a lookup whose country is not cached yet gives null, and
 * the address is there for the calls after the answer came.
 */
class AsyncGrs extends AbstractGrs {
    private final ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "grs-async");
        thread.setDaemon(true);
        return thread;
    });

    AsyncGrs(String cachePath, NetClient netClient) {
        super(cachePath, netClient);
    }

    @Override
    protected void refreshGrsCache(String serviceName, String key, String countryCode) {
        getGrsBeanFuture(serviceName, key, countryCode);
    }

    @Override
    protected ExecutorService getExecutorService() {
        return executorService;
    }
}
