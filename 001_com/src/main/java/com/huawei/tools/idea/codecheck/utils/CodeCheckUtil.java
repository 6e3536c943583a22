/*
 * Gathers the files a code check should run on and prepares the on-disk inputs for it.
 * getCheckInfo walks the selected files, or the file open in the editor. It keeps only files under
 * a project module and outside excluded folders, groups them by the engine whose file pattern they
 * match, and returns one CheckInfo per engine. createProjectCacheDir, createResultCacheDir and
 * createDetectTxt then turn a CheckInfo into {basePath}/.idea/code-linter/{engine store
 * path}/detect.json, so they are meant to be called in that order. getCheckInfo also rewrites a
 * static list of excluded paths relative to the project, which getIgnoreRelativePathsPaths returns
 * afterwards.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.tools.idea.codecheck.actions.CheckBaseAction;
import com.huawei.tools.idea.codecheck.checkexclude.ExcludeFoldersParserManager;
import com.huawei.tools.idea.codecheck.components.CodeCheckManager;
import com.huawei.tools.idea.codecheck.exceptions.CheckException;
import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;
import com.huawei.tools.idea.codecheck.model.CheckInfo;
import com.huawei.tools.idea.codecheck.model.CheckedFilePath;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Code Check utility Class
 *
 */
public final class CodeCheckUtil {
    private static final Logger LOG = Logger.getInstance(CodeCheckUtil.class);
    private static final String FILE_PREFIX = "file://";
    /**
     * Built with the platform separator; getFrontendHome later turns every separator into a
     * forward slash.
     */
    private static final String CODE_CHECK_PLUGIN_PATH = File.separator + "plugins" + File.separator + "codelinter";
    private static final String CODE_CHECK_FRONTEND_PATH =
            CODE_CHECK_PLUGIN_PATH + File.separator + "frontends" + File.separator + "index.html";

    private static final String MAIN_PAGE_PARAM = "?background=";

    private static final String DARCURA_THEME = "black";
    private static final String LIGHT_THEME = "white";

    /**
     * Shared static state: replaced by each getCheckInfo call and handed out as the same list
     * object by getIgnoreRelativePathsPaths.
     */
    private static List<String> ignoredRelativePaths = new ArrayList<>();

    private CodeCheckUtil() {
    }

    public static String getFrontendHome(boolean isDarkTheme) {
        String mainPagePath = FILE_PREFIX
                + com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(
                        com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(PathManager.getHomePath())
                                + CODE_CHECK_FRONTEND_PATH);
        return mainPagePath + MAIN_PAGE_PARAM + (isDarkTheme ? DARCURA_THEME : LIGHT_THEME);
    }

    @NotNull
    public static List<CheckInfo> getCheckInfo(VirtualFile[] virtualFiles, @NotNull Project project) {
        String projectPath = project.getBasePath();

        // A null, empty or blank base path throws CheckException before any file is walked.
        if (StringUtil.isEmptyOrSpaces(projectPath)) {
            throw new CheckException(CodeCheckBundle.message("sdk_project_model_null"));
        }

        List<String> modulePaths = getModulePaths(project);
        // 获取排除目录列表
        List<String> ignoredPaths = ExcludeFoldersParserManager.parseExcludeFolders(project);
        // Only refreshes the static relative list; the walk below still matches against the
        // absolute ignoredPaths.
        computeIgnoredRelativePaths(ignoredPaths, projectPath);

        Map<String, Set<String>> detectFileMap = new HashMap<>();

        // With no explicit selection the file in the active editor is checked. If nothing is open
        // the map stays empty and an empty list is returned.
        if (virtualFiles == null || virtualFiles.length == 0) {
            VirtualFile virtualFile = FileEditorManagerImpl.getInstanceEx(project).getCurrentFile();
            if (virtualFile != null) {
                addFile(detectFileMap, virtualFile, modulePaths, ignoredPaths);
            } else {
                // 如果virtualFiles点击的文件，若没打开文件Editor则为null
                LOG.info("No file opened");
            }
        } else {
            for (VirtualFile virtualFile : virtualFiles) {
                addFile(detectFileMap, virtualFile, modulePaths, ignoredPaths);
            }
        }

        List<CheckInfo> checkInfoList = new ArrayList<>();

        // One CheckInfo per engine key. The list order follows HashMap iteration, so callers must
        // not rely on it.
        detectFileMap.entrySet().forEach(entry -> {
            CheckInfo checkInfo = new CheckInfo();
            entry.getValue().forEach(file -> {
                checkInfo.getFilePathMap().put(file, LanguageObjectEnum.getDisplayLanguage(file));
                // Adds the file's module for each file, so one CheckInfo can span several modules.
                addCheckModules(checkInfo, file, project);
            });
            checkInfo.setEngine(entry.getKey());
            checkInfoList.add(checkInfo);
        });

        return checkInfoList;
    }

