/*
 * Bridges a daemon build, reached over a socket, to an IDE process handler. createConnection opens
 * a HvigorConnection to the daemon's port. It registers handlers that copy output events into the
 * handler's console, end the process when the daemon reports a finished build, and react to
 * connection errors and disconnects. Listeners held in the process handler's callbacks are
 * attached as socket listeners too. All handlers are registered before connect is called. A
 * process listener closes the socket when the process ends with a nonzero exit code, or when its
 * command line lacks --watch.
 */
package com.huawei.hvigor.client.connect;

import com.huawei.hvigor.client.protocol.BuildEvent;
import com.huawei.hvigor.client.protocol.BuildStatus;
import com.huawei.hvigor.client.registry.DaemonClientRegistry;
import com.huawei.hvigor.client.registry.DaemonInfo;
import com.huawei.hvigor.client.registry.DaemonState;
import com.huawei.hvigor.run.HvigorProcessHandler;
import com.huawei.hvigor.utils.HvigorProcessUtil;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hvigor connector
 *
 */
public class HvigorConnector {
    private static final @NotNull Logger LOGGER = Logger.getInstance(HvigorConnector.class);
    /**
     * Maps the type string of an output message to a console stream; onOutput sends any other type
     * to STDERR.
     */
    private static final HashMap<String, ProcessOutputType> outputTypeMap = new HashMap<String, ProcessOutputType>() {
        private static final long serialVersionUID = -4478163055009065206L;

        {
            put("system", ProcessOutputType.SYSTEM);
            put("stdout", ProcessOutputType.STDOUT);
            put("stderr", ProcessOutputType.STDERR);
        }
    };

    private final @NotNull Project project;
    private final @NotNull HvigorProcessHandler processHandler;

    private HvigorConnector(@NotNull Project project, @NotNull HvigorProcessHandler processHandler) {
        this.project = project;
        this.processHandler = processHandler;
    }

