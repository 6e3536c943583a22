/*
 * Watches the IntelliJ virtual file system for one project while a preview is open, and decides
 * whether a file change needs an "outdated" prompt, a flag for refresh, rebuild or recompile, or a
 * single-resource restool run. before() runs while the old content can still be read, so it
 * snapshots JSON files and records pending paths: content changes, plus copies onto a path deleted
 * earlier in the same flow. after() compares each recorded JSON file with its snapshot and then
 * prompts, queues restool on a pooled thread, or flags rebuild/recompile. All path records live in
 * per-instance maps keyed by path string. A static registry ties a project base path to the
 * listener passed to setCurrentListener; after() acts only when that listener's class matches this
 * instance's class, and clearChangeFileMap wipes its maps. Content saves also feed a usage trace,
 * throttled by a semaphore held for 200 ms.
 */
package com.huawei.deveco.previewer.ohos.live;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildUtil;
import com.huawei.deveco.previewer.ohos.build.ResToolProcess;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.data.ResToolData;
import com.huawei.deveco.previewer.ohos.ets.CommonETSPreviewProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Resource Bulk File Listener
 *
 */
public abstract class ResourceBulkFileListener implements BulkFileListener {
    private static final Logger LOG = Logger.getInstance(ResourceBulkFileListener.class);
    /**
     * Registry filled by setCurrentListener and keyed by project base path. after() checks it to
     * see whether this listener's class is the registered one, and clearChangeFileMap resets the
     * maps of the registered instance.
     */
    private static final ConcurrentMap<String, ResourceBulkFileListener> changeFileProject =
        new ConcurrentHashMap<>();

    // 新建后紧接修改事件的最大间隔时间(毫秒)
    private static final int EVENT_MAX_INTERVAL_TIME = 50;
    /**
     * Time in milliseconds that the trace permit stays taken once tryTraceSaveCode acquires it. At
     * most one trace attempt can start in each such window.
     */
    private static final int TRACE_MIN_INTERVAL_TIME = 200;

    private static final String PACKAGE_JSON = "package.json";
    private static final String HVIGOR_FILE = "hvigorfile.js";
    private static final String BUILD_PROFILE = "build-profile.json5";
    private static final String LOCAL_PROPERTIES = "local.properties";
    /**
     * Module-relative paths, resolved against getModulePath() in needRecompile.
     */
    private static final String MODULE_JSON = "src/main/module.json5";
    private static final String CONFIG_JSON = "src/main/config.json";
    /**
     * Project-relative directories checked by setResourceChanged(Path). A change under either one
     * only sets the resource-changed flag.
     */
    private static final String APP_SCOPE = "AppScope";
    private static final String DOT_IDEA_DEVECO = ".idea/.deveco";
    /**
     * File names that save tracing ignores. At the project root they must match exactly; under
     * each module they are used as path prefixes.
     */
    private static final ArrayList<String> FILE_IGNORE_LIST = new ArrayList<>() {{
        add(".gitignore");
        add(BUILD_PROFILE);
        add(HVIGOR_FILE);
        add("hvigorfile.ts");
        add(PACKAGE_JSON);
        add(LOCAL_PROPERTIES);
        add("gradlew.bat");
        add("build.gradle");
        add("settings.gradle");
    }};
    /**
     * Root-level directories whose contents are never traced. Path.of drops the trailing slash, so
     * startsWith compares whole path components and "build/" does not match "buildTools".
     */
    private static final ArrayList<String> DOC_IGNORE_LIST = new ArrayList<>() {{
        add(".hvigor/");
        add(".idea/");
        add(".gradle/");
        add("build/");
        add("gradle/");
        add("node_modules/");
        add("oh_modules/");
    }};
    /**
     * Directories inside each module whose contents are never traced, matched the same way as the
     * root-level list.
     */
    private static final ArrayList<String> MODULE_DOC_IGNORE_LIST = new ArrayList<>() {{
        add(".preview/");
        add("build/");
        add("node_modules/");
        add("oh_modules/");
    }};

    private final Project project;
    /**
     * Root-level files resolved once from getBasePath() at construction. needRebuild and
     * needRecompile compare event paths to them.
     */
    private final Path projectPackageJsonPath;
    private final Path projectHvigorFilePath;
    private final Path projectBuildProfilePath;
    private final Path projectLocalPropertiesPath;

    // 按文件路径记录变化
    private final ConcurrentMap<String, Boolean> deleteFileMap = new ConcurrentHashMap<>();
    /**
     * Creation time in milliseconds for each path, written by isUndoFileDeleteEvent when a create
     * event reaches after().
     */
    private final ConcurrentMap<String, Long> createFileMap = new ConcurrentHashMap<>();
    /**
     * Content of each JSON file before its first recorded change, keyed by path string. Non-JSON
     * resource paths get an empty object only to mark them as pending. performFileChange ignores
     * any path missing here.
     */
    private final ConcurrentMap<String, JSONObject> changeFileMap = new ConcurrentHashMap<>();
    /**
     * Per JSON path, true while the current content differs in structure from the snapshot. One
     * true entry is enough to make hasDeleteOrAddItemJsonFile report a change.
     */
    private final ConcurrentMap<String, Boolean> changeFileStatusMap = new ConcurrentHashMap<>();