    private static void addCheckModules(@NotNull CheckInfo checkInfo, @NotNull String file, @NotNull Project project) {
        // The path is resolved back to a VirtualFile. A path unknown to the local file system, or
        // a file outside any module, adds nothing.
        ModuleModel moduleModel = Optional.ofNullable(LocalFileSystem.getInstance().findFileByPath(file))
                .map(vf -> ModuleUtils.findModuleModelByVirtualFile(project, vf))
                .orElse(null);
        List<ModuleModel> modules = checkInfo.getModules();
        // contains relies on ModuleModel equality and keeps each module at most once per
        // CheckInfo.
        if (moduleModel != null && !modules.contains(moduleModel)) {
            modules.add(moduleModel);
        }
    }

    private static void computeIgnoredRelativePaths(List<String> ignoredPaths, @NotNull String projectPath) {
        // Cleared first so that a null ignoredPaths leaves an empty list rather than the previous
        // call's entries.
        ignoredRelativePaths.clear();
        if (ignoredPaths == null) {
            return;
        }

        int projectPathLength = projectPath.length();
        // Keeps only excluded folders related to the selected target, sorted by full path, then
        // drops the first projectPathLength characters. Example: project /w/app, selected
        // /w/app/entry, excluded /w/app/entry/build gives /entry/build.
        ignoredRelativePaths = ignoredPaths.stream()
                .filter(Objects::nonNull)
                .filter(CodeCheckUtil::include)
                .sorted()
                .filter(path -> path.length() >= projectPathLength)
                .map(path -> path.substring(projectPathLength))
                .collect(Collectors.toList());
    }

    /* 如果排除目录与检测目录存在包含关系，就将其添加到列表中。
     * eg. src/main/java/../dest
     */
    private static boolean include(@NotNull String path) {
        // Without a selected target every path is rejected, so the relative list ends up empty.
        VirtualFile selectedTarget = CheckBaseAction.getSelectedTarget();
        if (selectedTarget == null) {
            return false;
        }

        // True when the excluded folder exists in the VFS and either contains the target or lies
        // inside it. A non-strict isAncestor also counts the folder equal to the target.
        return Optional.ofNullable(LocalFileSystem.getInstance().findFileByPath(path))
                .filter(Objects::nonNull)
                .filter(vf -> VfsUtilCore.isAncestor(vf, selectedTarget, false)
                        || VfsUtilCore.isAncestor(selectedTarget, vf, false))
                .isPresent();
    }

    public static List<String> getIgnoreRelativePathsPaths() {
        return ignoredRelativePaths;
    }

