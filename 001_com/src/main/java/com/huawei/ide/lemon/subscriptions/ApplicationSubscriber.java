/*
 * Listens on the IntelliJ application message bus and forwards events as telemetry. The
 * constructor registers one listener for window activation, which reports through the inherited
 * logTheEvent. It also registers seven listeners for custom trace topics, which pass each
 * TraceDataBean's action and detail to TraceUtils.trace under a fixed or bean-supplied first
 * argument. The same constructor schedules the crash-file upload task on a single-thread scheduler
 * and, on Windows or macOS, hands a PipeNameRunnable to a one-thread pool. Both executors are
 * static, so every instance shares them.
 */
package com.huawei.ide.lemon.subscriptions;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.ArkCustomTopic;
import com.huawei.deveco.common.trace.CommonCustomTopic;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.KitCustomTopic;
import com.huawei.deveco.common.trace.PlatformCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.UIKitCustomTopic;
import com.huawei.ide.lemon.task.UploadCrashFileTask;
import com.huawei.ide.lemon.utils.PipeNameRunnable;
import com.huawei.ide.lemon.utils.TraceUtils;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationActivationListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Application Event Subscriber
 */
public class ApplicationSubscriber extends Subscriber {
    private static final Logger LOG = Logger.getInstance(ApplicationSubscriber.class);
    /**
     * Period in minutes between crash-file upload runs; with UPLOAD_DELAY_TIME the first run comes
     * 1 minute after scheduling, then at 61, 121 and so on.
     */
    private static final int SLEEP_INTERVAL_TIME = 60;
    private static final int UPLOAD_DELAY_TIME = 1;
    /**
     * Bound of the pool's work queue: with the one thread busy and 100 tasks waiting, the next
     * execute call is refused by the default rejection handler, which throws
     * RejectedExecutionException.
     */
    private static final int CAPACITY = 100;
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXI_MUM_POOL_SIZE = 1;
    /**
     * Zero keep-alive has no effect while core and maximum size are both 1, because core threads
     * do not time out unless allowCoreThreadTimeOut is set.
     */
    private static final long KEEP_ALIVE_TIME = 0L;
    private static final UploadCrashFileTask UPLOAD_CRASHFILE_TASK = new UploadCrashFileTask();

    /**
     * Shared by all instances and exposed through getThreadPool; its single thread runs submitted
     * tasks one at a time in queue order.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXI_MUM_POOL_SIZE,
        KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(CAPACITY));

    /**
     * Single-thread scheduler shared by all instances; under ScheduledExecutorService rules, a
     * periodic task gets no further runs once one run throws.
     */
    private static ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    public ApplicationSubscriber() {
        super("application");
        LOG.info("Application Subscriber start");
        subscribeOnApplicationMessageBus();
    }

    /**
     * Get thread pool
     *
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    /**
     * obtain scheduled executor
     *
     * @return ScheduledExecutorService
     */
    public static ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    private void subscribeOnApplicationMessageBus() {
        Application application = ApplicationManager.getApplication();
        MessageBus messageBus = application.getMessageBus();
        // The connection has no parent disposable, so its subscriptions last until it is
        // disconnected or the bus is disposed.
        MessageBusConnection messageBusConnection = messageBus.connect();

        messageBusConnection.subscribe(ApplicationActivationListener.TOPIC, new MyApplicationActivationListenerListener());
        // custom situation
        messageBusConnection.subscribe(ArkCustomTopic.topic, new MyArkCustomTopicListener());
        messageBusConnection.subscribe(PlatformCustomTopic.topic, new MyPlatformCustomTopic());
        messageBusConnection.subscribe(UIKitCustomTopic.topic, new MyUIKitCustomTopic());
        messageBusConnection.subscribe(KitCustomTopic.topic, new MyKitCustomTopic());
        messageBusConnection.subscribe(HarmonyCustomTopic.topic, new MyHarmonyCustomTopic());
        messageBusConnection.subscribe(GeneralCustomTopic.topic, new MyGeneralCustomTopic());
        messageBusConnection.subscribe(CommonCustomTopic.topic, new MyCommonCustomTopicListener());

        // Scheduled once per constructed subscriber, so building a second instance adds a second
        // periodic run of the same shared task.
        scheduledExecutor.scheduleAtFixedRate(
            UPLOAD_CRASHFILE_TASK, UPLOAD_DELAY_TIME, SLEEP_INTERVAL_TIME, TimeUnit.MINUTES);
        // PipeNameRunnable starts only on Windows or macOS; on other systems only the upload
        // schedule is set.
        if (SystemInfo.isWindows || SystemInfo.isMac) {
            threadPool.execute(new PipeNameRunnable());
        }
    }

