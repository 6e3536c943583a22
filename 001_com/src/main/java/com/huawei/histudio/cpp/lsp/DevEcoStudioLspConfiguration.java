/*
 * Configures and starts a clangd language server for a project through lsp4intellij, and keeps one
 * merged compile-commands file per project. Per-module compile command arrays are cached in static
 * maps keyed by project base path, and all of a project's arrays are merged into that file on each
 * update. Outside unit tests, addServerDefinitionForClient waits until it has been called as many
 * times as the project's registered native model count. It then locates the bundled clangd, writes
 * the clang config files, registers the server definition with extension managers and connects
 * already open editors. Finally it subscribes on a per-project message bus connection to native
 * SDK install and uninstall events, re-running setup or stopping the server when they arrive.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkInstallTopic;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.histudio.cpp.constant.FileExtensions;
import com.huawei.histudio.cpp.extended.CppProgressManager;
import com.huawei.histudio.cpp.extended.SysCapManager;
import com.huawei.histudio.cpp.implement.ExtendLspExtensionManagerImpl;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.huawei.histudio.cpp.utils.CompileCommandsUtils;
import com.huawei.histudio.cpp.utils.CppBundle;
import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * server definition configuration for clangd
 */
public class DevEcoStudioLspConfiguration {
    private static final Logger LOG = Logger.getInstance(DevEcoStudioLspConfiguration.class);

    /**
     * Process-wide flag, not keyed by project, read and written only through isNativeProject and
     * setNativeProject.
     */
    private static boolean isNativeProject = false;

    private static final String EXTENSION = "cpp";

    /**
     * Per project base path, how many times addServerDefinitionForClient has been called in the
     * current sync round; the entry is removed once the count reaches the project's native model
     * count.
     */
    private static HashMap<String, Integer> projectSyncCount = new HashMap<>();

    /**
     * Maps project base path to module name to that module's compile command array; the merged
     * file is rebuilt from every module array held for the project.
     */
    private static HashMap<String, HashMap<String, JSONArray>> projectCommandsMap = new HashMap<>();

    private static String compileCommandFilePath = "";

    private static final String UNIX_FILE_SEPARATOR = "/";

    /**
     * Maps project base path to whether it holds a HOS module; paths never set read as false.
     */
    private static HashMap<String, Boolean> isHosModuleMap = new HashMap<>();

    /**
     * One message bus connection per project base path; processUpdate replaces it and disconnects
     * the previous one so listeners are not registered twice.
     */
    private static HashMap<String, MessageBusConnection> projectConnections = new HashMap<>();

    private DevEcoStudioLspConfiguration() {
    }

    /**
     * Creates the inner map on the first module seen for a project; a repeated module name
     * overwrites its earlier array.
     */
    private static void updateCommandsMap(String projectPath, @NotNull String moduleName, @NotNull JSONArray compileCommandsArray) {
        HashMap<String, JSONArray> moduleCommandsMap = projectCommandsMap.computeIfAbsent(projectPath, k -> new HashMap<>());
        moduleCommandsMap.put(moduleName, compileCommandsArray);
    }

    /**
     * remove redundant compile commands map
     *
     * @param project input project
     */
    private static void deleteRedundantCommandMap(Project project) {
        String projectPath = project.getBasePath();
        if (!projectCommandsMap.containsKey(projectPath)) {
            return;
        }
        HashMap<String, JSONArray> moduleCommandsMap = projectCommandsMap.get(projectPath);
        // Drops entries for modules the project model no longer lists, so deleted or renamed
        // modules stop contributing to the merged file.
        moduleCommandsMap.keySet().removeIf(moduleKey -> !DevEcoUtils.isModuleInProject(project, moduleKey));
    }

    /**
     * delete module command's map
     *
     * @param projectPath input projectPath
     * @param moduleName input moduleName
     */
    private static void deleteModuleCommandMap(String projectPath, String moduleName) {
        if (!projectCommandsMap.containsKey(projectPath)) {
            return;
        }
        HashMap<String, JSONArray> moduleCommandsMap = projectCommandsMap.get(projectPath);
        moduleCommandsMap.remove(moduleName);
    }

