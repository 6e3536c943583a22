/*
 * Connects a hvigor run to the IDE. Listener registrations become callbacks on the run
 * configuration, keyed by watch event names and by the connect and disconnect events. Outgoing
 * events go over the connection held by the daemon process handler, and initProcessHandler must
 * receive a HvigorProcessHandler before emit can send anything. checkDaemonInfo looks for a live
 * daemon of the project and asks for a cold start when none is found. Of the arguments of incoming
 * events, only the first is used, turned into text.
 */
package com.huawei.hvigor.run;

import com.huawei.hvigor.client.connect.HvigorConnection;
import com.huawei.hvigor.client.listener.ConnectionListener;
import com.huawei.hvigor.client.listener.WatchCompileResultListener;
import com.huawei.hvigor.client.listener.WatchLogListener;
import com.huawei.hvigor.client.listener.WatchResultListener;
import com.huawei.hvigor.client.listener.WatchStartListener;
import com.huawei.hvigor.client.protocol.WatchEvent;
import com.huawei.hvigor.client.registry.DaemonClientRegistry;
import com.huawei.hvigor.client.registry.DaemonInfo;
import com.huawei.hvigor.utils.HvigorProcessUtil;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hvigor run manager: watch events and connection events reach the listeners through the
 * callbacks of the run configuration, which the connector puts on the daemon socket; messages go
 * out on the connection of the last daemon run.
 */
public class HvigorRunManagerImpl extends HvigorRunManager {
    private static final Logger LOGGER = Logger.getInstance(HvigorRunManagerImpl.class);

    /**
     * Handler of the daemon process; it stays null until initProcessHandler gets a
     * HvigorProcessHandler, and a null or other handler leaves the old value in place.
     */
    private HvigorProcessHandler daemonProcessHandler;

    protected HvigorRunManagerImpl(@NotNull Project project, @NotNull String applicationParameters,
                                   @NotNull String configurationName) {
        super(project, applicationParameters, configurationName);
    }

    @Override
    protected void initProcessHandler(@Nullable ProcessHandler processHandler) {
        if (processHandler instanceof HvigorProcessHandler) {
            daemonProcessHandler = (HvigorProcessHandler) processHandler;
        }
    }

    @Override
    protected boolean checkDaemonInfo() {
        // A daemon found by the project base path counts only if its process is still running; a
        // registry entry whose process has ended is treated as no daemon.
        Optional<DaemonInfo> info = new DaemonClientRegistry().findProjectDaemon(project.getBasePath());
        if (info.isPresent() && HvigorProcessUtil.checkDaemonProcess(info.get().getPid())) {
            return true;
        }
        // Without a live daemon, the run configuration is marked for a cold start before false is
        // returned.
        runConfiguration.setShouldColdStart(true);
        return false;
    }

    @Override
    public void onWatchResult(@NotNull WatchResultListener successListener,
                              @NotNull WatchResultListener errorListener) {
        runConfiguration.on(WatchEvent.WATCH_RESULT.getValue(), args -> {
            // The outcome is judged by text: if the first argument, as a string, contains success,
            // successListener is called; otherwise errorListener is called. For example,
            // ["success"] succeeds, while [] or ["failed"] fails.
            if (args.length > 0 && String.valueOf(args[0]).contains("success")) {
                successListener.call();
            } else {
                errorListener.call();
            }
        });
    }

    @Override
    public void onWatchStart(@NotNull WatchStartListener startListener) {
        runConfiguration.on(WatchEvent.WATCH_START.getValue(), args -> startListener.call());
    }

    @Override
    public void onWatchLog(@NotNull WatchLogListener logListener) {
        // The log text is the first argument, or an empty string when the event carries none.
        runConfiguration.on(WatchEvent.WATCH_LOG.getValue(), args -> logListener.call(firstText(args)));
    }

    @Override
    public void onWatchCompileResult(@NotNull WatchCompileResultListener compileResultListener) {
        runConfiguration.on(WatchEvent.WATCH_COMPILE_RESULT.getValue(),
            args -> compileResultListener.call(firstText(args)));
    }

    @Override
    public void closeWatch() {
        emit(WatchEvent.CLOSE_WATCH.getValue());
    }

    @Override
    public void emit(String eventName, Object... args) {
        // A missing handler and a handler without a connection both end in a warning, and the
        // event is dropped.
        HvigorConnection connection = daemonProcessHandler == null ? null : daemonProcessHandler.getConnection();
        if (connection == null) {
            LOGGER.warn("No hvigor daemon connection to send " + eventName);
            return;
        }
        connection.emit(eventName, args);
    }

    @Override
    public void addConnectionListener(@NotNull ConnectionListener connectionListener) {
        // Connect and disconnect arrive as named events on the run configuration, and their
        // arguments are ignored.
        runConfiguration.on("connect", args -> connectionListener.onConnect());
        runConfiguration.on("disconnect", args -> connectionListener.onDisconnect());
    }

    private static String firstText(Object... args) {
        // String.valueOf turns a null first argument into the text "null".
        return args.length > 0 ? String.valueOf(args[0]) : "";
    }
}
