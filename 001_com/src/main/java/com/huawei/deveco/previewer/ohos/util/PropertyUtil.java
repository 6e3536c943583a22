/*
 * Static helpers for the previewer. They map an editor file to the deepest enclosing module, build
 * source, resource and profile paths, and compare dotted version strings against int arrays. They
 * also react to engine JSON events by uploading logs or marking the preview crashed, filter noise
 * out of compiler log lines, and read form widget profiles. Every version check funnels through
 * isEqualOrGreater, and the widget profile readers start from getProfileFileNames. The only state
 * outside the project is the stored previewer version key, which deleteHistoryLog reads and writes
 * together with the log upload flag.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.upload.UploadLogUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbilityMetaData;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Property resolve tool
 */
public class PropertyUtil {
    private static final Logger LOG = Logger.getInstance(PropertyUtil.class);

    private static final String VERSION_KEY = "PreviewerVersion";
    private static final String LOG_FILE_NAME = "previewer.log";

    private static final String SECTION = "section";
    private static final String SECTION_ENGINE = "engine";
    private static final String SECTION_UI = "UI";
    private static final String ACTION = "action";
    private static final String ACTION_CRASH = "crash";
    private static final String ACTION_LAUNCH_ENGINE = "launchEngine";
    private static final String STATUS = "status";
    private static final String STATUS_ABNORMAL = "parameterAbnormal";
    private static final String ACTION_LAUNCH = "launch";
    private static final String STATUS_SUCCESS = "success";
    private static final String FIRST_FRAME = "drawnFirstFrameUI";
    private static final String ACTION_FAILED = "engineFailed";

    /**
     * Lazy match, so only the first bracketed group is taken: in "[a] [b] x" it matches "[a]", not
     * "[a] [b]".
     */
    private static final String COMPILE_HEAD_FLG = "\\[.*?]";
    private static final String VERSION_INTERVAL = "\\.";

    // log pattern to be ignored
    private static final String IGNORE_BROWSER_NOTICE = "Browserslist: caniuse-lite is outdated. Please run:";
    private static final String IGNORE_BROWSER_WEBSITE_NOTICE = "Why you should do it regularly: ";
    private static final String IGNORE_WATCHING_FILE = "webpack is watching the files…";
    private static final String IGNORE_CMD_NOTICE = "gen abc cmd is:";
    /**
     * isShouldBeFilteredOut requires every one of these words to appear in a line, in any order,
     * as case-sensitive substrings.
     */
    private static final ArrayList<String> NPX_UPDATE_NOTICES = new ArrayList<>() {
        {
            add("npx");
            add("browserslist");
            add("latest");
            add("update");
        }
    };

    // SDK-3.1.0.0 minimum version that supports resource resolution
    private static final int[] MIN_SDK_FOR_R_TXT = {3, 1, 0, 0};

    /**
     * Returns an empty string when the plugin id is unknown, the plugin is disabled, or the
     * descriptor has no path, so callers get a non-null value.
     */
    public static String getPluginPath() {
        String id = "com.huawei.ohos";
        PluginId pluginId = PluginId.findId("com.huawei.ohos");
        if (pluginId == null) {
            LOG.warn("Plugin id: " + id + " error.");
            return "";
        }
        PluginDescriptor descriptor = PluginManager.getInstance().findEnabledPlugin(pluginId);
        if (descriptor == null) {
            LOG.warn("Plugin " + id + " has been disabled.");
            return "";
        }
        return Optional.ofNullable(descriptor.getPluginPath()).map(Path::toString).orElse("");
    }

    /**
     * Null file gives null; otherwise delegates to the path-based overload.
     */
    public static @Nullable OhosModuleModel getModuleModel(@NotNull Project project, VirtualFile file) {
        if (file == null) {
            return null;
        }
        return getModuleModel(project, file.getPath());
    }