    // 用于控制埋点的时间频率
    private final Semaphore traceSemaphore = new Semaphore(1);

    public ResourceBulkFileListener(Project project) {
        this.project = project;
        projectPackageJsonPath = Path.of(project.getBasePath(), PACKAGE_JSON);
        projectHvigorFilePath = Path.of(project.getBasePath(), HVIGOR_FILE);
        projectBuildProfilePath = Path.of(project.getBasePath(), BUILD_PROFILE);
        projectLocalPropertiesPath = Path.of(project.getBasePath(), LOCAL_PROPERTIES);
    }

    /**
     * Called before the events are applied, so a JSON file read here still holds its old content;
     * that is why snapshots are taken in this method.
     */
    @Override
    public void before(@NotNull List<? extends VFileEvent> events) {
        boolean isProjectDisposed = project.isDisposed();
        if (isProjectDisposed) {
            return;
        }
        // If no PreviewManager is present, the INITIAL state decides whether the window counts as
        // closed.
        boolean isPreviewWindowClosed = PreviewManager.getInstance(project).map(PreviewManager::getPreviewStateEnum)
            .orElse(PreviewStateEnum.INITIAL).isPreviewWindowClosed();
        if (isPreviewWindowClosed) {
            return;
        }
        events.forEach(event -> {
            boolean isContentChangeEvent = event instanceof VFileContentChangeEvent;
            VirtualFile file = event.getFile();
            if (!PropertyUtil.isNioFile(file)) {
                return;
            }
            // isDeleteEvent also records the deleted path, with false, in deleteFileMap.
            // isCoverFileEvent relies on that record, so the order of these two calls matters.
            boolean isDeleteEvent = isDeleteEvent(event);
            boolean isCoverFileEvent = isCoverFileEvent(event);
            // Only content changes and copies that land on a recorded deleted path go further.
            // Creates, moves, deletes and other copies stop here.
            if (isDeleteEvent || !isContentChangeEvent && !isCoverFileEvent) {
                return;
            }
            if (isContentChangeEvent) {
                // Only content changes are traced; copies are not.
                tryTraceSaveCode(project, event, file);
            }
            // For a copy event, getFile() is the source file and getPath() is the target path, so
            // the code keeps both paths.
            Path path = file.getFileSystem().getNioPath(file);
            VirtualFile previewFile = PreviewManager.getInstance(project)
                .map(PreviewManager::getCurrentFile).orElse(null);
            // The module used here comes from the file being previewed, not from the changed file,
            // so every event is judged against that module's resource directories.
            OhosModuleModel currentModule = PropertyUtil.getModuleModel(project, previewFile);
            if (currentModule == null) {
                return;
            }
            // Each name is the resource output directory name whose root contains the path, or ""
            // if no root contains it. The first is for the source path, the second for the event
            // (target) path.
            String resToolOutDirName = getResToolOutDirName(path, currentModule);
            Path targetPath = Path.of(event.getPath());
            String resToolTargetDirName = getResToolOutDirName(targetPath, currentModule);
            boolean isCopyEvent = event instanceof VFileCopyEvent;
            // 只监听合法的Nio文件
            boolean isValidChangeFile = isValidFile(event) && setChangeFileProject(currentModule);
            // .preview产物目录下的变更文件不做处理
            boolean isPreviewProduceChanged = path.startsWith(Path.of(currentModule.getModulePath(), ".preview"));
            // Example: a content change to a file outside every resource root yields an empty
            // resToolOutDirName, so isInvalidEvent is true and nothing is recorded.
            if (!isValidChangeFile || isPreviewProduceChanged ||
                isInvalidEvent(isContentChangeEvent, isCopyEvent, resToolOutDirName, resToolTargetDirName)) {
                return;
            }
            // A copy is recorded under its target path, because that is where the new content
            // lands.
            Path tmpPath = isCopyEvent ? targetPath : path;
            // This must run before recordFileChange. That call puts an empty object for an unseen
            // path, and recordJsonFileChange skips any path already present, so swapping the two
            // would lose the JSON snapshot.
            recordJsonFileChange(file, tmpPath);
            recordFileChange(tmpPath.toString());
        });
    }

