/*
 * Connects the IDE debugger to a running Node.js inspector through a local debug adapter server.
 * The constructor builds launch parameters from the project's cloud function paths, creates the
 * NodeDAPServer, opens a client to that server's local socket and ties the server's disposal to
 * this launcher. start runs a background task that retries the supplied check up to eight times.
 * preConditions is such a check: it reads the inspector's /json listing and stores the WebSocket
 * URL. After a successful check the task opens a DevTools connection on webSocketDebuggerUrl and
 * starts the server with it, so that field carries the URL from the check to the task.
 */
package com.huawei.deveco.agc.debugger;

import com.github.kklisura.cdt.services.exceptions.WebSocketServiceException;
import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.dap.framework.DSPClient;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.agc.debugger.dap.NodeDAPServer;
import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.panda.message.DevToolsServiceWrapper;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsConfigurationOptions;
import com.huawei.deveco.sourcemap.util.FileUtils;
import com.huawei.deveco.v8.config.V8LauncherParam;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Launcher that attaches to a Node.js inspector and connects it to the debug adapter server.
 */
public class NodeAttachLauncher extends DebugLauncherBase {

    private final DebugLogger log;
    private final Project project;
    private final NodeDAPServer dspServer;
    private final DSPClient dspClient;
    /**
     * Local port whose /json endpoint is queried for the inspector URL.
     */
    private final int port;
    /**
     * Written by getNodeDebuggerListeningWebsocketURL and read by NodeLauncherTask.run; it is null
     * when the last lookup failed.
     */
    private String webSocketDebuggerUrl;
    /**
     * launcher parameters.
     */
    public final LauncherParamBase launcherParam;
    /**
     * process console.
     */
    public final ProcessHandlerConsolePrinter consolePrinter;
    private static final String PATTERNSTR = "\"webSocketDebuggerUrl\": \"ws://.*\"";
    private static final Pattern PATTERN = Pattern.compile(PATTERNSTR, Pattern.MULTILINE);

    /**
     * Creates the launcher for a Node.js process inspected on the given port.
     *
     * @param project       project
     * @param port          local inspector port
     * @param configuration configuration
     * @param consolePrinter console printer
     */
    public NodeAttachLauncher(Project project, int port, CloudFunctionsConfigurationOptions configuration,
                              ProcessHandlerConsolePrinter consolePrinter) {
        super(consolePrinter, consolePrinter.getProcessHandler());
        log  = DebugLogger.getLogger(NodeAttachLauncher.class, consolePrinter);
        log.debug("create Node.js launcher.");
        this.port = port;
        this.project = project;
        this.launcherParam = new V8LauncherParam();
        CloudProgramProjectService cloudFunctionService =
            project.getService(CloudProgramProjectService.class);
        // Sources come from the cloud functions folder and output goes to the debug workspace,
        // both taken from the project service.
        launcherParam.setSourceRoot(cloudFunctionService.getCloudFunctionsPath());
        launcherParam.setOutputRoot(cloudFunctionService.getDebugWorkspace());
        this.consolePrinter  = consolePrinter;
        this.dspServer = new NodeDAPServer(this.project, consolePrinter, this.launcherParam);
        // The server must exist first, because the client connects to the local port of the
        // server's socket.
        this.dspClient = createClient("devtools", dspServer.getDspServerSocket().getLocalPort());
        dspClient.initialize(this.project);
        // Disposing the launcher also disposes the server.
        Disposer.register(this, dspServer);
    }

    @NotNull
    @Override
    public DSPClient getDspClient() {
        return dspClient;
    }

    @Override
    @NotNull
    public Map<String, Object> createLaunchArgument() {
        // A fixed, immutable argument map that carries no host or port.
        return Map.of("type", "Node.js", "request", "launcher");
    }

    @Override
    public boolean preConditions() {
        // An IOException, a non-200 status, or a body without a match yields false, and
        // webSocketDebuggerUrl is then null.
        return getNodeDebuggerListeningWebsocketURL();
    }