    /**
     * Resolves the innermost module containing the path. Modules are ordered longest path first,
     * so with modules "/p" and "/p/lib", the file "/p/lib/a.ets" resolves to "/p/lib". A missing
     * project model yields an empty list and a null result.
     */
    public static @Nullable OhosModuleModel getModuleModel(@NotNull Project project, String filePath) {
        if (filePath == null) {
            return null;
        }
        List<ModuleModel> models = new ArrayList<>(Optional.ofNullable(ProjectModelManager.getInstance()
                .getTargetProjectModel(project))
                .map(ProjectModel::getModuleModelList)
                .orElse(new ArrayList<>()));
        models.sort(Comparator.comparingInt(model -> model.getModulePath().length()));
        // Ascending sort then reverse gives longest-first, so a nested module wins over its
        // parent.
        Collections.reverse(models);
        for (ModuleModel model : models) {
            // The trailing "/" stops "/p/entry2/x" from matching module "/p/entry". A path equal
            // to the module root itself does not match.
            if (filePath.startsWith(model.getModulePath() + "/") && model instanceof OhosModuleModel) {
                return (OhosModuleModel) model;
            }
        }
        return null;
    }

    /**
     * Returns the file of the currently selected editor, or null when the project is disposed or
     * nothing is selected.
     */
    public static @Nullable VirtualFile getVirtualFile(@NotNull Project project) {
        if (project.isDisposed()) {
            return null;
        }
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        if (fileEditorManager == null) {
            return null;
        }
        return Optional.ofNullable(fileEditorManager.getSelectedEditor())
                .map(FileEditor::getFile)
                .orElse(null);
    }

    /**
     * Falls back to "default" when either the module or the PSI file is missing; otherwise the
     * module's config parser maps the file to its source path.
     */
    public static String getJsComponentName(OhosModuleModel module, PsiFile psiFile) {
        if (module == null) {
            return "default";
        }
        if (psiFile == null) {
            return "default";
        }
        return ConfigJsonParser.getInstance(module).getSrcPath(psiFile);

    }

    /**
     * Returns true when no SDK provider is available or the lookup is interrupted. Otherwise it is
     * true only for a previewer version of at least 3.1.0.0.
     */
    public static boolean isResTableFileNameChanged(Project project) {
        try {
            SdkProvider sdkInterface = SdkManager.getInstance(project)
                    .map(SdkManager::getSdkProvider)
                    .orElse(null);
            if (sdkInterface == null) {
                return true;
            }
            return isEqualOrGreater(sdkInterface.getPreviewerVersion(), MIN_SDK_FOR_R_TXT);
        } catch (PreviewInterruptedException e) {
            return true;
        }
    }

    /**
     * Picks the ets or js source root by file extension. For faMode modules the file's FA source
     * path is appended, e.g. "/src/main/ets/" plus that path. Other modules get just
     * "/src/main/ets" or "/src/main/js".
     */
    public static String getComponentPath(VirtualFile file, Project project, OhosModuleModel module) {
        if ("faMode".equals(module.getApiType())) {
            return "/" + ("ets".equals(file.getExtension()) ? "src/main/ets" : "src/main/js")
                    + "/" + FAUtil.getSrcPath(module, FAUtil.fileVirtualToPsi(project, file));
        }
        return "/" + ("ets".equals(file.getExtension()) ? "src/main/ets" : "src/main/js");
    }

    public static String getSrcResourcePath(Project project, OhosModuleModel module) {
        if ("faMode".equals(module.getApiType())) {
            return Path.of(module.getModulePath(), "src/main/resources").toString();
        }
        return Path.of(module.getModulePath(), "src/main/resources").toString();
    }

    /**
     * Resolves to <module>/src/main/resources/base/profile, the same directory the widget profile
     * readers use.
     */
    public static String getRouteResourcePath(OhosModuleModel module) {
        return Path.of(module.getModulePath(), "src/main", "resources/base/profile").toString();
    }

    /**
     * compare currentVersion and comparedVersion
     *
     * @param currentVersion
     * @param comparedVersion
     * @return true: currentVersion >= comparedVersion
     * false: current Version < comparedVersion or format error
     */
    public static boolean isEqualOrGreater(String currentVersion, int[] comparedVersion) {
        // An empty or null version counts as lower, so callers that negate the result treat a
        // missing version as too old.
        if (StringUtil.isEmpty(currentVersion)) {
            return false;
        }
        try {
            // Any non-numeric component, such as "3.1.0-beta", throws NumberFormatException and
            // the method returns false.
            int[] leftVersions = Arrays.stream(currentVersion.split(VERSION_INTERVAL))
                    .mapToInt(Integer::parseInt)
                    .toArray();
            for (int i = 0; i < comparedVersion.length; i++) {
                // A shorter current version is treated as lower: "3.1" against {3,1,0,0} is false
                // once i reaches 2.
                if (leftVersions.length == i) {
                    return false;
                }
                if (leftVersions[i] != comparedVersion[i]) {
                    return leftVersions[i] > comparedVersion[i];
                }
            }
            // Every compared component was equal.
            return true;
        } catch (NumberFormatException e) {
            LOG.warn("Sdk version format failed.");
            return false;
        }
    }