    /**
     * Called after the events are applied; this method reads the new content and compares it with
     * the snapshots taken in before().
     */
    @Override
    public void after(@NotNull List<? extends VFileEvent> events) {
        if (project.isDisposed()) {
            return;
        }
        // 判断项目登记的监听器是否与当前监听器为同一类
        boolean isSameBulkFileListener = isSameOfResourceBulkFileListener(project);
        if (!isSameBulkFileListener) {
            return;
        }
        events.forEach(event -> {
            boolean isCopyEvent = event instanceof VFileCopyEvent;
            boolean isContentChangeEvent = event instanceof VFileContentChangeEvent;
            // Evaluated for every event, even events filtered out later. For a create event it
            // stores the creation time. For a content change within 50 ms of that create it drops
            // the path's records and returns true, so the edit is ignored.
            boolean isUndoFileDeleteEvent = isUndoFileDeleteEvent(event);
            boolean isContentChangeOrCopyEvent = isContentChangeEvent || isCopyEvent;

            VirtualFile file = event.getFile();
            if (!PropertyUtil.isNioFile(file)) {
                return;
            }
            // Only content changes and copies get past this test. A content change that closely
            // follows a create is excluded, and the event must also pass isValidFile.
            boolean isValidEvent = isContentChangeOrCopyEvent && !isUndoFileDeleteEvent && isValidFile(event);
            if (isValidEvent) {
                Path path = file.getFileSystem().getNioPath(file);
                // The AppScope and .idea/.deveco checks use the source path, before any module
                // check.
                setResourceChanged(path);
                VirtualFile previewFile = PreviewManager.getInstance(project)
                    .map(PreviewManager::getCurrentFile).orElse(null);
                OhosModuleModel currentModule = PropertyUtil.getModuleModel(project, previewFile);
                Path targetPath = Path.of(event.getPath());
                Path tmpPath = isCopyEvent ? targetPath : path;
                if (currentModule == null) {
                    return;
                }
                // A file under a resource root's base/profile folder never goes to restool; the
                // preview is just marked outdated. For content changes targetPath equals the
                // file's own path.
                if (isFileInProfileDir(currentModule, targetPath)) {
                    printPromptPreviewOutdated();
                    return;
                }
                try {
                    // 判断json文件是否变化
                    if (currentModule == null || performFileChange(tmpPath, isContentChangeEvent, currentModule)) {
                        return;
                    }
                } catch (ClassCastException e) {
                    // A ClassCastException from the JSON comparison is only logged, and flow
                    // continues to setResourceChanged.
                    LOG.warn("JSONObject parsing error." + e.getMessage());
                }
                // The path reaches this line when performFileChange returned false or threw.
                setResourceChanged(tmpPath, currentModule);
            }
        });
    }

    /**
     * Resource roots are the keys of the listener resource map. An invalid root path stops the
     * scan and gives false.
     */
    private boolean isFileInProfileDir(@NotNull OhosModuleModel module, Path eventPath) {
        LinkedHashMap<String, String> resMap = BuildUtil.getResourcesForListener(module);
        try {
            for (Map.Entry<String, String> entry : resMap.entrySet()) {
                String pPath = entry.getKey();
                if (eventPath.startsWith(Path.of(pPath, "base", "profile"))) {
                    return true;
                }
            }
        } catch (InvalidPathException e) {
            LOG.warn(e.getMessage());
        }
        return false;
    }

    private boolean performFileChange(@NotNull Path filePath, boolean isContentChangeEvent,
                                      @NotNull OhosModuleModel moduleModel) throws ClassCastException {
        // Paths that before() did not record are left to the caller's rebuild and recompile
        // checks.
        if (!changeFileMap.containsKey(filePath.toString())) {
            return false;
        }
        // The snapshot comparison only runs for content changes. Copies go straight to the API and
        // provider check.
        if (isContentChangeEvent) {
            // 判断json文件是否变化
            if (changeFileStatusMap.containsKey(filePath.toString())) {
                JSONObject jsonBefore = changeFileMap.get(filePath.toString());
                JSONObject jsonAfter = parseJsonFile(filePath);
                // A new file that is missing, empty or unparseable counts as a structural change, the
                // same as added, removed or renamed keys; an edit that restores the keys clears it.
                // 若不存在新json文件或者json格式/内容有变化，修改变化状态记录
                changeFileStatusMap.put(filePath.toString(),
                    jsonAfter == null || !isJsonObjectHasSameKeys(jsonBefore, jsonAfter));
            }
            // 判断变化类型
            if (hasDeleteOrAddItemJsonFile()) {
                // Statuses of every recorded JSON file count, not only this one. Example: if
                // a.json gained a key earlier and c.json now changes only a value, the preview is
                // still marked outdated and restool is skipped.
                printPromptPreviewOutdated();
                return true;
            }
        }
        // restool is used only for API version 9 or higher while an ETS provider is previewing.
        // Otherwise the method prompts but returns false, so after() still applies its rebuild and
        // recompile checks.
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        if (apiVersion < 9 || !isPreviewingETSFile()) {
            printPromptPreviewOutdated();
            return false;
        }
        // Runs restool on a pooled background thread rather than inside the listener call, and
        // reports the change as handled right away.
        ApplicationManager.getApplication().executeOnPooledThread(() ->
            runResToolProcess(project, moduleModel, filePath));
        return true;
    }

