/*
 * Supplies Java-mode preview behaviour on top of GradlePreviewProvider: it compiles in "java"
 * mode, decides whether an edited file needs an incremental recompile and refresh, and builds the
 * JSON commands sent to the preview server to start, stop and refresh. before() registers log
 * handlers and a command listener on the server, plus Java log-level patterns with the log filter.
 * That listener passes XML file selections to the XML inspector and reports telemetry.
 * getStartPreviewArgs and getRefreshPreviewArgs read data for the inherited module field through
 * JavaModuleDataController.
 */
package com.huawei.deveco.previewer.hos.preview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.GradlePreviewProvider;
import com.huawei.deveco.previewer.hos.data.JavaModuleDataController;
import com.huawei.deveco.previewer.hos.inspector.XmlInspectorProvider;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradleIdeProperties;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosLogRegularExpression;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.inspector.InspectorProvider;
import com.huawei.deveco.previewer.ohos.log.LogKey;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogFilterModel;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommonPreviewProvider extends GradlePreviewProvider {
    protected static final int JAVA_MIN_SDK_VERSION = 5;
    protected static final int GRADLE_MAX_VERSION = 7;
    /**
     * Joined with JAVA_PREVIEW_PATH in getFrontEndUrl to form the format string for the front-end
     * URL.
     */
    private static final String WEB_HOST_URL = GradleIdeProperties.getInstance().getProperty("web_host_url");
    private static final String JAVA_PREVIEW_PATH = GradleIdeProperties.getInstance().getProperty("java_preview_path");
    /**
     * needIncCompile only accepts resource files more than two path segments below
     * src/main/resources, so "base/layout/a.xml" (three segments) can qualify but "base/a.xml"
     * (two) cannot.
     */
    private static final int NAME_COUNT = 2;
    /**
     * These keys and values are matched against the JSON commands the server sends to the listener
     * registered in before(); the "status" field carries the selected XML path.
     */
    private static final String SECTION = "section";
    private static final String SECTION_XML = "xml";
    private static final String ACTION = "action";
    private static final String ACTION_XML = "selectedFile";
    private static final String XML_PATH = "status";

    protected CommonPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // Always false in this class.
        return false;
    }

    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // Always false in this class.
        return false;
    }

    @Override
    public void compile() throws PreviewInterruptedException {
        performCommonCompile("java");
    }

    /**
     * XML和JAVA编译
     *
     * @param virtualFile 当前编辑的文件
     * @return 是否满足增量编译条件
     * @throws PreviewInterruptedException 预览中断时抛出的异常
     */
    @Override
    public boolean incrementalCompile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException {
        // Returns false only when there is no matched provider or the file is not relevant. Once a
        // compile is attempted it returns true even if the compile was interrupted; that failure
        // is logged and reported through sendCompileResult(false) instead.
        try {
            PreviewProvider provider = PreviewManager.getInstance(project).map(PreviewManager::getMatchedPreviewProvider)
                .orElse(null);
            if (provider == null) {
                return false;
            }
            if (!needIncCompile(virtualFile)) {
                return false;
            }
            compile();
            // The refresh command comes from the matched provider, which need not be this
            // instance.
            ServerManager.getInstance(project).ifPresent(server -> server.sendCommand(provider.getRefreshPreviewArgs()));
            GradlePreviewUtil.sendCompileResult(project, true);
        } catch (PreviewInterruptedException exception) {
            PreviewerLogToolWindow.printLog(project, exception.getMessage());
            GradlePreviewUtil.sendCompileResult(project, false);
        }
        return true;
    }

    /**
     * Example with module path /m: /m/src/main/resources/base/layout/a.xml gives subPath
     * base/layout/a.xml, which has 3 segments, and segment 1 is "layout", so the result is true.
     * Any file under /m/src/main/java is true at once.
     */
    private boolean needIncCompile(@NotNull VirtualFile virtualFile) {
        // 检查Java Module的变化
        HosModuleModel module = GradlePreviewUtil.getModuleModel(project, virtualFile.getPath());
        if (module == null) {
            return false;
        }
        // Files that belong to a module other than the one being previewed never trigger a
        // recompile.
        if (!Objects.equals(module, this.module)) {
            return false;
        }
        Path filePath = Path.of(virtualFile.getPath());
        Path javaPath = Path.of(module.getModulePath(), "src/main/java");
        if (filePath.startsWith(javaPath)) {
            return true;
        }
        Path resPath = Path.of(module.getModulePath(), "src/main/resources");
        if (!filePath.startsWith(resPath)) {
            return false;
        }
        Path subPath = resPath.relativize(filePath);
        if (subPath.getNameCount() <= NAME_COUNT) {
            return false;
        }
        // Segment 0 is the qualifier directory such as "base", so the check is on the directory
        // directly below it.
        return List.of("elements", "layout").contains(subPath.getName(1).toString());
    }

    /**
     * This has an effect only when the active inspector is an XmlInspectorProvider; otherwise the
     * path is dropped.
     */
    private void updateXMLPreviewPath(String path) {
        InspectorProvider provider = PreviewManager.getInstance(project).map(PreviewManager::getInspectorProvider)
            .orElse(null);
        if (provider instanceof XmlInspectorProvider) {
            ((XmlInspectorProvider) provider).updatePreviewPath(path);
        }
    }

    /**
     * 发送启动预览命令前执行的操作
     *
     * @throws PreviewInterruptedException 预览中断时抛出的异常
     */
    @Override
    public void before() throws PreviewInterruptedException {
        // 注册监听
        ServerManager.getInstance(project).ifPresent(manager -> {
            // Both log handlers are subscribed with a null second argument.
            manager.subscribeLogHandler(HosLogRegularExpression.LOG_PATTERN_JAVA, null);
            manager.subscribeLogHandler(HosLogRegularExpression.NATIVE_LOG, null);
            manager.subScribeCommandListener(jsonObject -> {
                // The listener reacts only when section is "xml" and action is "selectedFile";
                // every other server command is ignored here.
                if (SECTION_XML.equals(jsonObject.getString(SECTION))
                    && ACTION_XML.equals(jsonObject.getString(ACTION))) {
                    String xmlPath = jsonObject.getString(XML_PATH);
                    updateXMLPreviewPath(xmlPath);

                    // 只上报非resources/base目录下的xml
                    if (!xmlPath.startsWith("resources/base")) {
                        // 遥测上报
                        JSONObject traceInfo = new JSONObject();
                        // The telemetry event records only the device type of the current module,
                        // not the XML path.
                        traceInfo.put("DeviceType", GradlePreviewUtil.getDeviceType(module));
                        Trace.getInstance(project).ifPresent(trace -> trace.trace("PreviewQualifiers", traceInfo));
                    }
                }
            });
        });
        // The patterns are registered only when a filter model instance exists for the project.
        PreviewerLogFilterModel model = PreviewerLogFilterModel.getInstance(project);
        if (model != null) {
            model.addPatternList(LogKey.DEBUG, List.of(HosLogRegularExpression.DEBUG_LOG_JAVA));
            model.addPatternList(LogKey.INFO, List.of(HosLogRegularExpression.INFO_LOG_JAVA));
            model.addPatternList(LogKey.WARNING, List.of(HosLogRegularExpression.WARNING_LOG_JAVA));
            model.addPatternList(LogKey.ERROR, List.of(HosLogRegularExpression.ERROR_LOG_JAVA));
            // The level name is matched between this prefix and suffix; the (?i) flag at the end
            // of the prefix makes the level part case-insensitive.
            model.setlogLevelRegxTemplate(".*\\[HiLog.APP\\]\\[(?i)", "\\]\\:.*");
        }
    }

    /**
     * 获取启动预览命令
     *
     * @return 启动预览命令
     * @throws PreviewInterruptedException 预览中断时抛出的异常
     */
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // The nested objects start empty. When a module is set, the GradlePreviewUtil getters
        // below fetch them from args and fill them.
        JSONObject args = new JSONObject();
        args.put("name", "plugin");
        args.put("command", "launchJavaEngine");
        args.put("launchEngineArgs", new JSONObject());
        args.put("globalArgs", new JSONObject());
        JSONObject pending = new JSONObject();
        // With no module, moduleName is null and the other nested objects stay empty.
        pending.put("moduleName", module != null ? module.getModuleName() : null);
        args.put("pendingArgs", pending);
        if (module != null) {
            JavaModuleDataController moduleDataController = JavaModuleDataController.getInstance(module);
            JSONObject baseArgs = moduleDataController.getBaseArgs();

            JSONObject launchStageArgs = GradlePreviewUtil.getLaunchStageArg(args);

            // Launch options use the short flags the previewer expects, taking the config JSON
            // path and module path from the controller's base arguments.
            launchStageArgs.put("-cjp", baseArgs.get("configJsonPath"));
            launchStageArgs.put("-j", baseArgs.get("modulePath"));

            JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
            // The card dimension and the "bali" flag are both computed by ConfigJsonParser from
            // the inherited file, converted to a PSI file.
            globalArgs.put("cardDimension", ConfigJsonParser.getInstance(module)
                .getXmlCardDimension(FAUtil.fileVirtualToPsi(project, file)));
            globalArgs.put("apiVersion", baseArgs.get("apiVersion"));
            globalArgs.put("deviceType", baseArgs.get("deviceType"));

            // This falls back to an empty string when no SDK manager or provider is available.
            String sdkVersion = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                .map(SdkProvider::getPreviewerVersion).orElse("");
            globalArgs.put("sdkVersion", sdkVersion);
            // Stored as the string "true" or "false", not as a JSON boolean.
            globalArgs.put("bali", String.valueOf(ConfigJsonParser.getInstance(module)
                .isBaliCard(GradlePreviewUtil.fileVirtualToPsi(project, file))));
            // The engine type is fixed for this Java provider.
            globalArgs.put("aceType", "ACE1.0");

            JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(args);
            pendingArgs.put("javaHome", baseArgs.get("javaHome"));
            pendingArgs.put("sdkPath", baseArgs.get("sdkPath"));
            pendingArgs.put("resourceType", baseArgs.get("resourceType"));
        }
        return args;
    }

    /**
     * 获取结束预览命令
     *
     * @return 结束预览命令
     */
    @Nullable
    public JSONObject getStopPreviewArgs() {
        JSONObject args = new JSONObject();
        // Like "bali", the flag is sent as a string.
        args.put("isStreamPrinted", "false");
        return ServerManager.decorateCommand("stopSimulator", args);
    }

    /**
     * 获取刷新预览命令
     *
     * @return 刷新预览命令
     */
    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject args = new JSONObject();
        // This needs the inherited module, because the device type is looked up through its
        // JavaModuleDataController.
        args.put("deviceType", JavaModuleDataController.getInstance(module).getDeviceType());
        return ServerManager.decorateCommand("restart", args);
    }

    /**
     * 获取前端URL地址
     *
     * @return 前端URL地址
     */
    @NotNull
    public String getFrontEndUrl() {
        // This port is used only when no ServerManager instance exists for the project.
        int defaultPort = 30000;
        // The format string is the concatenation of the two configured properties, filled in this
        // order: port, theme profile ("profile_dark" under Darcula, else "profile"), and the
        // module's API version.
        return String.format(Locale.ENGLISH, WEB_HOST_URL + JAVA_PREVIEW_PATH,
            ServerManager.getInstance(project).map(ServerManager::getPort).orElse(defaultPort),
            UIUtil.isUnderDarcula() ? "profile_dark" : "profile", GradleSdkWrapper.getApiVersion(module.getModule()));
    }

    /**
     * 预览后的处理操作，默认不做任何操作
     */
    public void afterPreview() {}
}