    /**
     * version less than 17, needn't set openssl parameters
     *
     * @param nodeVersion
     * @return true if the node version is 17 or later
     */
    public static boolean needNodeAddOpenSSL(String nodeVersion) {
        // Only the major component is compared, so "17.0.0" and "18.1" both pass, while "16.20"
        // does not.
        int[] node17 = new int[] {17};
        return isEqualOrGreater(nodeVersion, node17);
    }

    /**
     * Runs the log cleanup at most once per IDE build: the current full IDE version is stored only
     * after the old previewer.log is gone.
     */
    public static void deleteHistoryLog() {
        String versionCache = PropertiesComponent.getInstance().getValue(VERSION_KEY);
        // Same IDE build as the last recorded run: the log is kept and the value is rewritten
        // unchanged.
        if (versionCache != null && versionCache.equals(ApplicationInfo.getInstance().getFullVersion())) {
            PropertiesComponent.getInstance().setValue(VERSION_KEY, ApplicationInfo.getInstance().getFullVersion());
            return;
        }
        boolean canUploadLog = true;
        try {
            File logFile = new File(PathManager.getLogPath(), LOG_FILE_NAME);
            if (logFile.exists()) {
                // A failed delete leaves canUploadLog false, so the version is not stored and the
                // next call retries the deletion.
                canUploadLog = logFile.delete();
            }
        } catch (SecurityException e) {
            canUploadLog = false;
        } finally {
            // Runs after both success and SecurityException. A missing log file counts as success.
            if (canUploadLog) {
                PropertiesComponent.getInstance().setValue(
                        VERSION_KEY, ApplicationInfo.getInstance().getFullVersion());
            } else {
                // When the old log cannot be removed, log upload is switched off instead of
                // recording the version.
                UploadLogUtil.setCanUploadLog(false);
            }
        }
    }

    /**
     * Only events whose section is "engine" are considered; UI-section events are ignored here.
     */
    public static void handleUploadEvent(JSONObject jsonObject, Project project, String deviceType) {
        if (SECTION_ENGINE.equals(jsonObject.getString(SECTION))) {
            resolveEngineUploadEvent(jsonObject, project, deviceType);
        }
    }

    /**
     * A crash action and a launchEngine action with status parameterAbnormal each upload the log
     * with their own event code. Any other action uploads nothing.
     */
    public static void resolveEngineUploadEvent(JSONObject jsonObject, Project project, String deviceType) {
        if (ACTION_CRASH.equals(jsonObject.getString(ACTION))) {
            LOG.warn("Engine disconnects to server.");
            UploadLogUtil.uploadLog("0x00010005", project, deviceType);
        } else if (ACTION_LAUNCH_ENGINE.equals(jsonObject.getString(ACTION))
                && STATUS_ABNORMAL.equals(jsonObject.getString(STATUS))) {
            UploadLogUtil.uploadLog("0x00010003", project, deviceType);
        }
    }

    /**
     * An engine crash or a UI engineFailed event both set the preview state to ENGINE_CRASH.
     * Nothing happens when the project has no PreviewManager.
     */
    public static void recordException(JSONObject jsonObject, Project project) {
        if (isEngineCrashed(jsonObject) || isUIFailed(jsonObject)) {
            PreviewManager.getInstance(project)
                    .ifPresent(manager -> manager.setPreviewStateEnum(PreviewStateEnum.ENGINE_CRASH));
        }
    }

    private static boolean isEngineCrashed(JSONObject jsonObject) {
        return SECTION_ENGINE.equals(jsonObject.getString(SECTION))
                && ACTION_CRASH.equals(jsonObject.getString(ACTION));
    }

    private static boolean isUIFailed(JSONObject jsonObject) {
        return SECTION_UI.equals(jsonObject.getString(SECTION))
                && ACTION_FAILED.equals(jsonObject.getString(ACTION));
    }

    private static boolean isEngineLaunchSuccessfully(JSONObject jsonObject) {
        return ACTION_LAUNCH.equals(jsonObject.getString(ACTION))
                && STATUS_SUCCESS.equals(jsonObject.getString(STATUS));
    }