    private boolean getNodeDebuggerListeningWebsocketURL() {
        log.info("get Node debugger listening ws url.");
        String url = "http://localhost:" + port + "/json";
        // Cleared first, so a URL from an earlier attempt cannot make this attempt report success.
        webSocketDebuggerUrl = null;
        try (CloseableHttpClient httpClient = HttpClient.getInstance().getHttpClient();
             CloseableHttpResponse httpResponse = httpClient.execute(new HttpGet(url))) {
            int httpResponseCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 leaves the URL null, and the check below then returns
            // false.
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                String responseContent = getResponseContent(httpResponse);
                log.debug("response: " + responseContent);
                Matcher matcher = PATTERN.matcher(responseContent);
                if (matcher.find()) {
                    int start = "\"webSocketDebuggerUrl\": \"".length();
                    String findResult = matcher.group();
                    webSocketDebuggerUrl = findResult.substring(start, findResult.length() - 1);
                }
            }
        } catch (IOException e) {
            log.warn("get Node Debugger listening ws URL failed! Request URL: " + url);
            return false;
        }
        if (webSocketDebuggerUrl == null) {
            log.warn("get Node Debugger listening ws URL failed! Request URL: " + url);
            return false;
        }
        log.info("Node WebSocket Debugger Url: " + webSocketDebuggerUrl);
        return true;
    }

    /**
     * To get response content
     *
     * @param response response
     * @return response string content
     * @throws IOException IOException
     */
    public static String getResponseContent(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        try (InputStream in = entity.getContent()) {
            // Reads the whole body as UTF-8 text.
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            // The entity is consumed in finally, so it is released even if reading the body
            // throws.
            EntityUtils.consume(entity);
        }
    }

    @Override
    public void start(@NotNull Function0<Boolean> preConditions) {
        // The supplied check is not called here; the background task calls it.
        ProgressManager.getInstance().run(new NodeLauncherTask(preConditions::invoke));
    }

    @Override
    public void dispose() {
        consolePrinter.stderr("Debugger terminating, so terminating process!");
    }

    @Override
    public void onError(@NotNull String content) {
        log.debug("onError.");
    }

    /**
     * Background task that waits for a successful check, then links a DevTools connection on the
     * found URL to the debug adapter server.
     */
    private final class NodeLauncherTask extends Task.Backgroundable{
        Supplier<Boolean> preconditionSatisfied;

        public NodeLauncherTask(Supplier<Boolean> preconditionSatisfied) {
            super(NodeAttachLauncher.this.project, "Connecting to Node");
            this.preconditionSatisfied = preconditionSatisfied;
        }

        @Override
        public void onThrowable(@NotNull Throwable error) {
            // Reached when run throws, for example after the retries run out or when the WebSocket
            // connection fails. It logs the error and shows an error notification.
            log.error("Node debug launcher failed!", error);
            notifyError("Node Debug", AceDebuggerBundle.message("debug.server.error"), myProject);
        }

        private void notifyError(@NotNull String notificationTitle, @NotNull String content, @Nullable Project project) {
            Notification notification =
                new Notification(notificationTitle, notificationTitle, content, NotificationType.ERROR);
            FileUtils.openLogFile(notification);
            Notifications.Bus.notify(notification, project);
        }

        @Override
        public void run(@NotNull ProgressIndicator indicator) {
            log.debug("start Node Launcher Task.");
            waitPreconditionSatisfied();
            // Reached only after a check succeeded. When the supplied check is preConditions, that
            // check set this URL.
            consolePrinter.stderr("Connecting to websocket server " + webSocketDebuggerUrl);

            DevToolsServiceWrapper cdtService;
            try {
                cdtService = new DevToolsServiceWrapper(webSocketDebuggerUrl);
            } catch (WebSocketServiceException e) {
                // Wrapped unchecked so the failure reaches onThrowable.
                throw new IllegalStateException(e);
            }
            // Hands the open DevTools connection to the server.
            dspServer.start(cdtService);
        }

        private void waitPreconditionSatisfied() {
            int i = 0;
            boolean suc = false;
            // Makes up to 8 attempts with a one-second pause after each failure, the eighth
            // included, so giving up takes about eight seconds plus request time.
            while (i < 8) {
                i ++;
                suc = preconditionSatisfied.get();
                if (suc) {
                    break;
                }
                Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
            }
            if (!suc) {
                // Thrown when all 8 attempts failed; onThrowable then reports it.
                throw new IllegalStateException("precondition unsatisfied!");
            }
        }
    }
}
