/*
 * Reacts to OH SDK events on the application message bus by stopping or starting watch services,
 * and stops them as the IDE closes. appStarted subscribes five listeners. A general SDK change
 * stops and then restarts every service in ShellCommandsUtils' start map. An ETS or JS install
 * starts the matching services, and an uninstall stops them on a pooled thread while the listener
 * waits. Each path filters start-map keys in getServiceStartMap and passes each key to
 * processServiceMap, which picks stored or freshly built settings and calls RunShellUtils.
 */
package com.huawei.deveco.panda.watch;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkEtsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkJsUninstallListener;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.messages.MessageBusConnection;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stops and restarts the watch services when OH SDKs change, and stops them when the IDE closes.
 */
public class WatchApplicationListener implements AppLifecycleListener {
    private static final Logger LOG = Logger.getInstance(WatchApplicationListener.class);

    /**
     * Seconds an uninstall task may run before dealWithFutureTask cancels it; it is also the
     * timeout of the final get there.
     */
    private static final long TIMEOUT_SECOND = 5L;

    /**
     * Runs only the uninstall tasks; the cached pool creates threads as they are needed.
     */
    private ExecutorService threadExecutor;

    public WatchApplicationListener() {
        threadExecutor = Executors.newCachedThreadPool();
    }

    /**
     * OH SDK变化后自动服务停止和启动
     */
    @Override
    public void appStarted() {
        AppLifecycleListener.super.appStarted();
        // The connection is made on the application bus, so the listeners below receive SDK events
        // for the whole IDE rather than for one project.
        MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect();

        messageBusSubscribe(connection);
    }

    private void messageBusSubscribe(MessageBusConnection connection) {
        connection.subscribe(OhSdkChangeListener.TOPIC, new OhSdkChangeListener() {
            @Override
            public void actionPerformed(Context context) {
                terminateAndRestartService();
            }
        });

        connection.subscribe(OhSdkEtsInstallListener.TOPIC, new OhSdkEtsInstallListener() {
            @Override
            public void actionPerformed(Context context) {
                LOG.info("ets sdk install start");
                // Only an Integer apiVersion selects services; a missing or differently typed
                // value makes this listener do nothing and log no warning.
                Object apiVersion = context.getParams().getOrDefault("apiVersion", null);
                if (apiVersion instanceof Integer) {
                    // With isEts true and isExec true, this only starts the services whose key
                    // names this API, ETS and a true flag; nothing is stopped first.
                    terminateAndRestartService((Integer)apiVersion, true, true);
                }
                LOG.info("ets sdk install end");
            }
        });

        connection.subscribe(OhSdkJsInstallListener.TOPIC, new OhSdkJsInstallListener() {
            @Override
            public void actionPerformed(Context context) {
                LOG.info("js sdk install start");
                Object apiVersion = context.getParams().getOrDefault("apiVersion", null);
                if (apiVersion instanceof Integer) {
                    // Same as the ETS case but with isEts false, so only JS keys for this API
                    // match.
                    terminateAndRestartService((Integer)apiVersion, false, true);
                } else {
                    LOG.info("api is not Integer");
                }
                LOG.info("js sdk install end");
            }
        });

        sdkUninstallSubscribe(connection);
    }

    private void sdkUninstallSubscribe(MessageBusConnection connection) {
        connection.subscribe(OhSdkEtsUninstallListener.TOPIC, new OhSdkEtsUninstallListener() {
            @Override
            public void actionPerformed(Context context) {
                // Unlike install, the uninstall work is submitted to the pool, and this listener
                // thread then blocks in dealWithFutureTask until the work ends or is cancelled.
                Future<?> future = threadExecutor.submit(() -> {
                    LOG.info("ets sdk uninstall start");
                    Object apiVersion = context.getParams().getOrDefault("apiVersion", null);
                    if (apiVersion instanceof Integer) {
                        // With isExec false, this stops the matching ETS services using their
                        // entries in the stored service map.
                        terminateAndRestartService((Integer)apiVersion, true, false);
                    }
                    LOG.info("ets sdk uninstall end");
                });
                dealWithFutureTask(future);
            }
        });

        connection.subscribe(OhSdkJsUninstallListener.TOPIC, new OhSdkJsUninstallListener() {
            @Override
            public void actionPerformed(Context context) {
                Future<?> future = threadExecutor.submit(() -> {
                    LOG.info("js sdk uninstall start");
                    Object apiVersion = context.getParams().getOrDefault("apiVersion", null);
                    if (apiVersion instanceof Integer) {
                        terminateAndRestartService((Integer)apiVersion, false, false);
                    }
                    LOG.info("js sdk uninstall end");
                });
                dealWithFutureTask(future);
            }
        });
    }

    @Override
    public void appWillBeClosed(boolean isRestart) {
        // Every key in the start map is stopped, whatever its Boolean value and whether isRestart
        // is set; a key with no stored settings is skipped.
        ShellCommandsUtils.getInstance().getServiceStartMap().forEach((key,value) -> {
            WatchApiAndPath sdkInfo = ShellCommandsUtils.getInstance().getServiceMap().get(key);
            if (sdkInfo == null) {
                return;
            }
            ExpressionTransform.executeTransformationOnPoolThread(() -> {
                LOG.info(String.format(Locale.ENGLISH, "%s stop watch service at %s", "ark watch:",
                    sdkInfo.getIndex()));
                RunShellUtils.getInstance().executeShellCommandAsync(false, sdkInfo,
                    key, ShellCommandsUtils.getInstance());
            });
        });
    }