    /**
     * True when the project API version is below 6.
     */
    public static boolean isEarlierThanMinVersion(@NotNull Project project) {
        int sdkVersion = ProjectDataController.getInstance(project).getApiVersion();
        int minSdkVersion = 6;
        return sdkVersion < minSdkVersion;
    }

    /**
     * Returns an empty string when the current preview file is missing or outside any module.
     * stageMode modules return src unchanged. Other modules get the file's FA source path appended
     * to src.
     */
    public static String getEventSrcPath(@NotNull Project project, @NotNull String src) {
        VirtualFile virtualFile = PreviewManager.getInstance(project)
                .map(PreviewManager::getCurrentFile)
                .orElse(null);
        OhosModuleModel module = PropertyUtil.getModuleModel(project, virtualFile);
        if (module == null) {
            return "";
        }
        if ("stageMode".equals(module.getApiType())) {
            return src;
        }
        PsiFile psiFile = FAUtil.fileVirtualToPsi(project, virtualFile);
        return src + FAUtil.getSrcPath(module, psiFile);
    }

    public static boolean isInSameModule(@NotNull Project project, VirtualFile fileA, VirtualFile fileB) {
        if (fileA == null || fileB == null) {
            return false;
        }
        if (project.isDisposed()) {
            return false;
        }
        // Snapshot of the target project's modules; an absent project model leaves it empty and
        // the method returns false.
        List<ModuleModel> models = new ArrayList<>(Optional.ofNullable(ProjectModelManager.getInstance()
                .getTargetProjectModel(project))
                .map(ProjectModel::getModuleModelList)
                .orElse(new ArrayList<>()));
        Path pathA = fileA.toNioPath();
        Path pathB = fileB.toNioPath();
        ModuleModel moduleModelA = null;
        ModuleModel moduleModelB = null;
        // Uses Path.startsWith, which matches whole path components, so "/p/entry2" is not inside
        // "/p/entry". The last matching module in list order is kept for each file, not
        // necessarily the deepest.
        for (ModuleModel model : models) {
            if (pathA.startsWith(model.getModulePath())) {
                moduleModelA = model;
            }
            if (pathB.startsWith(model.getModulePath())) {
                moduleModelB = model;
            }
        }
        if (moduleModelA == null || moduleModelB == null) {
            return false;
        }
        // The files count as the same module only when both resolve to the same module path and
        // the first module has a non-empty name.
        return !StringUtil.isEmpty(moduleModelA.getModuleName())
                && moduleModelA.getModulePath().equals(moduleModelB.getModulePath());
    }

    /**
     * Treats a file without a local filesystem path as changed. Otherwise two files differ only
     * when their paths do not compare equal.
     */
    public static boolean isFileChanged(@NotNull VirtualFile fileA, @NotNull VirtualFile fileB) {
        return !isNioFile(fileA)
                || !isNioFile(fileB)
                || fileA.toNioPath().compareTo(fileB.toNioPath()) != 0;
    }

    public static boolean isNioFile(VirtualFile virtualFile) {
        // True only for a non-null file whose filesystem can give a java.nio Path, which the
        // toNioPath calls elsewhere depend on.
        return virtualFile != null && virtualFile.getFileSystem().getNioPath(virtualFile) != null;
    }

    public static boolean isOpenHarmonyModule(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        OhosModuleModel ohosModuleModel = PropertyUtil.getModuleModel(project, virtualFile);
        if (ohosModuleModel == null) {
            return false;
        }
        String runtimeOS = TargetDataController.getInstance(project, ohosModuleModel).getRuntimeOS();
        // A module with no runtime OS configured is treated as OpenHarmony.
        return StringUtil.isEmpty(runtimeOS) || "OpenHarmony".equals(runtimeOS);
    }

    public static boolean isResourceTable(@NotNull Project project) {
        return isResTableFileNameChanged(project);
    }

    /**
     * Removes the first bracketed group wherever it appears, keeping surrounding whitespace:
     * "[Compile Result] ok" becomes " ok".
     */
    public static String replaceHeadBracket(@NotNull String line) {
        return line.replaceFirst(COMPILE_HEAD_FLG, "");
    }