    /**
     * A missing manager or a missing provider gives false.
     */
    private boolean isPreviewingETSFile() {
        PreviewProvider provider = PreviewManager.getInstance(project)
            .map(PreviewManager::getMatchedPreviewProvider).orElse(null);
        return provider instanceof CommonETSPreviewProvider;
    }

    /**
     * Compares class names, not instances, so any listener of the same concrete class counts. With
     * no registration for the base path it returns false, and after() ignores every event.
     */
    private boolean isSameOfResourceBulkFileListener(Project project) {
        ResourceBulkFileListener projectListener;
        if (changeFileProject.containsKey(project.getBasePath())) {
            projectListener = changeFileProject.get(project.getBasePath());
            String projectListenerName = projectListener.getClass().getName();
            String subListenerName = this.getClass().getName();
            return projectListenerName.equals(subListenerName);
        }
        return false;
    }

    /**
     * 输出提示 请求重新构建预览器
     */
    private void printPromptPreviewOutdated() {
        // Sets the resource-changed flag, then sends the promptPreviewOutdated command with no
        // payload. Each step is skipped if its manager is absent.
        PreviewManager.getInstance(project).ifPresent(previewManager ->
            previewManager.setResourceHasChanged(true));
        ServerManager.getInstance(project).ifPresent(serverManager ->
            serverManager.sendCommand(
                ServerManager.decorateCommand("promptPreviewOutdated",
                    null)));
    }

