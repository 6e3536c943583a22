/*
 * Runs one JavaScript previewer simulator session for a module and shows it in IDE tool windows.
 * Construction copies the session settings from the SimulatorModel and starts a background task.
 * That task resolves the JS bundle path, then starts or reuses a Node preview server reached over
 * a websocket. It then sends a launchJsEngine command built from global, pending and launch-stage
 * JSON arguments, and finally opens the simulator page in an embedded browser. HosModuleModel
 * modules go through Gradle helpers and other modules through Hvigor or project data. getArgs
 * picks webPort and sid, and the websocket and every browser URL reuse those two values, so the
 * server must be started before either is built.
 */
package com.huawei.deveco.previewer.hos.simulator;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.api.HvigorModuleBuildPathInfo;
import com.huawei.deveco.common.trace.PipeNameUtil;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJs;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.PortUtil;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.SecureRandomUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the websocket, the browsers and the file-watch timer, and releases them in dispose.
 */
public class DebugPreviewForm implements Disposable {
    private static final Logger LOG = Logger.getInstance(DebugPreviewForm.class);

    private static final String ARG_RESOLUTION = "resolution";

    /**
     * Polling period in milliseconds for the file-watch timer, which first fires with no delay.
     */
    private static final long TIMER_PERIOD = 1000;

    private static final String ACE_VERSION_ONE = "ACE1.0";

    private static final String PATH_LITE = "lite";

    private static final String PATH_RICH = "rich";

    private static final String PATH_APP = "/app.js";

    private static final String BACK_COLOR_DARK = "main_dark";

    private static final String BACK_COLOR_MAIN = "main";

    private static final String DEBUG_TYPE = "debug";

    private static final String RUN_TYPE = "run";

    private static final String VM_TYPE = "javascript";

    private static final String JS_BUNDLE_PATH = "/build/default/intermediates/loader_out_lite/default/js/MainAbility";

    private final ModuleModel currentModule;

    private final String runType;

    private final String selectedDeviceType;

    private final ToolWindow simulatorWindow;

    private final ToolWindow profilerWindow;

    private final TaskDebugCallback myTaskCallBack;

    private final TaskDebugCallback taskCallBackProcess;

    /**
     * Sent to the simulator only when runType is exactly "Debug".
     */
    private final int myDebugPort;

    /**
     * Held for the whole of startNodeServer and released in its finally block, so an IOException
     * cannot leave it locked.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Cached theme flag that the browser's foreground listener compares against, so setTheme is
     * sent only when the theme really flips.
     */
    private boolean isUnderDarcula;

    /**
     * Passed to the Hos config helpers to choose the component name, the bali flag and the card
     * dimension.
     */
    private PsiFile currentFile;

    /**
     * Written by changeHotModule and read on the timer thread, so a change takes effect on the
     * next tick.
     */
    private boolean isWatchMode;

    /**
     * Generated in getArgs and passed to the server as -sid, to every SimulatorClientSocket and to
     * both browser URLs. It is null until the node server has been started once.
     */
    private String sid;

    private SimulatorClientSocket webSocket;

    /**
     * Chosen in getArgs from a free port, and used for both the websocket and the web page URLs.
     */
    private int webPort;

    /**
     * Non-null only while a watch is active; both resetCefSurface and watchFileUpdate cancel it
     * and set it to null before replacing it.
     */
    private Timer watchDbgFileUpdateTimer;

    private JBCefBrowser cefSurface;

    private JBCefBrowser profilerCefSurface;

    /**
     * Modification-time baselines from the previous tick; a value of 0 disables change detection
     * for that file.
     */
    private long liteLastUpdateTime;

    private long richLastUpdateTime;

    /**
     * Only the "resolution" key is read here, in getPendingArgs.
     */
    @NotNull
    private Map<String, String> startArgs;