    /**
     * filter out log pattern that doesn't need to print
     *
     * @param line
     * @return true - need filter out; false - no filter out
     */
    public static boolean isShouldBeFilteredOut(@NotNull String line) {
        // Normalizes the line before matching. The "[Compile Result]" prefix is dropped, then
        // colour fragments of the form "[NNm" are removed, so "[33mwebpack is watching the
        // files…[39m" compares equal to the ignored text.
        String logLine = line.trim();
        if (logLine.startsWith("[Compile Result]")) {
            logLine = logLine.replaceFirst("\\[Compile Result]", "").trim();
        }

        // filter out command line color for preview log display
        logLine = logLine.replaceAll("\\[[0-9]{1,2}m", "").trim();
        // These two notices must match the whole normalized line exactly.
        if (IGNORE_BROWSER_NOTICE.equals(logLine) || IGNORE_WATCHING_FILE.equals(logLine)) {
            return true;
        }
        if (logLine.startsWith(IGNORE_CMD_NOTICE)) {
            return true;
        }
        // if begin with browser website, not print
        if (logLine.startsWith(IGNORE_BROWSER_WEBSITE_NOTICE)) {
            return true;
        }
        // if npx update notice
        String logMatch = logLine;
        // Filters lines containing all four words, e.g. "npx update-browserslist@latest". A line
        // missing any of them is kept, so this last test also decides the false result.
        return PropertyUtil.NPX_UPDATE_NOTICES.stream().allMatch(logMatch::contains);
    }

    @Nullable
    public static Editor getSelectedTextEditor(@NotNull Project project) {
        if (project.isDisposed()) {
            return null;
        }
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        // Only the platform implementation exposes getSelectedTextEditor with this argument; any
        // other manager yields null.
        if (!(fileEditorManager instanceof FileEditorManagerImpl)) {
            return null;
        }
        return ((FileEditorManagerImpl) fileEditorManager).getSelectedTextEditor(true);
    }

    /**
     * Reads the file as JSON and reports the boolean document.custom field. Missing PSI, empty
     * text, a non-object result, or no "document" object all give false, as does any fastjson
     * parse error.
     */
    public static boolean isVisualComponent(@NotNull Project project, @NotNull VirtualFile file) {
        try {
            PsiFile psiFile = FAUtil.fileVirtualToPsi(project, file);
            if (psiFile == null) {
                return false;
            }
            // PSI text must be read under a read action when called off the event thread.
            String text = ReadAction.compute(psiFile::getText);
            if (StringUtil.isEmpty(text)) {
                return false;
            }
            JSONObject json = JSONObject.parseObject(text);
            if (json == null) {
                return false;
            }
            JSONObject document = json.getJSONObject("document");
            if (document == null) {
                return false;
            }
            // getBooleanValue gives false when "custom" is absent.
            boolean isVisualComponentPreview = document.getBooleanValue("custom");
            LOG.info(String.format(Locale.ENGLISH, "The current preview is visual component preview: %s",
                    isVisualComponentPreview));
            return isVisualComponentPreview;
        } catch (com.alibaba.fastjson.JSONException e) {
            LOG.warn(String.format(Locale.ENGLISH, "Failed to parse the .visual file: %s", e.getMessage()));
            return false;
        }
    }

    /**
     * Environment variable name for the executable search path, spelled "Path" on Windows and
     * "PATH" elsewhere.
     */
    public static String getEnvPathKeyName() {
        if (SystemInfo.isWindows) {
            return "Path";
        }
        return "PATH";
    }

    /**
     * Collects, in ability order, the resource paths of metadata named ohos.extension.form on
     * extension abilities of type "form". Abilities with no metadata list and entries with a null
     * name or path are skipped, and duplicates are kept. The paths are relative to the profile
     * directory.
     */
    public static List<Path> getProfileFileNames(OhosModuleModel module) {
        List<Path> fileNames = new ArrayList<>();
        // get the extension abilities of the module
        List<OhosAbility> abilities = module.getExtensionAbilityList();
        for (OhosAbility ability : abilities) {
            if (!"form".equals(ability.getType())) {
                continue;
            }
            List<OhosAbilityMetaData> metaDataList = ability.getMetaDataList();
            if (metaDataList == null) {
                continue;
            }
            for (OhosAbilityMetaData metaData : metaDataList) {
                if (metaData.getName() == null || metaData.getResourcePath() == null) {
                    continue;
                }
                if ("ohos.extension.form".equals(metaData.getName())) {
                    fileNames.add(metaData.getResourcePath());
                }
            }
        }
        return fileNames;
    }