    /**
     * Stops all services in the start map, then starts them again; all stop calls are issued on
     * this thread before any start is handed to ExpressionTransform.
     */
    private void terminateAndRestartService() {
        terminateAndRestartService(false);
        terminateAndRestartService(true);
    }

    private void terminateAndRestartService(boolean isExec) {
        // Passing a null api and isEts makes getServiceStartMap return the whole start map without
        // filtering.
        terminateAndRestartService(null, null, isExec);
    }

    private void terminateAndRestartService(Integer api, Boolean isEts, Boolean isExec) {
        Map<String, Boolean> serviceStartMap = getServiceStartMap(api, isEts);
        serviceStartMap.forEach((key,value) -> {
            // The map's values are not read here; only the keys choose which services to act on.
            processServiceMap(key, isExec);
        });
    }

    private void processServiceMap(String key, Boolean isExec) {
        // Starting builds the settings through getChangeWatchApiAndPath with a new
        // OhIdeaSdkInfoHandler, while stopping reuses the entry already in the service map.
        if (isExec) {
            ExpressionTransform.executeTransformationOnPoolThread(() -> {
                WatchApiAndPath sdkInfo = ShellCommandsUtils.getInstance().getChangeWatchApiAndPath(key,
                    new OhIdeaSdkInfoHandler());
                // When no settings come back for this key, no service is started and nothing is
                // logged.
                if (sdkInfo == null) {
                    return;
                }
                LOG.info(String.format(Locale.ENGLISH, "%s start watch service at %s", "ark watch:",
                    sdkInfo.getIndex()));
                RunShellUtils.getInstance().executeShellCommandAsync(true, sdkInfo, key,
                    ShellCommandsUtils.getInstance());
            });
        } else {
            WatchApiAndPath sdkInfo = ShellCommandsUtils.getInstance().getServiceMap().get(key);
            if (sdkInfo == null) {
                return;
            }
            LOG.info(String.format(Locale.ENGLISH, "%s stop watch service at %s", "ark watch:",
                sdkInfo.getIndex()));
            RunShellUtils.getInstance().executeShellCommandAsync(false, sdkInfo, key,
                ShellCommandsUtils.getInstance());
        }

    }

    private Map<String, Boolean> getServiceStartMap(Integer api, Boolean isEts) {
        Map<String, Boolean> serviceStartMap = new HashMap<>();
        Map<String, Boolean> map = ShellCommandsUtils.getInstance().getServiceStartMap();
        if (api == null || isEts == null) {
            // Returns the map object that ShellCommandsUtils gives, not the empty HashMap created
            // above.
            serviceStartMap = map;
        } else {
            // keys look like <api><ets|js>|<flag>
            for (String key:map.keySet()) {
                // Each key must be decimal digits, then ets or js, then | and a flag; otherwise
                // substring or Integer.valueOf throws and ends the loop. For 12ets|true, indexOf
                // ets is 2 and js is -1, so preIndex is 2 and subIndex is 5, which gives type ets,
                // api 12 and flag true. For 9js|true, preIndex is 1.
                int preIndex = Math.max(key.indexOf("ets"), key.indexOf("js"));
                int subIndex = key.indexOf("|");
                String startmap = key.substring(preIndex, subIndex);
                boolean isStartMap = "ets".equals(startmap);
                if (isEts.equals(isStartMap) && Integer.valueOf(key.substring(0, preIndex)).equals(api)
                    && Boolean.parseBoolean(key.substring(subIndex + 1))) {
                    serviceStartMap.put(key, map.get(key));
                }
            }
        }
        return serviceStartMap;
    }

    private void dealWithFutureTask(Future<?> future) {
        final long startTime = System.currentTimeMillis();
        // Polls every 200 ms instead of blocking on get, so the elapsed time can be logged and the
        // task cancelled when it runs too long.
        while (!future.isDone()) {
            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException exception) {
                LOG.info("InterruptedException occurs at dealWithFutureTask");
                // Restores the interrupt flag and returns without waiting any longer; the task is
                // not cancelled.
                Thread.currentThread().interrupt();
                return;
            }

            long usedTime = System.currentTimeMillis() - startTime;
            LOG.info(String.format(Locale.ROOT, "Task execution takes %d milliseconds.", usedTime));
            // Because of integer division, the cancel happens only once at least 6000 ms have
            // passed: 5999 ms gives 5, which is not above 5, while 6000 ms gives 6. A cancelled
            // future reports done, so the loop then ends.
            if (usedTime / 1000 > TIMEOUT_SECOND) {
                future.cancel(true);
            }
        }
        if (!future.isCancelled()) {
            try {
                // The task is already done here, so get returns at once; it is called so that an
                // exception thrown inside the task surfaces as an ExecutionException, which is
                // only logged.
                future.get(TIMEOUT_SECOND, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | RuntimeException | TimeoutException ignore) {
                LOG.error(String.format(Locale.ENGLISH, "dealWithFutureTask# Error in submit.get(), %s",
                    ignore.getMessage()));
            }
        } else {
            LOG.warn("The service stopped by watch is canceled.");
        }
    }
}