    /**
     * update and merge compile commands
     *
     * @param project input project
     * @param moduleName input moduleName
     * @param moduleCompileCommandsPath input module compile commands json path
     */
    public static synchronized void updateProjectCompileCommands(Project project, String moduleName, String moduleCompileCommandsPath) {
        // Synchronized because it mutates the shared static maps and rewrites the project-level
        // file.
        String projectPath = project.getBasePath();
        deleteRedundantCommandMap(project);
        Optional<JSONArray> commandsList = CompileCommandsUtils.readCommandLists(moduleCompileCommandsPath);
        // A module with no readable commands loses its entry, and the project file is left as it
        // was last written.
        if (commandsList.isEmpty()) {
            deleteModuleCommandMap(projectPath, moduleName);
            return;
        }
        updateCommandsMap(projectPath, moduleName, commandsList.get());
        // Merges the arrays of all modules of this project, not only the one just read, and writes
        // the result as a single string.
        JSONArray jsonArray = CompileCommandsUtils.mergeAll(projectCommandsMap.get(projectPath));
        CompileCommandsUtils.updateCompileCommandsFile(projectPath, jsonArray.toString());
    }

    private static Optional<File> getClangdFile(Project project) {
        String clangdBinPath = getClangdPath();
        File clangdBinFile = new File(clangdBinPath);
        // When setting the executable bit fails, the user is notified and the caller receives an
        // empty Optional, which ends server setup.
        boolean isExecutable = clangdBinFile.setExecutable(true);
        if (!isExecutable) {
            LOG.info("clangd setExecutable failed");
            LspConfigUtils.sendNotification(project,"clangd setExecutable failed");
            return Optional.empty();
        }
        if (!clangdBinFile.exists()) {
            String llvmBinPath = "";
            clangdBinFile = Paths.get(llvmBinPath, "clangd" + (SystemInfo.isWindows ? ".exe" : "")).toFile();
        }
        return Optional.ofNullable(clangdBinFile);
    }

    /**
     * Returns true only on the call whose running count equals modelCount. Example: modelCount 3
     * gives false, false, then true; that third call also removes both the counter and the stored
     * native model count, so later calls return false until a new count is registered.
     */
    private static boolean preProcessSyncMap(String projectPath, Integer modelCount) {
        if (modelCount == null) {
            return false;
        }
        if (!projectSyncCount.containsKey(projectPath)) {
            projectSyncCount.put(projectPath, 0);
        }
        // Incrementing right after seeding 0 makes the first call count as 1.
        projectSyncCount.computeIfPresent(projectPath, (k, v) -> v + 1);
        if (projectSyncCount.get(projectPath).intValue() != modelCount.intValue()) {
            return false;
        }
        projectSyncCount.remove(projectPath);
        DevEcoUtils.removeNativeModelCount(projectPath);
        return true;
    }