    private static VirtualFileVisitor<VirtualFile> generateVirtualFileVisitor(Map<String, Set<String>> fileMap,
        List<String> modulePaths, List<String> ignoredPaths) {
        return new VirtualFileVisitor<VirtualFile>() {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                // Only existing plain files are examined; directories fall through to return true
                // so their children are visited.
                if (file.exists() && !file.isDirectory()) {
                    // get canonical path of virtual file
                    String filePath = file.getCanonicalPath();
                    // A file without a canonical path is skipped, but the walk goes on.
                    if (StringUtil.isEmpty(filePath)) {
                        return true;
                    }

                    // 将文件路径转换为当前平台的分隔符形式
                    String normalizePath = Paths.get(filePath).normalize().toString();

                    // 判断该文件是否属于HarmonyOS Module，不属于的话不进行相关检测
                    // 判断文件是否在被排除的目录列表中
                    if (!isInModule(normalizePath, modulePaths) || isIgnored(normalizePath, ignoredPaths)) {
                        return true;
                    }

                    // Only the file name, not the full path, is matched against the engine
                    // patterns.
                    return addFilePathsOfEngines(file.getName(), fileMap, normalizePath);
                }
                // 返回true继续遍历目录树中的子目录
                return true;
            }
        };
    }

    private static boolean addFilePathsOfEngines(String virtualPath, Map<String,
        Set<String>> fileMap, String normalizePath) {
        // The first language whose pattern matches wins, so a file lands in at most one engine
        // set. The set drops duplicates, for example when a folder and a file inside it are both
        // selected.
        List<LanguageObjectEnum> languageObjectEnums = LanguageObjectEnum.getAvailableLanguageObjectEnums();

        for (LanguageObjectEnum languageObject : languageObjectEnums) {
            // 将Engine作为键，文件列表作为值存入对应Engine的set集合
            // 判断文件是否匹配检测所需的文件后缀
            if (languageObject.getPattern().matcher(virtualPath).matches()) {
                Set<String> filePathSet = fileMap.computeIfAbsent(languageObject.getEngine(), val -> new HashSet<>());
                filePathSet.add(normalizePath);
                break;
            }
        }
        // Always true, so the recursive walk never stops early.
        return true;
    }

    private static void addFile(Map<String, Set<String>> fileMap, VirtualFile virtualFile,
        List<String> modulePaths, List<String> ignoredPaths) {
        // The start file is visited itself, and a directory with all its descendants, through the
        // visitor above.
        VfsUtilCore.visitChildrenRecursively(virtualFile,
                generateVirtualFileVisitor(fileMap, modulePaths, ignoredPaths));
    }

    /**
     * With no project model the list is empty, so isInModule rejects every file and getCheckInfo
     * finds nothing.
     */
    private static List<String> getModulePaths(Project project) {
        List<String> modulePaths = new ArrayList<>();
        // 获取当前项目的所有模块配置信息
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return modulePaths;
        }
        // 可能存在多个模块
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            // Paths.get(...).toString() puts module paths in platform form so they compare with
            // the normalized file paths.
            String modulePath = Paths.get(moduleModel.getModulePath()).toString();
            modulePaths.add(modulePath);
        }
        return modulePaths;
    }

    // 需要将从virtualFile.getCanonicalPath()获取的filePath都传入Path.normalize()方法来获取跨平台的路径
    private static boolean isInModule(String filePath, List<String> modulePaths) {
        for (String modulePath : modulePaths) {
            // Path.startsWith compares whole name elements: /w/entry2/a.ets does not start with
            // /w/entry, while /w/entry/a.ets does.
            if (Paths.get(filePath).startsWith(modulePath)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isIgnored(String filePath, List<String> ignoredPaths) {
        for (String ignoredPath : ignoredPaths) {
            // A separator is appended so a sibling with a longer name is not matched. With
            // /w/build, the file /w/build/x is ignored but /w/buildTools/x is not; the folder path
            // itself is caught by equals.
            String ignoredPrefix = ignoredPath.endsWith(File.separator) ? ignoredPath : ignoredPath + File.separator;
            if (filePath.equals(ignoredPath) || filePath.startsWith(ignoredPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get project base path
     *
     * @param project current project instance
     * @return base path of project
     */
    public static Optional<String> getProjectBasePath(@NotNull Project project) {
        // Reads the base path once to test it and again to return it.
        if (project.getBasePath() != null) {
            return Optional.of(project.getBasePath());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Create project cache directory: {basePath}/.idea/code-linter
     *
     * @param project current project instance
     * @return path of project cache directory
     */
    public static String createProjectCacheDir(@NotNull Project project) throws IOException {
        // A missing base path falls back to the empty string instead of failing.
        String basePath = getProjectBasePath(project).orElse(Constant.EMPTY_STR);

        LOG.debug("createProjectCacheDirectory: project base path = {}", basePath);

        String projectCachePath = com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(
                basePath + File.separator + Constant.DOT_IDEA + File.separator + Constant.PROJECT_CACHE_DIRECTORY);

        // [.idea, code-linter] 文件夹创建
        File projectCacheFolder = new File(projectCachePath);

        // mkdir creates only the last level, and its result is only logged, never checked.
        if (!projectCacheFolder.isDirectory()) {
            boolean isCreated = projectCacheFolder.mkdir();
            LOG.debug("createProjectCacheDirectory: project cache folder create: {}", isCreated);
        }

        // Runs on every call, whether the folder was just created or already existed.
        FileUtil.deleteChild(projectCacheFolder);

        // The canonical form resolves links and relative steps, and is in platform form although
        // the path was built with forward slashes.
        return projectCacheFolder.getCanonicalPath();
    }

    /**
     * Create result cache directory: {projectCachePath}/{store path of the engine}
     *
     * @param projectCachePath code-check project cache path
     * @param checkInfo check config information
     * @return path of result cache directory
     */
    public static String createResultCacheDir(@NotNull String projectCachePath, @NotNull CheckInfo checkInfo)
            throws IOException {
        Objects.requireNonNull(checkInfo, "checkInfo should not be null");

        // The engine key of the CheckInfo picks the store-path subfolder, one per engine.
        String resultCacheDir = projectCachePath + File.separator + LanguageObjectEnum.getStorePath(checkInfo.getEngine());
        File resultCacheDirFile = new File(resultCacheDir);

        if (!resultCacheDirFile.isDirectory()) {
            boolean isCreated = resultCacheDirFile.mkdir();
            LOG.debug("createResultCacheDirectory: result cache folder create: {}", isCreated);
        }

        return resultCacheDirFile.getCanonicalPath();
    }

    public static void createDetectTxt(@NotNull String resultCachePath, @NotNull CheckInfo checkInfo,
        @NotNull Project project) throws IOException {
        Objects.requireNonNull(checkInfo, "checkInfo should not be null");

        // detect.json文件路径
        String detectTxtPath = com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(
                resultCachePath + File.separator + Constant.DETECT_JSON);
        File detectTxtFile = new File(detectTxtPath);

        // CheckInfo.getFilePathMap().keySet()获取所有要检测的文件的路径并存在checkedFilePaths中
        // set集合是无序的
        Set<String> fileSet = checkInfo.getFilePathMap().keySet();

        // Each file gets its own empty fix-key list.
        List<CheckedFilePath> checkedFilePaths = new ArrayList<>();
        for (String set : fileSet) {
            CheckedFilePath checkedFilePath = new CheckedFilePath();
            checkedFilePath.setFilePath(set);
            checkedFilePath.setFixKey(new ArrayList<>());
            checkedFilePaths.add(checkedFilePath);
        }

        try (
            FileOutputStream fileOutputStream = new FileOutputStream(detectTxtFile, true)
        ) {
            // 如果文件不存在，创建文件
            if (!detectTxtFile.isFile()) {
                boolean isCreated = detectTxtFile.createNewFile();
                LOG.debug("createDetectTxtFile: Detect Txt File create: {}", isCreated);
            }

            // 获取上一次检测选中的文件列表集合
            List<CheckedFilePath> result = checkedFilePaths;
            CodeCheckManager instance = CodeCheckManager.getInstance(project);
            // Returns without writing anything, leaving detect.json as it was opened.
            if (instance == null) {
                LOG.warn("createDetectTxt: CodeCheckManager instance is null");
                return;
            }

            Map<String, List<CheckedFilePath>> filePathCache = instance.getFilePathCache();
            List<CheckedFilePath> filePaths = filePathCache.get(checkInfo.getEngine());
            // Once an engine has a non-empty cached list, later runs write that list rather than
            // the current selection. The copies keep the cache and the written list independent of
            // each other.
            if (filePaths != null && !filePaths.isEmpty()) { // 利用副本
                result = new ArrayList<>(filePaths);
            } else {
                // 当前语言第一次检测，需要更新缓存
                filePathCache.put(checkInfo.getEngine(), new ArrayList<>(checkedFilePaths));
            }

            // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead
            // of as $ref references.
            JSON.writeJSONString(fileOutputStream, result, SerializerFeature.DisableCircularReferenceDetect);
        }
    }

    /**
     * get severity order
     *
     * @param severityStr severity string
     * @return severity order
     */
    public static Integer getSeverityNum(String severityStr) {
        // A null severityStr throws NullPointerException from the string switch. High, Medium and
        // Low rank 1, 2 and 3, so lower means more severe, and any other value gives 0.
        switch (severityStr) {
            case "High":
                return Integer.parseInt("1");
            case "Medium":
                return Integer.parseInt("2");
            case "Low":
                return Integer.parseInt("3");
            default:
                return 0;
        }
    }

    /**
     * get English category name
     *
     * @param categoryFir CategoryFir
     * @return English category name
     */
    public static String getEnCategoryName(String categoryFir) {
        // Null or empty input, and any key not listed below, yields the default label.
        if (StringUtil.isEmpty(categoryFir)) {
            return "Poor Code Quality";
        }

        switch (categoryFir) {
            case "\u51ed\u636e\u7ba1\u7406":
                return "Credentials Management";
            case "\u8ba4\u8bc1\u95ee\u9898\u548c\u4f1a\u8bdd\u7ba1\u7406":
                return "Improper Authentication";
            case "\u6743\u9650\u63a7\u5236":
                return "Permissions Controls";
            case "\u52a0\u5bc6\u95ee\u9898":
                return "Cryptographic Issues";
            case "\u4fe1\u606f\u6cc4\u9732":
                return "Information Exposure";
            case "\u5b8c\u6574\u6027\u4fdd\u62a4":
                return "Integrity Protection";
            case "\u9690\u79c1\u4fdd\u62a4":
                return "Privacy Protection";
            case "\u4e0d\u6b63\u786e\u8f93\u5165\u6821\u9a8c":
                return "Improper Input Validation";
            case "\u5b89\u5168\u7f16\u8bd1":
                return "Secure Building";
            case "\u4e0d\u826f\u4ee3\u7801\u8d28\u91cf":
            default:
                return "Poor Code Quality";
        }
    }

    /**
     * get project api version
     *
     * @param project : project instance
     * @return Integer : api version
     */
    public static int getApiVersionFromProject(Project project) {
        // A null project, a missing project model or a null compile SDK version all end in
        // CheckException.
        return Optional.ofNullable(project)
                .map(proj -> ProjectModelManager.getInstance().getTargetProjectModel(proj))
                .map(module -> module.getCompileSdkVersion())
                // 获取失败抛出异常
                .orElseThrow(() -> new CheckException("failed to get project API version"));
    }

    /**
     * Maps "1" to warn and "0" to info; null or any other value becomes error.
     */
    public static String getSeverity(String severity) {
        if (severity == null) {
            return "error";
        }
        return switch (severity) {
            case "1" -> "warn";
            case "0" -> "info";
            default -> "error";
        };
    }
}