    /**
     * DebugPreviewForm
     *
     * @param simulatorModel SimulatorModel
     * @param toolWindow toolWindow
     * @param profilerWindow profilerWindow
     * @param args Map<String, String>
     */
    public DebugPreviewForm(SimulatorModel simulatorModel, ToolWindow toolWindow,
                            ToolWindow profilerWindow, @NotNull Map<String, String> args) {
        // The settings are read once here. runPreviewServer is called last because the startup
        // path reads these fields.
        this.simulatorWindow = toolWindow;
        this.profilerWindow = profilerWindow;
        currentModule = simulatorModel.getCurrentModule();
        runType = simulatorModel.getRunType();
        isWatchMode = simulatorModel.isWatchMode();
        myDebugPort = simulatorModel.getDebugPort();
        myTaskCallBack = simulatorModel.getDebugCallback();
        selectedDeviceType = simulatorModel.getDeviceType();
        taskCallBackProcess = simulatorModel.getProcessCallback();
        isUnderDarcula = UIUtil.isUnderDarcula();
        startArgs = args;

        runPreviewServer();
    }

    private void runPreviewServer() {
        startPreviewServer(currentModule);
    }

    /**
     * Start preview server
     *
     * @param module current module
     */
    public void startPreviewServer(ModuleModel module) {
        LOG.info("startPreviewServer");
        // A null module starts nothing, and neither callback is invoked.
        if (module == null) {
            return;
        }
        // ProgressManager runs this as a background task titled Starting Simulator, so the SDK
        // download, server start and the blocking websocket waits stay off the caller.
        final Task.Backgroundable task = new Task.Backgroundable(module.getProjectModel().getProject(),
                "Starting Simulator") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // The common SDK is fetched before the bundle path is resolved, since the Hos path
                // helpers depend on Gradle SDK data.
                if (module instanceof HosModuleModel) {
                    GradleSdkWrapper.downloadCommonSdk(((HosModuleModel) module).getModule());
                }
                final String jsBundle = getJsBundle(module);
                initPreviewServer(jsBundle, module);
            }
        };
        final ProgressManager progressManager = ProgressManager.getInstance();
        progressManager.run(task);
    }

    /**
     * Get Debug Js Bundle Path
     *
     * @param module Debug Module
     * @return Js Bundle Path
     */
    private String getJsBundle(ModuleModel module) {
        // Hos modules take the debug bundle from PreviewUtil. Other modules take the lite-device
        // assets path from the Hvigor build path info.
        if (module instanceof HosModuleModel) {
            return PreviewUtil.getDebugJsBundle((HosModuleModel) module);
        } else {
            HvigorModuleBuildPathInfo info = new HvigorModuleBuildPathInfo(module);
            return info.getLiteDeviceAssetsPath();
        }
    }

    /**
     * Get Api Version
     *
     * @param module This module
     * @return Api Version
     */
    private int getApiVersion(ModuleModel module) {
        if (module instanceof HosModuleModel) {
            return GradleSdkWrapper.getApiVersion(((HosModuleModel) module).getModule());
        } else {
            // Non-Hos modules read one project-wide API version rather than a per-module one.
            return ProjectDataController.getInstance(module.getProjectModel().getProject()).getApiVersion();
        }
    }

    /**
     * Get Js Component Name
     *
     * @param module current module
     * @return JsComponentName
     */
    private String getJsComponentName(ModuleModel module) {
        if (module instanceof HosModuleModel) {
            return GradlePreviewUtil.getJsComponentName((HosModuleModel) module, currentFile);
        } else {
            // Non-Hos modules always use the fixed component name MainAbility.
            return "MainAbility";
        }
    }

    private void initPreviewServer(String jsBundle, ModuleModel module) {
        LOG.info("initPreviewServer");
        // When a server is reachable, any running simulator is stopped so the launch below
        // replaces it. Otherwise a new node server is started.
        if (isStartedPreviewServer()) {
            if (webSocket != null && webSocket.isSimulatorStarted()) {
                stopSimulator();
            }
        } else {
            startNodeServer(module);
        }
        // Runs even if the server failed to start; launchJsSimulator returns early when webSocket
        // is null.
        launchJsSimulator(jsBundle);
        startCefSurface();
    }

    private void startNodeServer(ModuleModel module) {
        LOG.info("startNodeServer");
        lock.lock();
        try {
            // getArgs must run before the socket is built, because it sets the webPort and sid
            // that the constructor receives.
            final HashMap<String, String> args = getArgs(module);
            NodeJsUtil.startServer(module.getProjectModel().getProject(), args, taskCallBackProcess);
            webSocket = new SimulatorClientSocket(webPort, module.getProjectModel().getProject(),
                    selectedDeviceType, sid);
            // On a failed connect, webSocket stays set but unstarted and the process callback gets
            // onFailure. On IOException the process callback gets onFailure as well.
            if (!webSocket.isStartedPreviewServer()) {
                LOG.warn("Preview Server websocket connect failed!");
                if (taskCallBackProcess != null) {
                    taskCallBackProcess.onFailure();
                }
                return;
            }
            // The process callback reports success only after the websocket reports the server as
            // started.
            if (taskCallBackProcess != null) {
                taskCallBackProcess.onSuccess();
            }
        } catch (IOException ex) {
            LOG.warn("Preview Server Start failed!");
            if (taskCallBackProcess != null) {
                taskCallBackProcess.onFailure();
            }
        } finally {
            lock.unlock();
        }
    }

    private void launchJsSimulator(String jsBundle) {
        LOG.info("launchJsSimulator");
        if (webSocket == null) {
            return;
        }
        final JSONObject globalArgs = getGlobalArgs();
        final JSONObject pendingArgs = getPendingArgs(jsBundle);
        final JSONObject launchStageArgs = getLaunchStageArg();

        // Sends one message, named plugin with the command launchJsEngine, that carries the three
        // argument groups.
        final JSONObject args = new JSONObject();
        args.put("name", "plugin");
        args.put("command", "launchJsEngine");
        args.put("launchEngineArgs", launchStageArgs);
        args.put("globalArgs", globalArgs);
        args.put("pendingArgs", pendingArgs);

        webSocket.launchJsSimulator(args);
    }

    private JSONObject getGlobalArgs() {
        final String bali;
        final String cardDimension;
        final String sdkVersion;
        if (currentModule instanceof HosModuleModel) {
            // For Hos modules the card flags are read from the config for currentFile. Non-Hos
            // modules use the fixed values "false" and "unsupported".
            bali = String.valueOf(ConfigJsonParser.getInstance((HosModuleModel) currentModule).isBaliCard(currentFile));
            cardDimension = ConfigJsonParser.getInstance((HosModuleModel) currentModule).getJsCardDimension(currentFile);
            sdkVersion = GradleSdkWrapper.getPreviewerVersion(((HosModuleModel) currentModule).getModule());
        } else {
            bali = "false";
            cardDimension = "unsupported";
            // Falls back to "" when there is no SdkManager for the project or no previewer
            // version.
            sdkVersion = SdkManager.getInstance(currentModule.getProjectModel().getProject())
                .map(SdkManager::getSdkProvider)
                .map(SdkProvider::getPreviewerVersion)
                .orElse("");
        }

        final JSONObject args = new JSONObject();
        // The keys below are put into the object that GradlePreviewUtil returns from the empty
        // seed object.
        final JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
        globalArgs.put("bali", bali);
        globalArgs.put("cardDimension", cardDimension);
        globalArgs.put("sdkVersion", sdkVersion);
        // The API version is sent as text, for example 8 becomes "8".
        globalArgs.put("apiVersion", Integer.toString(getApiVersion(currentModule)));
        globalArgs.put("previewerType", "js");
        globalArgs.put("deviceType", selectedDeviceType);
        globalArgs.put("aceType", ACE_VERSION_ONE);

        // Only an exact "Debug" gives "debugging"; "Running", null or any other value gives
        // "running".
        if ("Debug".equals(runType)) {
            globalArgs.put("isRunOrDebug", "debugging");
        } else {
            globalArgs.put("isRunOrDebug", "running");
        }
        return globalArgs;
    }

    private JSONObject getPendingArgs(String jsBundle) {
        final JSONObject args = new JSONObject();
        final JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(args);

        final String sdkPath;
        final String jsComponentName = getJsComponentName(currentModule);

        if (currentModule instanceof HosModuleModel) {
            sdkPath = GradleSdkWrapper.getPreviewerPath(((HosModuleModel) currentModule).getModule());
            // Hos modules send the component name separately and the bundle path unchanged.
            pendingArgs.put("jsComponentName", jsComponentName);
            pendingArgs.put("jsBundle", jsBundle);
        } else {
            sdkPath = HvigorSdkWrapper.getPreviewerPath(currentModule.getProjectModel().getProject());
            // Other modules fold the component into the path. For example "/out/assets" becomes
            // "/out/assets/js/MainAbility" with "/" as the separator.
            pendingArgs.put("jsBundle", jsBundle + File.separator + "js" + File.separator + jsComponentName);
        }

        pendingArgs.put("moduleName", currentModule.getModuleName());
        pendingArgs.put("sdkPath", sdkPath);

        String url = getMainPage(currentModule);
        pendingArgs.put("jsUrl", url);

        // Dynamically specify the resolution input of the lite device
        if (startArgs.containsKey(ARG_RESOLUTION)) {
            pendingArgs.put("liteDeviceReselution", StringUtil.notNullize(startArgs.get(ARG_RESOLUTION)));
        } else {
            LOG.warn("no liteDeviceReselution");
        }

        return pendingArgs;
    }

    private JSONObject getLaunchStageArg() {
        final JSONObject args = new JSONObject();
        final JSONObject launchStageArgs = GradlePreviewUtil.getLaunchStageArg(args);
        // Launch-stage keys follow command-line style: -n is the module name and -url is the main
        // page.
        launchStageArgs.put("-n", currentModule.getModuleName());

        String url = getMainPage(currentModule);
        launchStageArgs.put("-url", url);

        if ("Debug".equals(runType)) {
            // In Debug mode -p carries the debug port, for example 9229, and -d is sent as an
            // empty flag.
            launchStageArgs.put("-p", myDebugPort);
            launchStageArgs.put("-d", "");
        }

        return launchStageArgs;
    }

    /**
     * Restart simulator
     *
     * @param module This module
     */
    public void restartSimulator(ModuleModel module) {
        if (module == null) {
            return;
        }
        // The bundle path is resolved again from the given module rather than taken from the last
        // launch.
        final String jsBundle = getJsBundle(module);
        restartSimulator(jsBundle);
    }

    private void restartSimulator(String jsBundle) {
        LOG.info("restartSimulator");
        // Nothing happens before a server start has created the websocket.
        if (webSocket == null) {
            return;
        }
        // Passes the bundle path, the device type and an empty string as the third argument.
        webSocket.restartSimulator(jsBundle, selectedDeviceType, "");
    }

    /**
     * Stop simulator
     */
    public void stopSimulator() {
        LOG.info("stopSimulator");
        if (webSocket != null) {
            // The false argument is passed through to the socket's stop call; this stops only the
            // simulator, not the preview server.
            webSocket.stopSimulator(false);
        }
    }

    /**
     * Stop server
     */
    public void stopServer() {
        LOG.info("stopServer");
        if (webSocket == null) {
            return;
        }
        webSocket.stopPreviewServer();
    }

    private void startCefSurface() {
        LOG.info("startCefSurface");
        // Nothing is shown, and myTaskCallBack is not called, when no server is reachable.
        if (isStartedPreviewServer()) {
            // In run mode the callback fires and the browser is built here. In Debug mode the call
            // blocks until the simulator reports it has started, and then only the callback fires.
            // Any other runType does nothing.
            if ("Running".equals(runType)) {
                debugCallBack();
                initCefSurface();
            }
            if ("Debug".equals(runType)) {
                if (webSocket.waitSimulatorStarted()) {
                    debugCallBack();
                }
            }
        }
    }

    /**
     * Init cef surface
     */
    public void initCefSurface() {
        LOG.info("initCefSurface");
        // Cancels the old watch and disposes the old browser before a new one is made.
        resetCefSurface();
        // invokeAndWait runs the Swing work on the UI thread and blocks the calling thread until
        // it is done.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            final String url = getWebUrl();
            // The sid is appended with '&'. The profiler URL uses '?', because that URL is a bare
            // path ending in profiler or profiler_dark.
            final String urlWithSid = sid == null ? url : url + "&sid=" + sid;
            cefSurface = new JBCefBrowser(urlWithSid);
            final ContentFactory contentFactory = ContentFactory.getInstance();
            final JComponent component = cefSurface.getComponent();
            // If no factory exists, the method returns before content is added, before the watch
            // starts and before the profiler window is enabled.
            if (contentFactory == null) {
                return;
            }
            final Content currentContent = contentFactory.createContent(component, "", false);
            // removeAllContents(true) disposes the earlier contents, so the window only ever holds
            // the current browser.
            simulatorWindow.getContentManager().removeAllContents(true);
            simulatorWindow.getContentManager().addContent(currentContent);
            simulatorWindow.setAvailable(true, null);
            simulatorWindow.show(null);
            // Listens for foreground changes, which occur on a look-and-feel switch, and forwards
            // the new dark-theme state to the simulator.
            component.addPropertyChangeListener("foreground", evt -> {
                if (isUnderDarcula == UIUtil.isUnderDarcula()) {
                    return;
                }
                isUnderDarcula = UIUtil.isUnderDarcula();
                webSocket.setTheme(isUnderDarcula);
            });

            // The watch starts only after the browser is shown, so file changes before that do not
            // trigger a restart.
            watchFileUpdate(getJsBundle(currentModule));

            if (profilerWindow != null) {
                profilerWindow.setAvailable(true, null);
            }
        });
    }

    /**
     * Reset cef surface
     */
    public void resetCefSurface() {
        LOG.info("resetCefSurface");
        if (watchDbgFileUpdateTimer != null) {
            watchDbgFileUpdateTimer.cancel();
            watchDbgFileUpdateTimer = null;
        }
        if (cefSurface != null) {
            Disposer.dispose(cefSurface);
        }
    }

    /**
     * Init profiler cef surface
     */
    public void initProfilerCefSurface() {
        LOG.info("initProfilerCefSurface");
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // The reset runs inside the UI-thread block, so disposal and the new browser happen in
            // one step on that thread.
            resetProfilerCefSurface();
            final String url = getProfilerWebUrl();
            final String urlWithSid = sid == null ? url : url + "?sid=" + sid;
            profilerCefSurface = new JBCefBrowser(urlWithSid);
            final JComponent component = profilerCefSurface.getComponent();
            final ContentFactory contentFactory = ContentFactory.getInstance();
            if (contentFactory == null) {
                return;
            }
            final Content content = contentFactory.createContent(component, "", false);
            profilerWindow.getContentManager().removeAllContents(true);
            profilerWindow.getContentManager().addContent(content);
            profilerWindow.setAvailable(true, null);
            profilerWindow.show(null);
        });
    }

    /**
     * Reset profiler cef surface
     */
    public void resetProfilerCefSurface() {
        LOG.info("resetProfilerCefSurface");
        if (profilerCefSurface != null) {
            // Cleared after disposal so that a second reset or dispose does not dispose it again.
            Disposer.dispose(profilerCefSurface);
            profilerCefSurface = null;
        }
        if (profilerWindow != null) {
            profilerWindow.getContentManager().removeAllContents(true);
        }
    }

    private String getWebUrl() {
        LOG.info("getWebUrl");
        // Fills the URL template with four values in order: the background colour name (main or
        // main_dark), the mode name (debug or run), "javascript" and the API version.
        return String.format(Locale.ENGLISH,
                PreviewUtil.WEB_HOST_URL + webPort + PreviewUtil.WEB_URL + PreviewUtil.SIMULATOR_WEB_URL,
                PreviewUtil.isDarkTheme() ? BACK_COLOR_DARK : BACK_COLOR_MAIN, "Debug".equals(runType) ? DEBUG_TYPE : RUN_TYPE,
                VM_TYPE, getApiVersion(currentModule));
    }

    private String getProfilerWebUrl() {
        LOG.info("getProfilerWebUrl");
        // Dark themes load the profiler_dark page and light themes load profiler, both on webPort.
        if (PreviewUtil.isDarkTheme()) {
            return PreviewUtil.WEB_HOST_URL + webPort + PreviewUtil.WEB_URL + "profiler_dark";
        } else {
            return PreviewUtil.WEB_HOST_URL + webPort + PreviewUtil.WEB_URL + "profiler";
        }
    }

    /**
     * Get main page from module
     *
     * @param module module
     * @return main page
     */
    private String getMainPage(@NotNull ModuleModel module) {
        LOG.info("getMainPage");
        if (module instanceof OhosModuleModel) {
            // The OHOS parser supplies the page path directly. An empty result is logged and still
            // returned.
            final String url = com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser
                    .getInstance((OhosModuleModel) module).getPagePath();
            if (StringUtil.isEmpty(url)) {
                LOG.warn("Get url null");
            }
            return url;
        } else if (module instanceof HosModuleModel) {
            // Hos modules use the first page of the first js entry. For example pages
            // ["pages/index/index", "pages/about/about"] gives "pages/index/index". A missing
            // config, module or js array, or an empty pages list, gives "".
            final Config config = ConfigJsonParser.getInstance((HosModuleModel) module).getConfig();
            final ConfigJs[] js = Optional.ofNullable(config)
                    .map(Config::getModule)
                    .map(ConfigModule::getJs)
                    .orElse(new ConfigJs[0]);
            if (js.length == 0) {
                return "";
            }
            final String[] pages = js[0].getPages();
            if (pages != null && pages.length > 0) {
                return pages[0];
            }
        }
        return "";
    }

    private HashMap<String, String> getArgs(ModuleModel module) {
        final HashMap<String, String> argMap = new HashMap<>();
        // Each call picks a new port and a new sid, overwriting the fields that later sockets and
        // URLs read.
        webPort = PortUtil.getServerInstance().getAvailablePort();

        sid = SecureRandomUtil.getSecureRandom();
        argMap.put("-sid", sid);
        // An empty project id is sent when no Trace instance exists for the project.
        argMap.put("-pjd", Trace.getInstance(module.getProjectModel().getProject())
                .map(Trace::getProjectId)
                .orElse(""));

        final PipeNameUtil pipeNameUtil = PipeNameUtil.getInstance();
        // -tpn is added only when a pipe name is available and non-empty; otherwise it is left out
        // with a warning.
        if (pipeNameUtil == null) {
            LOG.warn("The pipeNameUtil in debug is null.");
        } else if (StringUtil.isEmpty(pipeNameUtil.getPipeName())) {
            LOG.warn("The pipeName in debug is null.");
        } else {
            argMap.put("-tpn", pipeNameUtil.getPipeName());
        }

        // The port is passed as a decimal string, for example 8686 becomes "8686".
        argMap.put("-p", "" + webPort);

        // -i is the .idea folder under the project path, and -c is the IDE log directory.
        argMap.put("-i", Paths.get(module.getProjectModel().getProjectPath(), ".idea").toString());

        String devConfigPath = PathManager.getLogPath();
        argMap.put("-c", devConfigPath);

        // Provide node server path
        argMap.put("-hosp",
                Path.of(PathManager.getPreInstalledPluginsPath(), "harmony", "harmony-preview-server").toString());

        return argMap;
    }

    /**
     * Besides checking the server, this replaces a disconnected socket with a new one on the same
     * webPort and sid. The result reports whether that new connection started.
     */
    private boolean isStartedPreviewServer() {
        if (webSocket == null) {
            return false;
        }
        if (webSocket.isStartedPreviewServer()) {
            return true;
        }
        webSocket = new SimulatorClientSocket(webPort, currentModule.getProjectModel().getProject(),
                selectedDeviceType, sid);
        return webSocket.isStartedPreviewServer();
    }

    private void watchFileUpdate(final String jsBundlePath) {
        final String litePath;
        final String richPath;
        final String jsComponentName = getJsComponentName(currentModule);
        if (currentModule instanceof HosModuleModel) {
            // Hos modules watch both builds. For example bundle "/b" with component "default"
            // gives "/b/lite/assets/js/default/app.js" and "/b/rich/assets/js/default/app.js".
            litePath = jsBundlePath + File.separator + PATH_LITE + "/assets/js/" + jsComponentName
                    + PATH_APP;
            richPath = jsBundlePath + File.separator + PATH_RICH + "/assets/js/" + jsComponentName
                    + PATH_APP;
        } else {
            litePath = jsBundlePath + File.separator + "js" + File.separator + jsComponentName + PATH_APP;
            // Only the lite file is watched here. An empty rich path is a file that does not
            // exist, so its baseline stays 0 and isFileUpdate never fires for it.
            richPath = "";
        }

        File liteFile = new File(litePath);
        File richFile = new File(richPath);
        // The baselines are captured before the first tick, so a file that exists now counts as
        // changed only once it is rebuilt.
        richLastUpdateTime = richFile.lastModified();
        liteLastUpdateTime = liteFile.lastModified();
        if (watchDbgFileUpdateTimer != null) {
            watchDbgFileUpdateTimer.cancel();
            watchDbgFileUpdateTimer = null;
        }

        watchDbgFileUpdateTimer = new Timer();
        // Runs at once and then every TIMER_PERIOD on the Timer's own thread, not on the UI
        // thread.
        watchDbgFileUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFileUpdate(liteFile, richFile)) {
                    // A change is acted on only while the simulator window is visible and
                    // available and watch mode is on; otherwise it is dropped.
                    if (isToolWindowShowAndHotMode()) {
                        restartSimulator(jsBundlePath);
                    }
                }
                // The baselines are refreshed on every tick, so one rebuild triggers at most one
                // restart.
                liteLastUpdateTime = liteFile.lastModified();
                richLastUpdateTime = richFile.lastModified();
            }
        }, 0, TIMER_PERIOD);
    }

    private boolean isFileUpdate(File liteFile, File richFile) {
        // For example, a baseline of 1000 and a current time of 2000 gives true. A baseline of 0
        // gives false, because File.lastModified returns 0 for a missing file.
        return (liteFile.lastModified() > liteLastUpdateTime && liteLastUpdateTime > 0)
                || (richFile.lastModified() > richLastUpdateTime && richLastUpdateTime > 0);
    }

    private boolean isToolWindowShowAndHotMode() {
        // All four conditions are needed for a hot restart, including a non-null simulator window.
        return simulatorWindow != null && simulatorWindow.isVisible() && simulatorWindow.isAvailable() && isWatchMode;
    }

    /**
     * Change the state of the watchMode
     *
     * @param isHotModule whether the mode is a hot module.
     */
    public void changeHotModule(boolean isHotModule) {
        this.isWatchMode = isHotModule;
    }

    private void debugCallBack() {
        // Debug sessions without a callback skip the notification.
        if (myTaskCallBack == null) {
            return;
        }
        myTaskCallBack.onSuccess();
    }

    @Override
    public void dispose() {
        // The file watch and browsers are torn down before the preview server is stopped.
        resetCefSurface();
        // The profiler browser is disposed here because resetCefSurface only handles the simulator
        // browser and its timer.
        if (profilerCefSurface != null) {
            Disposer.dispose(profilerCefSurface);
            profilerCefSurface = null;
        }
        if (webSocket != null) {
            // The server is stopped last, so the browsers are closed before their page source goes
            // away.
            webSocket.stopPreviewServer();
        }
    }
}