    /**
     * Inner, non-static class, so it can call the enclosing subscriber's logTheEvent.
     */
    private class MyApplicationActivationListenerListener implements ApplicationActivationListener {
        /**
         * Prefix for event keys: an activation reports as
         * ApplicationActivationListenerApplicationActivated, which logTheEvent further prefixes
         * with "application".
         */
        private String rootKey = "ApplicationActivationListener";

        @Override
        public void applicationActivated(@NotNull IdeFrame ideFrame) {
            String key = rootKey + "ApplicationActivated";
            // Empty details, so the event carries nothing beyond its key once logTheEvent wraps it
            // under a "data" field.
            JSONObject details = new JSONObject();
            logTheEvent(key, details);
        }

        @Override
        public void applicationDeactivated(@NotNull IdeFrame ideFrame) {
            String key = rootKey + "ApplicationDeactivated";
            JSONObject details = new JSONObject();
            logTheEvent(key, details);
        }
    }

    /**
     * Static nested listeners cannot reach a subscriber instance, so they report through
     * TraceUtils rather than logTheEvent.
     */
    private static class MyArkCustomTopicListener implements ArkCustomTopic {
        @Override
        public void trace(TraceDataBean traceDataBean) {
            LOG.info("ArkCustomTopic message logged");
            // Same first argument as the platform listener, so Ark and platform events share one
            // identifier and differ only by action and detail.
            TraceUtils.trace("10005", traceDataBean.getAction(), traceDataBean.getDetail());
        }

        /**
         * Left empty, so traceLog messages on this topic go nowhere; among these listeners only
         * the Harmony one forwards traceLog.
         */
        @Override
        public void traceLog(TraceDataBean traceDataBean) {

        }
    }

    private static class MyCommonCustomTopicListener implements CommonCustomTopic {
        @Override
        public void trace(TraceDataBean traceDataBean) {
            LOG.info("CommonCustomTopic message logged");
            TraceUtils.trace("10300", traceDataBean.getAction(), traceDataBean.getDetail());
        }

        @Override
        public void traceLog(TraceDataBean traceDataBean) {

        }
    }

    private static class MyPlatformCustomTopic implements PlatformCustomTopic {
        @Override
        public void trace(TraceDataBean traceDataBean) {
            LOG.info("PlatformCustomTopic message logged");
            TraceUtils.trace("10005", traceDataBean.getAction(), traceDataBean.getDetail());
        }

        @Override
        public void traceLog(TraceDataBean traceDataBean) {

        }
    }

    private static class MyUIKitCustomTopic implements UIKitCustomTopic {
        @Override
        public void trace(TraceDataBean traceDataBean) {
            LOG.info("UIKitCustomTopic message logged");
            TraceUtils.trace("10010", traceDataBean.getAction(), traceDataBean.getDetail());
        }

        @Override
        public void traceLog(TraceDataBean traceDataBean) {

        }
    }

    private static class MyHarmonyCustomTopic implements HarmonyCustomTopic {
        @Override
        public void trace(TraceDataBean traceDataBean) {
            LOG.info("HarmonyCustomTopic message logged");
            // Uses the topic name rather than a numeric string as the first argument, for both
            // trace and traceLog.
            TraceUtils.trace("HarmonyCustomTopic", traceDataBean.getAction(), traceDataBean.getDetail());
        }

        @Override
        public void traceLog(TraceDataBean traceDataBean) {
            TraceUtils.traceLog("HarmonyCustomTopic", traceDataBean.getAction(), traceDataBean.getDetail());
        }
    }

    private static class MyGeneralCustomTopic implements GeneralCustomTopic {
        @Override
        public void trace(TraceDataBean traceDataBean) {
            LOG.info("GeneralCustomTopic message logged");
            // The first argument comes from the bean's sid, so the sender chooses the identifier,
            // where the other listeners fix it.
            TraceUtils.trace(traceDataBean.getSid(), traceDataBean.getAction(), traceDataBean.getDetail());
        }

        @Override
        public void traceLog(TraceDataBean traceDataBean) {

        }
    }

    private static class MyKitCustomTopic implements KitCustomTopic {
        @Override
        public void trace(TraceDataBean traceDataBean) {
            LOG.info("KitCustomTopic message logged");
            TraceUtils.trace("10000", traceDataBean.getAction(), traceDataBean.getDetail());
        }

        @Override
        public void traceLog(TraceDataBean traceDataBean) {

        }
    }
}
