/*
 * Runs a dialog that shows a JCEF web page for creating a library module, then turns the chosen
 * visual components into that module. The page sends named queries through a CEF message router to
 * handlerMap, which either answers with project settings, cancels, opens help, or starts the
 * build. The build runs in this order: page data becomes template parameters, the template
 * renderer writes the module, and the default page is removed and index.ets emptied. Next, the
 * .visual files are copied with their companion .ets files and resources, and paths inside the
 * copied .visual files are rewritten. Finally, dependencies are merged into oh-package.json5
 * before a sync, and the first copied visual file is opened.
 */
package com.huawei.bitfun.uidesigner.dialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.bitfun.uidesigner.handler.HideContextMenuHandler;
import com.huawei.bitfun.uidesigner.handler.request.CodelessRequestHandler;
import com.huawei.bitfun.uidesigner.handler.router.MessageOperator;
import com.huawei.bitfun.uidesigner.handler.router.MessageType;
import com.huawei.bitfun.uidesigner.handler.router.TemplateHandler;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.utils.CefUtil;
import com.huawei.bitfun.uidesigner.utils.CustomCompUtil;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewVisualLibraryDialog extends DialogWrapper {

    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;
    private static final String EMPTY_STR = "";
    private static final String KEY_DEPENDENCIES = "dependencies";
    private static final String KEY_DEV_DEPENDENCIES = "devDependencies";
    private static final String DEFAULT_BUNDLE_NAME = "com.example.myapplication";
    private static final String COMPONENTS_PATH = "components";
    private static final String MAIN_PAGE_NAME = "MainPage";
    private static final String INDEX_ETS = "index.ets";
    private static final String RESOURCES = "resources";
    private static final String SEPARATOR = "/";
    private static final String QUOTE = "\"";
    private static final String DTO_STR = ".";
    private static final String VISUAL_EXTENSION_WITH_DOT = ".visual";
    private static final String ETS_EXTENSION_WITH_DOT = ".ets";
    private static final String PACKAGE_FILE_NAME = "oh-package.json5";
    /**
     * Strips one trailing ".visual" or ".ets" from a file name, so "Card.visual" becomes "Card";
     * the result names the component folder.
     */
    private static final Pattern EXTENSION_REG = Pattern.compile("\\.(visual|ets)$");
    /**
     * Matches a quoted run of "/word" segments that does not start with /node_modules or
     * /oh_modules; group 1 keeps only the last segment, so "\"/components/Card\"" yields "Card". A
     * dot or hyphen in any segment stops the match.
     */
    private static final Pattern PATH_REG = Pattern.compile("\"(?!/node_modules|/oh_modules)(?:/(\\w+))+\"");
    private static final Logger logger = Logger.getInstance(NewVisualLibraryDialog.class);

    protected final JPanel rootPanel = new JPanel(new BorderLayout());
    /**
     * Maps a message name sent by the web page to its action; it is filled by initMessageMap and
     * handed to the TemplateHandler.
     */
    protected Map<String, MessageOperator> handlerMap;
    @NotNull
    final JBCefBrowser jbCefBrowser;

    @NotNull
    private final Project project;
    @NotNull
    private final ProjectModel projectModel;
    /**
     * The files the user picked; components are gathered from them, and the first one that maps to
     * a copied .visual file is opened at the end.
     */
    @NotNull
    private final VirtualFile[] files;
    /**
     * Looked up by the project base path; it resolves the module name, ability name and stage mode
     * of each source file.
     */
    @NotNull
    private final ConfigProvider configProvider;

    private final CodelessRequestHandler requestHandler;
    private final TemplateHandler handler;
    private CefMessageRouter messageRouter;
    private HideContextMenuHandler hideContextMenuHandler;

    public NewVisualLibraryDialog(@NotNull Project project,
                                  @NotNull ProjectModel projectModel,
                                  @NotNull VirtualFile[] files) {
        super(true);
        this.project = project;
        this.projectModel = projectModel;
        this.files = files;
        this.configProvider = VisualProjectManager.getProvider(project.getBasePath());

        setTitle("New Project Module");
        jbCefBrowser = JBCefBrowser.createBuilder()
                .setOffScreenRendering(true)
                .setUrl(CefUtil.loadURL("CreateVisualLibrary", "http://codeless/index_dialog.html"))
                .build();

        requestHandler = new CodelessRequestHandler(project);
        // Registered on this browser only; dispose removes it again with the same handler and
        // browser pair.
        jbCefBrowser.getJBCefClient().addRequestHandler(requestHandler, jbCefBrowser.getCefBrowser());
        JComponent component = jbCefBrowser.getComponent();
        component.setBackground(new JBColor(Gray._246, new Color(61, 63, 65)));
        rootPanel.add(component, BorderLayout.CENTER);
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        rootPanel.setPreferredSize(new JBDimension(980, 627));
        // Must run before the TemplateHandler is built on the next line, because that handler
        // receives handlerMap and would otherwise get null.
        initMessageMap();
        this.handler = new TemplateHandler(this.handlerMap);
        configJCEFBrowser();
        // Called last because DialogWrapper.init asks createCenterPanel for rootPanel, which by
        // now holds the browser component.
        super.init();
    }

    /**
     * Each action ignores the browser argument; only getProjectConfig answers through the
     * callback, and only createVisualLibrary reads the message.
     */
    final void initMessageMap() {
        handlerMap = new HashMap<>();
        handlerMap.put("CreateVisualLibrary", (message, callback, browser) -> getProjectConfig(callback));
        handlerMap.put("CancelDialog", (message, callback, browser) -> cancelDialog());
        handlerMap.put("HelpHandler", (message, callback, browser) -> showHelpPage());
        handlerMap.put("FinishCreateVisualLibrary", (message, callback, browser) -> createVisualLibrary(message));
    }


    /**
     * Answers the page's first request with one JSON object holding projectInfo, fontSize and
     * existDirs; supportHos is added to projectInfo only when the model is an OhosProjectModel.
     */
    private void getProjectConfig(CefQueryCallback callback) {
        Map<String, Object> dtoMap = new HashMap<>(16);
        Map<String, Object> projectInfo = TemplateUtil.getProjectInfo(projectModel);
        if (projectModel instanceof OhosProjectModel) {
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
            boolean isAddonProject = ProjectUtil.isAddOnProject(ohosProjectModel);
            projectInfo.put("supportHos", isAddonProject);
        }

        dtoMap.put("projectInfo", projectInfo);
        dtoMap.put("fontSize", getFontSize());
        // Stored as JSON text rather than an array, so Gson writes it as a quoted string like
        // "[\"entry\"]" that the page must parse again.
        dtoMap.put("existDirs", getRootDirs());
        Gson gson = new Gson();
        callback.success(gson.toJson(dtoMap));
    }

    /**
     * Returns the names of the direct subdirectories of the project root as JSON array text; a
     * null base path or an unreadable root yields "[]".
     */
    private String getRootDirs() {
        JsonArray dirs = new JsonArray();

        final String basePath = project.getBasePath();

        if (Objects.isNull(basePath)) {
            return String.valueOf(dirs);
        }

        File[] rootDirs = new File(basePath).listFiles(File::isDirectory);
        if (rootDirs == null) {
            return String.valueOf(dirs);
        }

        for (File dir : rootDirs) {
            dirs.add(dir.getName());
        }
        return String.valueOf(dirs);
    }

    /**
     * Clamps the IDE label font size to 10..28 and then drops odd values by one, so 13 gives
     * "12px", 29 gives "28px" and 9 gives "10px".
     */
    @NotNull
    private String getFontSize() {
        JBFont font = JBFont.label();
        int size = font.getSize();
        size = Math.min(28, size);
        size = Math.max(10, size);
        if (Math.abs(size % 2) == 1) {
            size--;
        }
        return size + "px";
    }

    /**
     * The modality state of rootPanel lets the cancel run while this dialog is still showing,
     * instead of waiting for it to close.
     */
    protected void cancelDialog() {
        ApplicationManager.getApplication()
                .invokeLater(this::doCancelAction, ModalityState.stateForComponent(rootPanel));
    }

    /**
     * Ohos projects with a model pick the add-on help key or the ohos module key; without a model
     * the URL is empty, which makes new URL throw, so only a warning is logged. Other projects
     * always use the add-on key.
     */
    protected void showHelpPage() {
        String url;
        if (configProvider.isOhosProject()) {
            url = configProvider.getProjectModel().map(projectModel -> ProjectUtil.isAddOnProject((OhosProjectModel) projectModel) ?
                            HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.module.help.url") :
                            HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.module.help.url"))
                    .orElse(EMPTY_STR);
        } else {
            url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.module.help.url");
        }

        try {
            URL helpURL = new URL(url);
            BrowserUtil.browse(helpURL);
        } catch (MalformedURLException e) {
            logger.warn(e);
        }
    }

    /**
     * Invoked for "FinishCreateVisualLibrary"; the message value is the form data as JSON text.
     */
    private void createVisualLibrary(@NotNull MessageType message) {
        try {
            doRender(message.getValue());
        } catch (JsonSyntaxException e) {
            logger.error("Failed to create visual library", e);
        } finally {
            // Closes the dialog with OK in every outcome: success, early return on empty data, or
            // a JSON syntax error.
            SwingUtilities.invokeLater(this::doOKAction);
        }
    }

    /**
     * Parses the page data, builds the render parameters now, and defers the file work to the
     * application's event thread.
     */
    private void doRender(String data) {
        if (StringUtil.isEmpty(data)) {
            logger.error("Failed to create visual library, received data is empty");
            return;
        }

        RenderHashMap jsonObject = new Gson().fromJson(data, RenderHashMap.class);
        RenderHashMap renderHashMap = parseParams(jsonObject);
        // Rendering must come first: convertVisualToLibrary deletes and writes files inside the
        // module the template has just generated.
        ApplicationManager.getApplication().invokeLater(() -> {
            createLibrary(renderHashMap);
            String libraryName = jsonObject.getString("moduleName");
            convertVisualToLibrary(libraryName);
        });

        // Sent as soon as the work is queued, before the deferred rendering and copying have run.
        TraceManager.sendTrace("convertLibraryCodeless", new JsonObject());
    }

    /**
     * Fills the freshly rendered module. The default page is cleared, component files are copied,
     * references in the copied .visual files are pointed at the new module, dependencies are
     * merged, and a visual file is opened.
     */
    private void convertVisualToLibrary(String libraryName) {
        String basePath = project.getBasePath();
        if (basePath == null) {
            logger.error("Failed to convert library, project is empty");
            return;
        }

        // Runs before copying so that removing the default MainPage folder cannot touch copied
        // components of the same name.
        this.initLibrary(basePath, libraryName);
        CustomCompUtil customCompUtil = new CustomCompUtil(project, files);
        List<VirtualFile> allFiles = customCompUtil.getCustomCompFileList();
        ArrayList<String> newFiles = copyFiles(libraryName, allFiles);
        adaptVisualContent(newFiles, libraryName);
        HashMap<String, String> dependenciesMap = customCompUtil.getDependenciesMap();
        // The library root is the project root plus the module name, in canonical form;
        // mergeConfigFile looks for oh-package.json5 there.
        String libraryPath = FileUtil.toCanonicalPath(Paths.get(basePath, libraryName).normalize().toString());
        mergeConfigFile(dependenciesMap, libraryPath);
        openAndSelectFirstVisualFile(libraryName);
    }

    /**
     * Keeps only non-empty target paths; the companion .ets copies made inside copyFile are not
     * added, so later steps see just the listed files.
     */
    private ArrayList<String> copyFiles(String libraryName, @NotNull List<VirtualFile> allFiles) {
        ArrayList<String> newFiles = new ArrayList<>();
        for (VirtualFile file : allFiles) {
            String newFilePath = copyFile(file, libraryName, false);
            // An empty path means the target could not be resolved or the copy failed, so nothing was copied.
            if (!"".equals(newFilePath)) {
                newFiles.add(newFilePath);
            }
        }
        return newFiles;
    }

    /**
     * Builds the text "\"dependencies\": {...}" from the collected dependency text, and appends
     * ",\"devDependencies\": {...}" when dev dependencies are present. The map values are pasted
     * as they are between the braces, so {"dependencies": "\"a\": \"1.0.0\""} gives
     * "\"dependencies\": {\"a\": \"1.0.0\"}".
     */
    private void mergeConfigFile(@NotNull HashMap<String, String> dependenciesMap, @NotNull String libraryPath) {
        StringBuilder dependencies = new StringBuilder("\"dependencies\": {");
        String dependenciesStr = dependenciesMap.get(KEY_DEPENDENCIES);
        if (dependenciesStr != null && !EMPTY_STR.equals(dependenciesStr)) {
            dependencies.append(dependenciesStr);
        }
        dependencies.append("}");
        String devDependenciesStr = dependenciesMap.get(KEY_DEV_DEPENDENCIES);
        if (devDependenciesStr != null && !EMPTY_STR.equals(devDependenciesStr)) {
            dependencies
                    .append(",")
                    .append("\"devDependencies\": {")
                    .append(devDependenciesStr)
                    .append("}");
        }

        Path filePath = Paths.get(libraryPath, PACKAGE_FILE_NAME);
        String configContent = getDocumentString(filePath);
        // Plain text replacement of the exact string with one space after the colon; if the
        // template wrote the empty object differently, nothing is replaced and the file is written
        // back unchanged.
        String newContent = configContent.replace("\"dependencies\": {}", dependencies.toString());
        FileUtils.writeTextToFile(filePath.toFile(), newContent);
        // The sync runs on a pooled thread so it stays off the calling thread, after the file has
        // been written.
        ApplicationManager.getApplication()
                .executeOnPooledThread(() ->
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.MODIFY_DEPENDENCY));
    }

    /**
     * Rewrites component references inside each copied .visual file so that they point into the
     * library's supervisual components folder; non-.visual paths are skipped.
     */
    private void adaptVisualContent(@NotNull ArrayList<String> files, String libraryName) {
        boolean isStageMode = "stageMode".equals(CommonProjectUtil.getApiType(projectModel));
        for (String path : files) {
            if (!path.endsWith(VISUAL_EXTENSION_WITH_DOT)) {
                continue;
            }
            String visualContent = getDocumentString(Paths.get(path));
            Matcher matcher = PATH_REG.matcher(visualContent);
            StringBuilder sb = new StringBuilder();
            while (matcher.find()) {
                String visualName = matcher.group(1);
                // Mirrors getTargetPath: in stage mode the folder name is lowercased while the
                // last segment keeps its case.
                String fileDir = isStageMode ? visualName.toLowerCase(Locale.ROOT) : visualName;
                String replaceStr = QUOTE
                        + SEPARATOR
                        + FileUtil.toCanonicalPath(
                        Paths.get(libraryName, "src/main/supervisual", COMPONENTS_PATH, fileDir, visualName)
                                .normalize().toString())
                        + QUOTE;
                // Example in stage mode with library "lib": "\"/components/Card\"" becomes
                // "\"/lib/src/main/supervisual/components/card/Card\"".
                matcher.appendReplacement(sb, replaceStr);
            }
            matcher.appendTail(sb);
            FileUtils.writeTextToFile(new File(path), sb.toString());
        }
    }

    /**
     * Maps each selected file to its copied location, refreshes the file system to find it, and
     * opens and selects the first one that exists and ends in .visual, then stops.
     */
    private void openAndSelectFirstVisualFile(@NotNull String libraryName) {
        // 打开第一个visual
        for (VirtualFile file : this.files) {
            String newPath = getTargetPath(file, libraryName, false);
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(newPath);
            if (virtualFile != null && virtualFile.getPath().endsWith(VISUAL_EXTENSION_WITH_DOT)) {
                OpenFileDescriptor descriptor = new OpenFileDescriptor(this.project, virtualFile);
                FileEditorManager.getInstance(this.project).openEditor(descriptor, true);
                PluginFileUtil.selectInFileTree(this.project, virtualFile);
                break;
            }
        }
    }

    /**
     * For a .visual file, the companion .ets is copied first with isCompanion true; the result of
     * that inner copy is ignored. Returns the target path after a successful copy, or an empty
     * string when no target could be computed or the copy threw an IOException.
     */
    private String copyFile(@NotNull VirtualFile file, String libraryName, boolean isCompanion) {
        String fileName = file.getName();
        if (fileName.endsWith(VISUAL_EXTENSION_WITH_DOT)) {
            Optional<VirtualFile> etsVirtualFile = this.getEtsVirtualFile(file);
            etsVirtualFile.ifPresent(virtualFile -> copyFile(virtualFile, libraryName, true));
        }
        String sourcePath = file.getPath();
        String toPath = this.getTargetPath(file, libraryName, isCompanion);
        if (EMPTY_STR.equals(toPath)) {
            return EMPTY_STR;
        }

        try {
            FileUtil.copy(new File(sourcePath), new File(toPath));
        } catch (IOException e) {
            logger.error("copy file failed: " + sourcePath);
            return EMPTY_STR;
        }

        // The target path is returned only when the copy succeeded.
        return toPath;
    }

    /**
     * Computes where a source file goes inside the library, or returns an empty string when the
     * file's module or the project base path is unknown. Which case applies depends on the
     * extension, the companion flag and whether the file lies under the module's resources.
     */
    private String getTargetPath(@NotNull VirtualFile file, String libraryName, boolean isCompanion) {
        String fileName = file.getName();
        String basePath = project.getBasePath();
        Optional<String> moduleName = configProvider.getModuleName(file);
        if (moduleName.isEmpty() || basePath == null) {
            logger.info("copy file failed");
            return EMPTY_STR;
        }
        Matcher matcher = EXTENSION_REG.matcher(fileName);
        // With stage mode, "MyCard.visual" gives the folder "mycard"; otherwise it stays "MyCard".
        String fileDir = matcher.replaceAll(EMPTY_STR);
        boolean isStageMode = configProvider.isStageMode(file);
        fileDir = isStageMode ? fileDir.toLowerCase(Locale.ROOT) : fileDir;
        // Example: MyCard.visual in stage mode goes to
        // <base>/<library>/src/main/supervisual/components/mycard/MyCard.visual.
        if (fileName.endsWith(VISUAL_EXTENSION_WITH_DOT)) {
            return FileUtil.toCanonicalPath(
                    Paths.get(
                            basePath,
                            libraryName,
                            "src/main/supervisual",
                            COMPONENTS_PATH, fileDir, fileName).normalize().toString());
        } else if (fileName.endsWith(ETS_EXTENSION_WITH_DOT) && isCompanion) {
            // Only companion .ets files land in ets/components; any other .ets file falls through
            // to the resource or ets-relative mapping below.
            return FileUtil.toCanonicalPath(Paths.get(basePath, libraryName, "src/main/ets",
                    COMPONENTS_PATH, fileDir, fileName).normalize().toString());
        }
        // copy资源
        String resourcePath = FileUtil.toCanonicalPath(
                Paths.get(basePath, moduleName.get(), "src/main", RESOURCES).normalize().toString());

        String sourcePath = file.getPath();
        // Keeps the path below resources, so <base>/entry/src/main/resources/base/media/icon.png
        // maps to <base>/<library>/src/main/resources/base/media/icon.png.
        if (sourcePath.startsWith(resourcePath)) {
            String newResourcePath =
                    FileUtil.toCanonicalPath(
                            Paths.get(basePath, libraryName, "src/main", RESOURCES)
                                    .normalize().toString());
            return sourcePath.replace(resourcePath, newResourcePath);
        }

        // Dots are removed and the result is trimmed, so an ability name like ".MainAbility"
        // becomes "MainAbility"; a missing name gives an empty string.
        String abilityName = configProvider.getAbilityName(file)
                .map(ability -> ability
                        .replace(DTO_STR, EMPTY_STR)
                        .trim())
                .orElse(EMPTY_STR);

        String pathToReplace =
                FileUtil.toCanonicalPath(
                        Paths.get(basePath, moduleName.get(), "src/main/ets").normalize().toString());
        // Outside stage mode the ability folder is part of the prefix, so files under
        // src/main/ets/<ability> land directly in the library's src/main/ets.
        if (!isStageMode) {
            pathToReplace = FileUtil.normalize(pathToReplace + SEPARATOR + abilityName);
        }

        String targetPath = FileUtil.toCanonicalPath(
                Paths.get(basePath, libraryName, "src/main/ets").normalize().toString());

        // String.replace swaps every occurrence of the prefix; if the prefix is absent, the source
        // path is returned unchanged.
        return sourcePath.replace(pathToReplace, targetPath);
    }

    /**
     * Removes the template's default page folder from both ets/components and
     * supervisual/components, lowercased as "mainpage" in stage mode, and then empties the
     * library's index.ets.
     */
    private void initLibrary(@NotNull String basePath, String libraryName) {
        boolean isStageMode = "stageMode".equals(CommonProjectUtil.getApiType(projectModel));
        String defaultPageFolder = isStageMode ? MAIN_PAGE_NAME.toLowerCase(Locale.ROOT) : MAIN_PAGE_NAME;
        // 删除默认页面
        String defaultEtsPagePath =
                FileUtil.toCanonicalPath(
                        Paths.get(basePath, libraryName, "src", "main", "ets", COMPONENTS_PATH, defaultPageFolder)
                                .normalize().toString());

        String defaultVisualPagePath =
                FileUtil.toCanonicalPath(
                        Paths.get(basePath,
                                libraryName,
                                "src", "main", "supervisual", COMPONENTS_PATH, defaultPageFolder)
                                .normalize().toString());

        File etsDir = new File(defaultEtsPagePath);
        File visualDir = new File(defaultVisualPagePath);

        // The non-short-circuit | makes sure both deletes run even when the first one fails.
        if (!FileUtil.delete(etsDir) | !FileUtil.delete(visualDir)) {
            logger.info("delete default page fail!");
        }
        // 清空index.ets内容
        String indexFilePath = FileUtil.toCanonicalPath(
                Paths.get(basePath, libraryName, INDEX_ETS).normalize().toString());
        try {
            FileUtil.writeToFile(new File(indexFilePath), EMPTY_STR);
        } catch (IOException e) {
            logger.error("clear index.ets fail: " + e.getMessage());
        }

        // Refreshes the virtual file system so that later lookups see the deleted folders and the
        // emptied index file.
        VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
    }

    /**
     * Generates the module on disk from the parameters built by parseParams.
     */
    private void createLibrary(RenderHashMap renderHashMap) {
        new TemplateRenderClient(renderHashMap).executeRender();
    }

    /**
     * Finds the .ets file that belongs to a .visual file by swapping the folder and the extension,
     * so <module>/src/main/supervisual/pages/Index.visual maps to
     * <module>/src/main/ets/pages/Index.ets.
     */
    private Optional<VirtualFile> getEtsVirtualFile(@NotNull VirtualFile visualFile) {
        String visualFilePath = visualFile.getPath();
        Optional<String> moduleNameOpt = configProvider.getModuleName(visualFile);
        if (moduleNameOpt.isEmpty()) {
            return Optional.empty();
        }
        String etsFilePath = visualFilePath
                .replace("src/main/supervisual", "src/main/ets")
                .replace(VISUAL_EXTENSION_WITH_DOT, ETS_EXTENSION_WITH_DOT);
        File etsFile = new File(etsFilePath);

        VirtualFile vFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(etsFile);
        // An empty result, meaning the module is unknown, the file is missing or the project is
        // disposed, simply means no companion is copied.
        if (vFile == null || !vFile.exists() || project.isDisposed()) {
            return Optional.empty();
        }
        return Optional.of(vFile);
    }


    /**
     * Reads text through the IDE document under a read action, so unsaved editor changes are
     * included; it returns an empty string when the file or its document cannot be found.
     */
    private String getDocumentString(@NotNull Path path) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path);
        return virtualFile == null ? EMPTY_STR :
                ApplicationManager.getApplication().runReadAction((Computable<String>) () -> {
                    Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
                    return document == null ? EMPTY_STR : document.getText();
                });
    }

    /**
     * Returns an empty map when the project path is empty. Otherwise the page data is merged over
     * projectPath and templateProviderName, and the keys set after the merge override any page
     * values of the same name.
     */
    private RenderHashMap parseParams(RenderHashMap jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();
        String projectPath = projectModel.getProjectPath();
        if (StringUtil.isEmpty(projectPath)) {
            logger.error("Failed to create visual library, cause: project path is null");
            return renderHashMap;
        }

        // 保存项目路径
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(projectPath));

        // 保存工程信息
        renderHashMap.put("templateProviderName", "ohos");
        // putAll runs after the first two keys and before the rest, so the page may replace only
        // projectPath and templateProviderName.
        renderHashMap.putAll(jsonObject);
        // Example: project path "C:\\proj" and moduleName "lib1" give "C:/proj/lib1".
        renderHashMap.put("modulePath", PathUtil
                .toSystemIndependentName(projectPath + File.separator + renderHashMap.getString("moduleName")));
        renderHashMap.put("templateName", "Visual Library");
        // Only the square brackets are removed, so "[phone,tablet]" becomes "phone,tablet".
        renderHashMap.put("deviceTypes", jsonObject.getString("deviceTypes").replace("[", "").replace("]", ""));
        renderHashMap.put("uiSyntax", "eTS");
        renderHashMap.put("moduleType", "har");
        renderHashMap.put("apiType", CommonProjectUtil.getApiType(projectModel));
        renderHashMap.put("keyProject", projectModel.getProject());

        String bundleName = projectModel.getBundleName();
        // An empty bundle name from the model falls back to DEFAULT_BUNDLE_NAME.
        renderHashMap.put("bundleName", StringUtil.isEmpty(bundleName) ? DEFAULT_BUNDLE_NAME : bundleName);

        if (projectModel instanceof OhosProjectModel) {
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
            boolean isHos = ProjectUtil.isAddOnProject(ohosProjectModel);
            renderHashMap.put("supportHos", isHos);
        }

        // Joins the base package derived from the bundle name and the module name with a dot.
        renderHashMap.put("packageName",
                TemplateUtil.getBasePackage(bundleName) + DTO_STR + renderHashMap.getString("moduleName"));

        // 处理是否支持oh package
        renderHashMap.put("hasOhPackageJson5", PackageType.OHPM.equals(ProjectUtil.getPackageType(projectModel)));

        return renderHashMap;
    }

    /**
     * All browser wiring apart from the request handler happens in addCefQueryHandler.
     */
    private void configJCEFBrowser() {
        addCefQueryHandler();
    }

    /**
     * Returning null removes the usual button row; the page's own controls send CancelDialog and
     * FinishCreateVisualLibrary instead.
     */
    protected JComponent createSouthPanel() {
        return null;
    }

    /**
     * Registers this dialog's TemplateHandler in the shared router proxy under this browser,
     * attaches the proxy to a new message router, and hides the page's context menu; dispose
     * undoes each step.
     */
    private void addCefQueryHandler() {
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        // The proxy is a single shared instance, so the browser key keeps this dialog's queries
        // apart from those of other browsers.
        routerHandlerProxy.putCefRouter(jbCefBrowser.getCefBrowser(), this.handler);

        messageRouter = CefMessageRouter.create();
        messageRouter.addHandler(routerHandlerProxy, true);
        jbCefBrowser.getCefBrowser().getClient().addMessageRouter(messageRouter);
        JBCefClient client = jbCefBrowser.getJBCefClient();
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        hideContextMenuHandler = new HideContextMenuHandler();
        client.addContextMenuHandler(hideContextMenuHandler, cefBrowser);
    }

    /**
     * The zero border together with the empty content pane border lets the browser fill the whole
     * dialog.
     */
    @Nullable
    protected JComponent createCenterPanel() {
        this.rootPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return this.rootPanel;
    }

    @Nullable
    protected Border createContentPaneBorder() {
        return JBUI.Borders.empty();
    }

    /**
     * Does its work only while the browser is not yet disposed, so a second call is a no-op.
     */
    @Override
    protected void dispose() {
        if (!jbCefBrowser.isDisposed()) {
            CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
            CefClient cefClient = cefBrowser.getClient();
            JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
            // Undoes the registrations from the constructor and addCefQueryHandler, and removes
            // this browser's entry from the shared proxy, before the client and browser themselves
            // are disposed.
            jbCefClient.removeRequestHandler(requestHandler, cefBrowser);
            jbCefClient.removeContextMenuHandler(hideContextMenuHandler, cefBrowser);
            cefClient.removeMessageRouter(messageRouter);
            messageRouter.dispose();

            CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
            routerHandlerProxy.removeRouter(cefBrowser);
            this.rootPanel.removeAll();
            jbCefBrowser.getComponent().removeAll();
            jbCefClient.dispose();
            jbCefBrowser.dispose();
            // Forces the native browser closed before DialogWrapper releases the dialog itself.
            cefBrowser.close(true);
            super.dispose();
        }
    }
}