    /**
     * Returns the "forms" array of the first listed profile that parses to a JSON object. The
     * result can be null if that object has no "forms" key, or if no profiles are listed. A
     * missing profile file throws IOException instead of being skipped.
     */
    public static JSONArray getWidgetConfigFrom(OhosModuleModel module) throws IOException, JSONException {
        List<Path> fileNames = getProfileFileNames(module);
        Path profileDirPath = Path.of(module.getModulePath(), "src/main", "resources/base/profile");
        for (Path profileName : fileNames) {
            Path profilePath = profileDirPath.resolve(profileName);
            JSONObject root = JSON.parseObject(Files.readString(profilePath));
            if (root == null) {
                continue;
            }
            return root.getJSONArray("forms");
        }
        return null;
    }

    /**
     * Mirrors getWidgetConfigFrom but returns the relative profile path as listed in the metadata,
     * not the resolved file path.
     */
    public static Path getWidgetProfileName(OhosModuleModel module) throws IOException, JSONException {
        List<Path> filePaths = getProfileFileNames(module);
        Path profileDirPath = Path.of(module.getModulePath(), "src/main", "resources/base/profile");
        for (Path profilePath : filePaths) {
            Path path = profileDirPath.resolve(profilePath);
            JSONObject root = JSON.parseObject(Files.readString(path));
            if (root != null) {
                return profilePath;
            }
        }
        return null;
    }

    /**
     * Returns the first widget across the module's extension abilities whose src equals the given
     * src. src must be non-null because equals is called on it. The ability list is copied before
     * iterating.
     */
    public static OhosWidget getOhosWidget(OhosModuleModel module, String src) {
        List<OhosAbility> ohosAbilities = new ArrayList<>(module.getExtensionAbilityList());
        for (OhosAbility ability : ohosAbilities) {
            if (ability == null) {
                continue;
            }
            List<OhosWidget> widgets = ability.getWidgetList();
            for (OhosWidget widget : widgets) {
                if (src.equals(widget.getSrc())) {
                    return widget;
                }
            }
        }
        return null;
    }

    /**
     * Yields "oh_modules" only for projects whose package type is OHPM. A null module, a module
     * without a project, or any other type gives "node_modules".
     */
    public static String getInstalledPkgDirectoryName(ModuleModel moduleModel) {
        if (moduleModel != null
                && moduleModel.getProjectModel() != null
                && PackageType.OHPM == ProjectUtil.getPackageType(moduleModel.getProjectModel())) {
            return "oh_modules";
        }
        return "node_modules";
    }

    /**
     * True only when the matched preview provider is an OhosPreviewProvider whose last compile did
     * not succeed. A missing manager or another provider type gives false.
     */
    public static boolean isLastCompileFailed(Project project) {
        return PreviewManager.getInstance(project)
                .map(previewManager -> {
                    PreviewProvider currentPreview = previewManager.getMatchedPreviewProvider();
                    if (currentPreview instanceof OhosPreviewProvider) {
                        return !((OhosPreviewProvider) currentPreview).isCompileSuccess();
                    }
                    return false;
                }).orElse(false);
    }

    /**
     * A missing SDK or ETS version makes isEqualOrGreater return false, so this reports the
     * version as too low.
     */
    public static boolean isLowerThanMinNpmVisual(Project project, int[] minVersion) {
        String etsVersion = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider)
                .map(SdkProvider::getETSVersion)
                .orElse(null);
        return !isEqualOrGreater(etsVersion, minVersion);
    }

    /**
     * Chooses the minimum visual library version by the "framework" IDE property: the
     * single-framework table when it equals "single", the default table otherwise.
     */
    public static int[] getMinOhosVisualVersion() {
        if (isSingleFramework()) {
            return Constant.OHOS_LIBRARY_VISUAL_MIN_VERSION_SINGLE;
        }
        return Constant.OHOS_LIBRARY_VISUAL_MIN_VERSION;
    }

    public static String getMinOhosVisualVersionLog() {
        if (isSingleFramework()) {
            return "3.2.10.8";
        }
        return "3.2.10.8";
    }

    /**
     * True only when the IDE property "framework" is exactly "single"; an absent property counts
     * as not single.
     */
    public static boolean isSingleFramework() {
        return "single".equals(IdeProperties.getProperty("framework"));
    }
}