    /**
     * 判断是否有json文件有删除或新增条目
     *
     * @return 是否有json文件条目变化
     */
    private boolean hasDeleteOrAddItemJsonFile() {
        // Statuses stay until clear() runs, so one structural change keeps this true for later
        // events.
        for (Map.Entry<String, Boolean> entry : changeFileStatusMap.entrySet()) {
            if (entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否资源变化
     *
     * @param path 修改资源的路径
     */
    private void setResourceChanged(@NotNull Path path) {
        // A change under AppScope only sets the refresh flag; no restool run or rebuild check
        // follows from this method.
        if (path.startsWith(Path.of(project.getBasePath(), APP_SCOPE))) {
            // 文件变化在AppScope目录下
            LOG.info("Previewer needs to refresh.");
            PreviewManager.getInstance(project)
                .ifPresent(previewManager -> previewManager.setResourceHasChanged(true));
            return;
        }
        if (path.startsWith(Path.of(project.getBasePath(), DOT_IDEA_DEVECO))) {
            // 文件变化在工程下.idea/.deveco文件夹内
            LOG.info("Previewer needs to refresh.");
            PreviewManager.getInstance(project)
                .ifPresent(previewManager -> previewManager.setResourceHasChanged(true));
        }
    }

    /**
     * 是否资源变化
     *
     * @param path  修改资源的路径
     * @param model 模块模型
     */
    private void setResourceChanged(@NotNull Path path, @NotNull OhosModuleModel model) {
        // Both checks can match the same path. Each sets the same flag and differs only in the log
        // line.
        if (needRebuild(path, model)) {
            // changed 本地依赖文件变化，需要重新构建
            LOG.info("Previewer needs to rebuild.");
            PreviewManager.getInstance(project)
                .ifPresent(previewManager -> previewManager.setResourceHasChanged(true));
        }
        if (needRecompile(path, model)) {
            // changed 编译依赖文件变化，需要重新编译
            LOG.info("Previewer needs to recompile.");
            PreviewManager.getInstance(project)
                .ifPresent(previewManager -> previewManager.setResourceHasChanged(true));
        }
    }

    /**
     * 是否需要重新构建
     *
     * @param path 修改资源的路径
     * @return 是否需要重新构建
     */
    private boolean needRebuild(@NotNull Path path, @NotNull OhosModuleModel model) {
        // compareTo == 0 is a lexical path equality, done without any file-system access.
        if (path.compareTo(projectPackageJsonPath) == 0) {
            // changed 项目 系统依赖文件变化
            return true;
        }
        if (path.compareTo(Path.of(model.getModulePath(), HVIGOR_FILE)) == 0) {
            // changed 模块 系统预览器构建配置文件变化
            return true;
        }
        // The project-root hvigor file also forces a rebuild.
        return path.compareTo(projectHvigorFilePath) == 0;
    }

    /**
     * 是否需要重新编译
     *
     * @param path 修改资源的路径
     * @return 是否需要重新编译
     */
    private boolean needRecompile(@NotNull Path path, @NotNull OhosModuleModel model) {
        // The module's config.json, module.json5 or build-profile.json5 forces a recompile,
        // whatever the API type.
        if (path.compareTo(Path.of(model.getModulePath(), CONFIG_JSON)) == 0 ||
            path.compareTo(Path.of(model.getModulePath(), MODULE_JSON)) == 0 ||
            path.compareTo(Path.of(model.getModulePath(), BUILD_PROFILE)) == 0) {
            // changed 模块 配置文件变化
            return true;
        }
        if (path.compareTo(projectBuildProfilePath) == 0) {
            // changed 项目 项目配置文件变化
            return true;
        }
        if (path.compareTo(projectLocalPropertiesPath) == 0) {
            // changed 项目 项目本地配置文件变化
            return true;
        }
        if (path.compareTo(Path.of(model.getModulePath(), PACKAGE_JSON)) == 0) {
            // changed 模块 系统依赖文件变化
            return true;
        }
        // Any path under the module's src/main/resources also counts. This is reached only when
        // performFileChange returned false, for example below API version 9.
        return path.startsWith(Path.of(model.getModulePath(), "src", "main", "resources"));
    }

    /**
     * 执行restool进程
     *
     * @param project      项目模型
     * @param module       模块模型
     * @param path         文件路径
     */
    private void runResToolProcess(@NotNull Project project, @NotNull OhosModuleModel module,
                                   @NotNull Path path) {
        // Builds one restool request that compiles the single changed file and then links every
        // resource root of the module.
        LOG.info(String.format(Locale.ENGLISH, "file after change content: %s", path));
        // 获取修改资源在对应模块的资源文件夹名称
        String resToolOutDirName = getResToolOutDirName(path, module);
        // An empty name means the path lies outside every resource root, so no request is built.
        if (StringUtil.isEmpty(resToolOutDirName)) {
            return;
        }
        ResToolData resToolData = new ResToolData();
        resToolData.setBundleName(module.getProjectModel().getBundleName());
        resToolData.setModuleNames(BuildUtil.getResourceModuleNames(module));
        // A module whose API type is "faMode" uses its config.json path; every other module uses
        // its module.json path.
        if ("faMode".equals(module.getApiType())) {
            resToolData.setConfigPath(BuildUtil.getConfigJsonPath(module));
        } else {
            resToolData.setConfigPath(BuildUtil.getModuleJsonPath(module));
        }
        resToolData.setResourceHPath(BuildUtil.getResourceHPath(module));
        List<String> compileInput = new ArrayList<>();
        compileInput.add(path.toString());
        // 编译输入文件
        resToolData.setCompileInput(compileInput);

        // 编译输出文件
        String appResourceDir = BuildUtil.getAppResourceDir(module);
        // A root mapped to name N compiles into <appResourceDir>/N.
        String compileOut = Path.of(appResourceDir, resToolOutDirName).toString();
        resToolData.setCompileOut(compileOut);

        // Link inputs are every root's compiled directory, in resource-map insertion order. The
        // link output is the app resource directory itself.
        LinkedList<String> linkInputs = new LinkedList<>();
        LinkedHashMap<String, String> resMap = BuildUtil.getResourcesForListener(module);
        for (Map.Entry<String, String> entry : resMap.entrySet()) {
            String dirName = entry.getValue();
            linkInputs.add(Path.of(appResourceDir, dirName).toString());
        }
        String linkOut = Path.of(appResourceDir).toString();

        // 链接输入文件
        resToolData.setLinkInput(linkInputs);
        resToolData.setLinkOut(linkOut);

        // 执行ResTool
        ResToolProcess resToolProcess = new ResToolProcess(project);
        resToolProcess.setRestoolPath(getRestoolPath(module));
        resToolProcess.runResTool(resToolData);
    }

    /**
     * Subclass hook giving the restool executable path for the module.
     */
    protected abstract String getRestoolPath(@NotNull OhosModuleModel module);

    /**
     * Subclass hook called in before() only when isValidFile passes. A false result drops the
     * event.
     */
    protected abstract boolean setChangeFileProject(@NotNull OhosModuleModel module);

    /**
     * Returns the value of the first map entry whose key path is a prefix of the given path, so
     * insertion order decides when roots nest. Returns "" when nothing matches or a root path is
     * invalid.
     */
    private String getResToolOutDirName(Path path, @NotNull OhosModuleModel module) {
        LinkedHashMap<String, String> resMap = BuildUtil.getResourcesForListener(module);
        try {
            for (Map.Entry<String, String> entry : resMap.entrySet()) {
                String dirName = entry.getValue();
                String pPath = entry.getKey();
                if (path.startsWith(Path.of(pPath))) {
                    return dirName;
                }
            }
        } catch (InvalidPathException e) {
            LOG.warn(e.getMessage());
        }
        return "";
    }

    /**
     * 判断是否为合法事件
     *
     * @param event 虚拟文件事件
     */
    private boolean isValidFile(VFileEvent event) {
        // A disposed project rejects every event and logs the base path.
        if (project.isDisposed()) {
            LOG.warn(String.format(Locale.ENGLISH, "Project %s is disposed", project.getBasePath()));
            return false;
        }
        VirtualFile file = event.getFile();
        if (!PropertyUtil.isNioFile(file)) {
            return false;
        }
        boolean isCopyEvent = event instanceof VFileCopyEvent;
        // Copies skip the project-path test, so a copy's source may lie outside the project.
        if (!isCopyEvent && !isAllowedPath(file)) {
            return false;
        }
        // The last condition is that a preview file is currently open.
        return isPreviewFileExisted();
    }

    /**
     * 是否为删除事件
     *
     * @param event 虚拟文件事件
     * @return 是否为删除事件
     */
    private boolean isDeleteEvent(VFileEvent event) {
        // false marks the deleted path as not yet covered by a copy. Entries are removed only by
        // clear().
        if (event instanceof VFileDeleteEvent && PropertyUtil.isNioFile(event.getFile())) {
            String filePath = event.getFileSystem().getNioPath(event.getFile()).toString();
            deleteFileMap.put(filePath, false);
            return true;
        }
        return false;
    }

    /**
     * 是否为覆盖文件事件
     *
     * @param event 虚拟文件事件
     * @return 是否为覆盖文件事件
     */
    private boolean isCoverFileEvent(VFileEvent event) {
        boolean isCopyEvent = event instanceof VFileCopyEvent;
        String eventPath = Path.of(event.getPath()).toString();
        // The first copy onto a recorded deleted path sets its entry to true, so a second copy
        // onto that same path is not treated as a cover.
        if (deleteFileMap.containsKey(eventPath) && !deleteFileMap.get(eventPath) && isCopyEvent) {
            deleteFileMap.put(eventPath, true);
            return true;
        }
        return false;
    }

    private boolean isInvalidEvent(boolean isContentChangeEvent, boolean isCopyEvent,
                                   String resToolOutDirName, String resToolTargetDirName) {
        // 内容变化和覆盖文件，若文件不在资源目录下，则不处理
        return isContentChangeEvent && StringUtil.isEmpty(resToolOutDirName) ||
            isCopyEvent && StringUtil.isEmpty(resToolTargetDirName);
    }

    /**
     * 是否为删除文件事件的撤销操作
     *
     * @param event 虚拟文件事件
     * @return 是否为删除文件事件的撤销操作
     */
    private boolean isUndoFileDeleteEvent(VFileEvent event) {
        // Example: a create at t=1000 ms followed by a change at t=1030 gives 30 < 50, so both
        // records are dropped and it returns true. A change at t=1060 returns false and keeps the
        // create record.
        boolean isCreateEvent = event instanceof VFileCreateEvent;
        if (!PropertyUtil.isNioFile(event.getFile())) {
            return false;
        }
        String eventPath = event.getFileSystem().getNioPath(event.getFile()).toString();
        if (isCreateEvent) {
            // 记录新建时间
            LOG.info(String.format(Locale.ENGLISH, "event create %s", eventPath));
            createFileMap.put(eventPath, System.currentTimeMillis());
            return false;
        }
        boolean isContentChangedEvent = event instanceof VFileContentChangeEvent;
        if (isContentChangedEvent && createFileMap.containsKey(eventPath)) {
            LOG.info(String.format(Locale.ENGLISH, "event change %s", eventPath));
            // 发现新建之后很快有修改事件，间隔小于指定时间要清除创建和修改的记录
            if (System.currentTimeMillis() - createFileMap.get(eventPath) < EVENT_MAX_INTERVAL_TIME) {
                createFileMap.remove(eventPath);
                changeFileMap.remove(eventPath);
                return true;
            }
        }
        return false;
    }

    private void recordJsonFileChange(VirtualFile file, @NotNull Path path) {
        String pathStr = path.toString();
        // Only .json and .json5 files are snapshotted. The first snapshot of a path wins until
        // clear().
        boolean isJson = "json".equals(file.getExtension()) || "json5".equals(file.getExtension());
        if (!isJson || changeFileMap.containsKey(pathStr)) {
            // 仅对json文件判断变化前后情况，并保证只记下原始json文件
            return;
        }
        // The status starts as false (no structural change) when the snapshot is taken.
        changeFileStatusMap.put(pathStr, false);
        JSONObject jsonObject = parseJsonFile(path);
        if (jsonObject == null) {
            // An unreadable, empty or invalid file is stored as an empty object, so
            // performFileChange still finds the path.
            jsonObject = new JSONObject();
        }
        changeFileMap.put(pathStr, jsonObject);
    }

    private void recordFileChange(String pathStr) {
        if (!changeFileMap.containsKey(pathStr)) {
            changeFileMap.put(pathStr, new JSONObject());
        }
    }

    /**
     * Returns null when the file cannot be read, when its content is empty, or when parsing fails;
     * each failure except empty content is logged with the path.
     */
    private JSONObject parseJsonFile(@NotNull Path path) {
        JSONObject jsonObject;
        String moduleFileContent = null;
        try {
            moduleFileContent = FileUtil.loadFile(path.toFile(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            LOG.warn(String.format(Locale.ENGLISH, "Parse json file failed. Cause: %s, %s",
                exception.getMessage(), path));
        }
        if (StringUtil.isEmpty(moduleFileContent)) {
            return null;
        }
        try {
            jsonObject = JSONObject.parseObject(moduleFileContent);
        } catch (JSONException | NumberFormatException exception) {
            LOG.warn(String.format(Locale.ENGLISH, "Parse json file failed. Cause: %s, %s",
                exception.getMessage(), path));
            return null;
        }
        return jsonObject;
    }

    /**
     * Requires equal key counts, every key of A present in B, and equal "name" values as strings.
     * Nested objects and arrays are compared recursively only when both sides have the same
     * container type; other value edits are ignored. Example: {"a":1,"name":"x"} vs
     * {"a":2,"name":"x"} gives true, but vs {"b":1,"name":"x"} gives false.
     */
    private boolean isJsonObjectHasSameKeys(@NotNull JSONObject jsonA, @NotNull JSONObject jsonB) throws ClassCastException {
        String key;
        Object value;
        if (jsonA.entrySet().size() != jsonB.entrySet().size()) {
            return false;
        }
        for (Map.Entry<String, Object> entry : jsonA.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if (!jsonB.containsKey(key)) {
                return false;
            }
            if ("name".equals(key) && !value.toString().equals(jsonB.getString(key))) {
                // 仅判断项是否变化，不判断值是否变化，对于name字段，值变化也要判断
                return false;
            }
            // A key whose value changes from an object to a scalar is not flagged by these checks.
            if (value instanceof JSONObject && jsonB.get(key) instanceof JSONObject
                && !isJsonObjectHasSameKeys(jsonA.getJSONObject(key), jsonB.getJSONObject(key))) {
                return false;
            }
            if (value instanceof JSONArray && jsonB.get(key) instanceof JSONArray
                && !isJsonArrayHasSameKeys(jsonA.getJSONArray(key), jsonB.getJSONArray(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires equal length and recurses element by element only where both elements are arrays or
     * both are objects. Example: [1,2] vs [3,4] gives true, while [1] vs [1,2] gives false.
     */
    private boolean isJsonArrayHasSameKeys(@NotNull JSONArray jsonA, @NotNull JSONArray jsonB) throws ClassCastException {
        if (jsonA.size() != jsonB.size()) {
            return false;
        }
        for (int i = 0; i < jsonA.size(); i++) {
            if (jsonA.get(i) instanceof JSONArray && jsonB.get(i) instanceof JSONArray) {
                if (!isJsonArrayHasSameKeys(jsonA.getJSONArray(i), jsonB.getJSONArray(i))) {
                    return false;
                }
            }
            if (jsonA.get(i) instanceof JSONObject && jsonB.get(i) instanceof JSONObject) {
                if (!isJsonObjectHasSameKeys(jsonA.getJSONObject(i), jsonB.getJSONObject(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resets the registered listener's four maps, so the next change to a JSON file takes a fresh
     * snapshot. Does nothing for a disposed project or one with no registration.
     */
    public static void clearChangeFileMap(@NotNull Project project) {
        if (project.isDisposed()) {
            return;
        }
        if (changeFileProject.containsKey(project.getBasePath())) {
            changeFileProject.get(project.getBasePath()).clear();
        }
    }

    /**
     * An empty path is ignored. A new registration replaces any earlier one for the same path.
     */
    protected static void setCurrentListener(String projectPath, ResourceBulkFileListener listener) {
        if (StringUtil.isEmpty(projectPath)) {
            return;
        }
        changeFileProject.put(projectPath, listener);
    }

    private void clear() {
        changeFileMap.clear();
        changeFileStatusMap.clear();
        createFileMap.clear();
        deleteFileMap.clear();
    }

    /**
     * A preview file exists when PreviewManager is present and reports a current file.
     */
    private boolean isPreviewFileExisted() {
        VirtualFile previewFile = PreviewManager.getInstance(project)
            .map(PreviewManager::getCurrentFile).orElse(null);
        return previewFile != null;
    }

    /**
     * True for any event that is not a content change, and for a change whose old stamp or old
     * length is 0, such as the first write into an empty file. Such saves are not traced.
     */
    private boolean isOtherEventOrNewlyFile(VFileEvent event) {
        if (!(event instanceof VFileContentChangeEvent)) {
            return true;
        }
        long oldModificationStamp = ((VFileContentChangeEvent) event).getOldModificationStamp();
        long oldLength = ((VFileContentChangeEvent) event).getOldLength();
        return oldModificationStamp == 0 || oldLength == 0;
    }

    private boolean isAllowedPath(@NotNull VirtualFile file) {
        Path path = file.getFileSystem().getNioPath(file);
        if (path == null) {
            LOG.warn("Get file path failed:" + file.getName());
            return false;
        }
        String projectBasePath = project.getBasePath();
        // Path.startsWith(String) compares whole components, so /work/proj2/a does not start with
        // /work/proj.
        return projectBasePath != null && path.startsWith(projectBasePath);
    }

    /**
     * Decides whether a saved file is left out of tracing. A file with no NIO path is not ignored.
     */
    private boolean isIgnoredDocumentOrFile(String projectBasePath, @NotNull VirtualFile file) {
        Path filePath = file.getFileSystem().getNioPath(file);
        if (filePath == null) {
            return false;
        }
        List<ModuleModel> models = new ArrayList<>(Optional
            .ofNullable(ProjectModelManager.getInstance().getTargetProjectModel(project))
            .map(ProjectModel::getModuleModelList).orElse(new ArrayList<>()));
        // 从长路径开始匹配
        models.sort(Comparator.comparingInt(model -> model.getModulePath().length()));
        Collections.reverse(models);
        // 顶层目录文件判断
        boolean isIgnoreFile = Optional.of(FILE_IGNORE_LIST.stream().anyMatch(fileItem -> {
            Path fileIgnorePath = Path.of(projectBasePath, fileItem);
            if (filePath.equals(fileIgnorePath)) {
                return true;
            }
            return false;
        })).orElse(false);
        if (isIgnoreFile) {
            return true;
        }
        // 顶层目录文件夹判断
        boolean isIgnoreDocument = Optional.of(DOC_IGNORE_LIST.stream().anyMatch(docItem -> {
            Path docIgnorePath = Path.of(projectBasePath, docItem);
            if (filePath.startsWith(docIgnorePath)) {
                return true;
            }
            return false;
        })).orElse(false);
        if (isIgnoreDocument) {
            return true;
        }
        // 模块目录判断
        boolean isIgnoreModulePath = Optional.of(models.stream().anyMatch(model -> {
            boolean isModuleIgnoreDoc = Optional.of(MODULE_DOC_IGNORE_LIST.stream().anyMatch(doc -> {
                Path modulePath = Path.of(model.getModulePath(), doc);
                if (filePath.startsWith(modulePath)) {
                    return true;
                }
                return false;
            })).orElse(false);
            if (isModuleIgnoreDoc) {
                return true;
            }
            boolean isModuleIgnoreFile = Optional.of(FILE_IGNORE_LIST.stream().anyMatch(doc -> {
                Path modulePath = Path.of(model.getModulePath(), doc);
                if (filePath.startsWith(modulePath)) {
                    return true;
                }
                return false;
            })).orElse(false);
            if (isModuleIgnoreFile) {
                return true;
            }
            return false;
        })).orElse(false);
        if (isIgnoreModulePath) {
            return true;
        }
        return false;
    }

    /**
     * Takes the permit before any checks, and a one-shot executor releases it 200 ms later and
     * then shuts down. The window therefore holds even when the checks skip the trace. Example:
     * saves at 0, 100 and 250 ms give attempts at 0 and 250 only.
     */
    private void tryTraceSaveCode(Project project, VFileEvent event, @NotNull VirtualFile file) {
        if (!traceSemaphore.tryAcquire()) {
            return;
        }
        ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.schedule(() -> {
            traceSemaphore.release(1);
            scheduledExecutor.shutdown();
        }, TRACE_MIN_INTERVAL_TIME, TimeUnit.MILLISECONDS);
        // The permit is still held here until the timer releases it, even though no trace is sent.
        if (StringUtil.isEmpty(project.getBasePath())) {
            return;
        }
        if (!isAllowedPath(file) || isOtherEventOrNewlyFile(event) ||
            isIgnoredDocumentOrFile(project.getBasePath(), file) || PropertyUtil.isLastCompileFailed(project)) {
            return;
        }
        traceSaveCode(project);
    }

    private void traceSaveCode(Project project) {
        LOG.info("PreviewSaveCode dotting information sending");
        // Creates a new action id, stores it under drawnFirstFrameUI, sends it in a
        // PreviewSaveCode trace, and pushes the drawnFirstFrameUI entry to the front end with
        // updateActionID. Nothing happens if no Trace instance is present.
        Trace.getInstance(project).ifPresent(trace -> {
            String actionId = trace.getUniqueActionId();
            trace.putActionDataMap("drawnFirstFrameUI", actionId);
            JSONObject traceInfo = new JSONObject();
            traceInfo.put("actionId", actionId);
            trace.trace("PreviewSaveCode", traceInfo);
            trace.sendTraceMapToFront("updateActionID", "drawnFirstFrameUI");
        });
    }
 }