    /**
     * a method called when configure lsp server and client
     *
     * @param project current project
     */
    public static synchronized void addServerDefinitionForClient(Project project) {
        // Gating applies only to a real project outside unit tests; a null project skips it and
        // reaches the not-exist check below.
        if (project != null && !ApplicationManager.getApplication().isUnitTestMode()) {
            String projectPath = project.getBasePath();
            Integer modelCount = DevEcoUtils.getNativeModelCount(projectPath);
            if (!preProcessSyncMap(projectPath, modelCount)) {
                return;
            }
        }

        /* get clangd path */
        Optional<File> clangdFile = getClangdFile(project);
        if (clangdFile.isEmpty()) {
            return;
        }

        File clangdBinFile = clangdFile.get();
        String clangdBinPath = clangdBinFile.getPath();
        // Also catches a bundled binary that is missing after the executable step; the log line
        // records the expected path.
        if (project == null || project.getBasePath() == null || !clangdBinFile.exists()) {
            String message = CppBundle.message("deveco.clangd.not.exist");
            LOG.info(String.format(Locale.ENGLISH, "%s, Bin Path should be %s", message, clangdBinFile));
            LspConfigUtils.sendNotification(project, message);
            return;
        }

        // The compile version is 0 when the project has no target project model.
        SysCapManager.getInstance().init(project, findCompileVersion(project),
                CompileCommandsUtils.getSDKPath(project.getBasePath()));

        CppProgressManager.setNeedProgressReport(true);

        /* write .clang-tidy file & .clangd file & .clang-format file */
        LspConfigUtils.writeClangTidyFile(project);
        LspConfigUtils.writeClangdFile(project);
        LspConfigUtils.writeClangFormatFile(project);

        /* invoke clangd server */
        String[] cmd = Arrays.stream(new String[] {
                clangdBinPath,
                "--completion-style=detailed",
                "--log=error",
                getCompileCommandsArg(project.getBasePath()),
        }).filter(arg -> !arg.isEmpty()).toArray(String[]::new);
        // The filter above drops the compile-commands flag when no compile_commands file exists,
        // so clangd starts without it. This comma-joined extension string becomes the server
        // definition's ext, which stopCppLspServer later matches exactly.
        String fileTypes = StringUtils.join(FileExtensions.NO_CCE_EXTENSIONS, ",");
        String compileCommandPath = getCompileCommandPath(project.getBasePath());
        ClangdCommandServerDefinition clangdCommandServerDefinition =
                new ClangdCommandServerDefinition(fileTypes, cmd, compileCommandPath);
        Optional<LSPExtensionManager> extensionManagerForDefinition =
                IntellijLanguageClient.getExtensionManagerForDefinition(clangdCommandServerDefinition);
        // Reuses any manager already registered for an equal definition, otherwise creates a new
        // one, and maps every extension to that single manager.
        LSPExtensionManager manager = extensionManagerForDefinition.orElseGet(ExtendLspExtensionManagerImpl::new);
        String[] allExtension = fileTypes.split(",");
        for (String extension : allExtension) {
            IntellijLanguageClient.addExtensionManager(extension, manager);
        }
        IntellijLanguageClient.addServerDefinition(clangdCommandServerDefinition, project, true);
        /* trace the start up event */
        TraceUtils.trace("startUp");
        IntellijLanguageClient.initProjectConnections(project);
        // Connects already open editors of matching file types to the newly registered server.
        LspConfigUtils.callEditorOpenedForAllPotentialEditors(project, fileTypes);

        // Every call that gets this far replaces this project's install and uninstall subscriptions.
        processUpdate(project, fileTypes);
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            return;
        }
    }

    private static String getCompileCommandsArg(String projectPath) {
        String path = getCompileCommandPath(projectPath);
        // Example: when the file exists under directory D this yields --compile-commands-dir=D;
        // otherwise it yields an empty string that the command builder filters out.
        return path.isEmpty() ? "" : "--compile-commands-dir=" + path;
    }

    private static String getCompileCommandPath(String projectPath) {
        String compileCommandsPath = CompileCommandsUtils.getPath(projectPath);
        File compileCommandsFile = new File(compileCommandsPath);
        return compileCommandsFile.exists() ? CompileCommandsUtils.getDir(projectPath) : "";
    }

    private static String getClangdPath() {
        return getCertainPath("clangd");
    }

    public static String getClangTidyPath() {
        return getCertainPath("clang-tidy");
    }

    /**
     * Builds the path to a bundled LLVM tool under the IDE home; on Linux clangd resolves to
     * HOME/tools/llvm/server/lsp/linux/clangd, Windows uses the win folder and appends .exe, and
     * every other OS uses the mac folder.
     */
    private static String getCertainPath(String name) {
        String homePath = PathManager.getHomePath();
        if (SystemInfo.isWindows) {
            return homePath + File.separator + "tools" + File.separator + "llvm" + File.separator + "server" + File.separator
                    + "lsp" + File.separator + "win" + File.separator + name + ".exe";
        } else if (SystemInfo.isLinux) {
            return homePath + File.separator + "tools" + File.separator + "llvm" + File.separator + "server" + File.separator
                    + "lsp" + File.separator + "linux" + File.separator + name;
        } else {
            return homePath + File.separator + "tools" + File.separator + "llvm" + File.separator + "server" + File.separator
                    + "lsp" + File.separator + "mac" + File.separator + name;
        }
    }

    private static void processUpdate(Project project, String fileTypes) {
        // The new connection is stored before subscribing because both subscribe helpers fetch it
        // from the map; connecting with the project as parent ties its lifetime to the project.
        MessageBusConnection oldConnection = projectConnections.put(project.getBasePath(),
                ApplicationManager.getApplication().getMessageBus().connect(project));
        if (oldConnection != null) {
            // Disconnecting the prior connection drops the listeners from an earlier call, so one
            // event does not restart or stop the server twice.
            oldConnection.disconnect();
        }
        processUninstallNative(project, fileTypes);
        processInstallNative(project);
    }

    private static void processInstallNative(Project project) {
        projectConnections.get(project.getBasePath()).subscribe(SdkInstallTopic.INSTALL_NATIVE.topic(),
            (SdkInstallListener) (Context context) -> {
                Map<String, Object> params = context.getParams();
                // Events with no params, or without the install topic's display-name key, are
                // ignored and not marked as successful.
                if (params.isEmpty()) {
                    return;
                }
                Object topicName = params.get(SdkInstallTopic.INSTALL_NATIVE.topic().getDisplayName());
                if (topicName == null) {
                    return;
                }
                // Re-entry goes through the sync gate again, so outside unit tests it proceeds
                // only if a native model count is registered for the project.
                addServerDefinitionForClient(project);
                context.setSuccess(true);
                LOG.info("add server definition for client again");
            });
    }

    private static void processUninstallNative(Project project, String fileTypes) {
        projectConnections.get(project.getBasePath()).subscribe(SdkUninstallTopic.UNINSTALL_NATIVE.topic(),
            (SdkUninstallListener) (Context context) -> {
                Map<String, Object> params = context.getParams();
                if (params.isEmpty()) {
                    return;
                }
                Object topicName = params.get(SdkUninstallTopic.UNINSTALL_NATIVE.topic().getDisplayName());
                if (topicName == null) {
                    return;
                }
                LOG.info("Stop clangd upon uninstalling toolchains");
                // The server is stopped before success is reported back to the uninstall sender.
                stopCppLspServer(project, fileTypes);
                context.setSuccess(true);
            });
    }

    private static void stopCppLspServer(Project project, String fileTypes) {
        final String projectUri = FileUtils.projectToUri(project);
        // A project with no wrappers yields an empty set, so nothing is stopped.
        final Set<LanguageServerWrapper> wrappers = IntellijLanguageClient.getProjectToLanguageWrappers()
                .getOrDefault(projectUri, new HashSet<>());
        // Only the first wrapper whose definition extension string equals fileTypes exactly is
        // stopped.
        wrappers.stream().filter(wrapper -> wrapper.getServerDefinition().ext.equals(fileTypes)).findFirst()
                .ifPresent(languageServerWrapper -> languageServerWrapper.stop(true));
    }

    public static boolean isNativeProject() {
        return isNativeProject;
    }

    public static void setNativeProject(boolean isNativeProject) {
        DevEcoStudioLspConfiguration.isNativeProject = isNativeProject;
    }

    public static boolean isHosModule(Project project) {
        // Projects never passed to setHosModule read as false.
        return isHosModuleMap.getOrDefault(project.getBasePath(), Boolean.FALSE);
    }

    public static void setHosModule(@NotNull String projectBasePath, boolean isHosModule) {
        isHosModuleMap.put(projectBasePath, isHosModule);
    }

    /**
     * get compile version from project
     * @param project current project
     * @return compile version
     */
    public static int findCompileVersion(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel != null) {
            return projectModel.getCompileSdkVersion();
        }
        // No target project model yields 0, which is what SysCapManager receives in that case.
        return 0;
    }
}