    /**
     * Create connection between client and daemon
     *
     * @param info daemon info
     * @return a connection
     */
    public HvigorConnection createConnection(@NotNull DaemonInfo info) {
        HvigorConnection connection = new HvigorConnection(project, info.getPort());
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                if (event.getExitCode() != 0) {
                    // abnormal exit
                    connection.disconnect();
                    return;
                }
                // A successful run keeps the socket open only when the command line contains
                // --watch; otherwise the socket is closed as well.
                if (!processHandler.getCommandLine().getCommandLineString()
                        .contains("--watch")) {
                    connection.disconnect();
                }
            }
        });
        onOutput(connection);
        onBuildStatus(connection);
        onConnect(connection);
        onConnectError(connection, info);
        onClose(connection);
        onOtherEvents(connection);
        // Connect only after every handler above is registered.
        connection.connect();
        return connection;
    }

    private void onOutput(@NotNull HvigorConnection connection) {
        connection.on(BuildEvent.OUTPUT.getValue(), args -> {
            // Expects exactly one argument, a JSONObject with both type and text; anything else is
            // logged through handleServerMsgError and dropped.
            if (args == null || args.length != 1) {
                handleServerMsgError(args);
                return;
            }
            Object arg = args[0];
            if (!(arg instanceof JSONObject)) {
                handleServerMsgError(args);
                return;
            }
            JSONObject outputMsg = (JSONObject) arg;
            if (!outputMsg.has("type")
                    || !outputMsg.has("text")) {
                handleServerMsgError(args);
                return;
            }
            // If get throws JSONException, the warning is logged and type stays empty, which maps
            // to STDERR.
            String type = "";
            try {
                if (outputMsg.get("type") instanceof String) {
                    type = (String) outputMsg.get("type");
                } else {
                    handleServerMsgError(args);
                    return;
                }
            } catch (JSONException e) {
                LOGGER.warn(e.getMessage());
            }
            // If reading text throws, text stays empty and an empty string is still passed to the
            // console.
            String text = "";
            try {
                Object object = outputMsg.get("text");
                if (object instanceof String) {
                    text = (String) object;
                } else if (object instanceof byte[]) {
                    // Bytes are decoded as UTF-8.
                    text = new String((byte[]) object, StandardCharsets.UTF_8);
                } else {
                    handleServerMsgError(args);
                    return;
                }
            } catch (JSONException e) {
                LOGGER.warn(e.getMessage());
            }
            // For example, type "stdout" goes to STDOUT, while "info" or an empty type falls back
            // to STDERR.
            processHandler.notifyTextAvailable(text, outputTypeMap.getOrDefault(type, ProcessOutputType.STDERR));
        });
    }

    private void onBuildStatus(@NotNull HvigorConnection connection) {
        connection.on(BuildEvent.BUILD_STATUS.getValue(), args -> {
            if (args == null || args.length != 1) {
                handleServerMsgError(args);
                return;
            }
            Object arg = args[0];
            if (!(arg instanceof JSONObject)) {
                handleServerMsgError(args);
                return;
            }
            JSONObject buildStatusMsg = (JSONObject) arg;
            // Only a message with a status key is acted on; statuses other than FINISH's value are
            // ignored without logging.
            if (!buildStatusMsg.has("status")) {
                handleServerMsgError(args);
                return;
            }
            String status;
            int exitCode;
            try {
                status = "";
                // A non-string status leaves status empty, so the message is ignored and no error
                // is logged.
                if (buildStatusMsg.get("status") instanceof String) {
                    status = (String) buildStatusMsg.get("status");
                }
                if (BuildStatus.FINISH.getValue().equals(status)) {
                    // Defaults to -1 when the finish message carries no exitCode; with exitCode 0,
                    // the process handler gets 0 instead.
                    exitCode = -1;
                    if (buildStatusMsg.has("exitCode")) {
                        // If exitCode is not numeric, getInt throws and the catch below only logs
                        // it, so the process is neither given a code nor destroyed.
                        exitCode = buildStatusMsg.getInt("exitCode");
                    }
                    processHandler.setExitCode(exitCode);
                    processHandler.destroyProcess();
                }
            } catch (JSONException e) {
                LOGGER.warn(e.getMessage());
            }
        });
    }

    private void onConnect(@NotNull HvigorConnection connection) {
        connection.on("connect", args -> LOGGER.info("connected..."));
    }

    private void onConnectError(@NotNull HvigorConnection connection, @NotNull DaemonInfo info) {
        connection.on("connect_error", args -> {
            // The liveness check on the daemon's pid separates a stale registry entry from a
            // daemon that is running but unreachable.
            LOGGER.warn("connect error: " + (args.length > 0 ? args[0] : ""));
            if (!HvigorProcessUtil.checkDaemonProcess(info.getPid())) {
                // Marks the entry BROKEN, records the reason and writes the entry back to the
                // registry under its key id.
                info.setState(DaemonState.BROKEN);
                info.setInfo("The process with pid " + info.getPid() + " does not exist.");
                new DaemonClientRegistry().setInfo(info.getKeyId(), info);
                // The daemon process is gone; report this to the client output.
                processHandler.notifyTextAvailable(
                        "> hvigor " + "The process with pid " + info.getPid()
                                + " does not exist. " + System.lineSeparator(), ProcessOutputType.STDERR);
                processHandler.notifyTextAvailable("> hvigor "
                        + "Registry information is incorrect. The daemon info node with pid " + info.getPid()
                        + " will be deleted." + System.lineSeparator(), ProcessOutputType.STDERR);
                processHandler.notifyTextAvailable(
                        "> hvigor " + "Please try again." + System.lineSeparator(), ProcessOutputType.STDERR);
            } else {
                // The daemon process still exists, so the socket error itself is shown, or a
                // generic hint when the error has no argument.
                processHandler
                        .notifyTextAvailable("> hvigor " + "connect error: "
                                + (args.length > 0 ? args[0] : "The server may have been killed.")
                                + System.lineSeparator(), ProcessOutputType.STDERR);
            }
            // Both branches end the client process.
            processHandler.destroyProcess();
        });
    }

    private void onClose(@NotNull HvigorConnection connection) {
        connection.on("disconnect", args -> {
            LOGGER.info(String.format("connect closed: %s", args.length > 0 ? args[0] : ""));
            // Any disconnect event, whatever its reason, ends the client process.
            processHandler.destroyProcess();
        });
    }

    private void onOtherEvents(@NotNull HvigorConnection connection) {
        // Each event key in the handler's callbacks receives every listener registered for it.
        // These are attached before connect, so they apply from the first event.
        processHandler.getCallbacks().forEach((key, listens) -> {
            listens.forEach(listener -> connection.on(key, listener));
        });
    }

    /**
     * Logs a malformed server message with all its arguments; the caller then drops the message.
     */
    public static void handleServerMsgError(Object... args) {
        LOGGER.warn("Received server exception type information.");
        LOGGER.warn("receive server message:" + Arrays.toString(args));
    }

    /**
     * Builds a new connector on each call; nothing is cached or shared between calls.
     */
    public static HvigorConnector getInstance(@NotNull Project project,
                                              @NotNull HvigorProcessHandler processHandler) {
        return new HvigorConnector(project, processHandler);
    }
}
