/*
 * Runs the new-project wizard as a JCEF page inside a dialog and answers the page's named queries
 * with Java handlers. The constructor maps each query name to a handler, and initJCEF then lets
 * extensions add their own handlers to the same map. The page loads defaults and templates as
 * JSON, checks the chosen location through ValidateLocation, and submits the form to
 * RenderProject, which starts rendering on a pooled thread and closes the dialog. The two
 * template-update handlers share the updatableTemplates list and lock on the list itself, while
 * choosers and confirm dialogs are posted to the UI thread with the dialog's modality state.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.extensions.jcef.ProjectJcefHandler;
import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.ui.TemplateMarketDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.ui.ConfirmUpdateDialog;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.ui.JBDimension;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.CharUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * New project dialog
 */
public class NewProjectDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(NewProjectDialog.class);
    /**
     * JSON key of the page's ArkTS flag, reported in the creation trace as arkEnable.
     */
    private static final String USE_ARK = "useArk";
    /**
     * Used only when no bundle prefix has been saved, giving the default bundle name
     * com.example.myapplication.
     */
    private static final String DEFAULT_BUNDLE_NAME_PREFIX = "com.example";
    private static final String DEFAULT_BUNDLE_NAME_SUFFIX = ".myapplication";
    /**
     * Threshold on compatibleApiVersion: projects at API 9 or above get hasOhPackageJson5 set to
     * true during rendering.
     */
    private static final int API9 = 9;
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;
    /**
     * Filled by LoadUpdateInfoHandler and filtered by UpdateTemplatesHandler, both while holding
     * this list's monitor; the list also serves as that lock object.
     */
    private final List<MarketTemplate> updatableTemplates = new ArrayList<>();
    /**
     * Reused on every template load, so each key is overwritten rather than added twice; osType is
     * set only once, in the constructor.
     */
    private final Map<String, Object> defaultData = new HashMap<>();

    /**
     * Default constructor
     */
    public NewProjectDialog() {
        // An empty osType leaves the osType key out of defaultData entirely.
        this("");
    }

    /**
     * Constructor with osType argument
     *
     * @param osType the given osType
     */
    public NewProjectDialog(String osType) {
        super("CreateProject");
        if (StringUtil.isNotEmpty(osType)) {
            defaultData.put("osType", osType);
        }

        setTitle(ProjectMgmtBundle.message("wizard.new.project.dialog.title"));
        rootPanel.setMinimumSize(new JBDimension(MIN_WIDTH, MIN_HEIGHT));
        // Inside the anonymous HashMap's initializer below, this refers to the map, so the dialog
        // is captured here for RenderProjectHandler.
        NewProjectDialog projectDialog = this;
        // Keys are the query names the page sends; each value answers one kind of request from the
        // wizard page.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {
            {
                put("LoadNewProjectData", new LoadProjectTemplateHandler());
                put("RenderProject", new RenderProjectHandler(projectDialog));
                put("ChooseDir", new ChooseDirHandler());
                put("CancelDialog", new CancelDialogHandler(NewProjectDialog.this, NewProjectDialog.this.rootPanel));
                put("ValidateLocation", new ValidateLocationHandler());
                put("LoadTemplatesMarket", new LoadTemplatesMarketHandler());
                put("GetProjectTypeHelpLink",
                        new HelpHandler(HelpUrlPathServiceImpl.getInstance().getOhosDocsUrl("projectType.helplink.stage.fa")));
                put("HelpHandler", new HelpHandler(
                        HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.project.help.url"),
                        HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("file.open.help.url")));
                put("ModelHelpHandler", new HelpHandler(
                        HelpUrlPathServiceImpl.getInstance().getOhosHelpUrl("ide.model.help.url")));
                put("LoadUpdateTemplatesData", new LoadUpdateInfoHandler());
                put("UpdateTemplates", new UpdateTemplatesHandler());
            }
        };
        // Handlers must all be in the map before this call, because initJCEF also passes the map
        // on to extensions.
        initJCEF(cefQueryHandlerMap);
    }

    @Override
    protected void initJCEF(Map<String, CefQueryHandler> cefQueryHandlerMap) {
        // Each extension registered under ProjectJcefHandler.EP receives the same map after the
        // base call and may add or replace entries by query name.
        super.initJCEF(cefQueryHandlerMap);
        for (ProjectJcefHandler projectJcefHandler : ProjectJcefHandler.EP.getExtensionList()) {
            projectJcefHandler.addHandlerMap(cefQueryHandlerMap);
        }
    }

    /**
     * Builds the JSON answer for LoadNewProjectData and for the refresh after the template market
     * closes. The bundle default round-trips with the render task: if com.foo was saved, the page
     * is offered com.foo.myapplication. The shared updatableTemplates list is passed with false,
     * whereas LoadUpdateInfoHandler passes a fresh list with true.
     */
    protected String getNewProjectTemplatesJson() {
        defaultData.put("defaultProjectName", "MyApplication");
        // Holds only the prefix that the render task stored after the last successful project
        // creation.
        String lastBundleName = PropertiesComponent.getInstance().getValue("SAVED_BUNDLE_NAME");
        if (StringUtil.isEmpty(lastBundleName)) {
            lastBundleName = DEFAULT_BUNDLE_NAME_PREFIX;
        }
        defaultData.put("defaultBundleName", lastBundleName + DEFAULT_BUNDLE_NAME_SUFFIX);
        defaultData.put("defaultProjectLocation",
            FileUtil.toSystemIndependentName(CommonProjectUtil.findProjectLocation("MyApplication")));
        defaultData.put("isAddOn", ProjectUtil.isAddOnPluginSupport());
        defaultData.put("template", TemplateUtil.assembleCreateProjectTemplateInfo(updatableTemplates, false));
        return JSON.toJSONString(defaultData);
    }

    /**
     * Handler used to response create project event in JCEF
     */
    public static class RenderProjectHandler implements CefQueryHandler {
        private final NewProjectDialog newProjectDialog;

        /**
         * Constructor
         *
         * @param projectDialog given project
         */
        public RenderProjectHandler(NewProjectDialog projectDialog) {
            this.newProjectDialog = projectDialog;
        }

        public NewProjectDialog getProjectDialog() {
            return newProjectDialog;
        }

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render project template");
            // Creation is deferred to the UI thread with the dialog's modality, so it can run
            // while the modal dialog is still showing; this query never answers the callback.
            ApplicationManager.getApplication().invokeLater(() -> createProject(data),
                ModalityState.stateForComponent(newProjectDialog.rootPanel));
        }

        /**
         * Only a JSONException from parsing is caught here; it is logged and the dialog is still
         * closed. Failures inside the render task happen later on a pooled thread and never reach
         * this catch.
         */
        private void createProject(String data) {
            try {
                doRender(data);
            } catch (JSONException exception) {
                LOGGER.error("Failed to create project", exception);
                newProjectDialog.doOKAction();
            }
        }

        /**
         * Create project using received data
         *
         * @param data received data
         */
        protected void doRender(String data) {
            // On empty data the dialog stays open and nothing is rendered.
            if (StringUtil.isEmpty(data)) {
                LOGGER.error("Failed to create project, received data is empty");
                return;
            }

            JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
            // The create-project flag is raised before rendering is scheduled, and the dialog
            // closes immediately after, so rendering continues after the dialog is gone.
            SyncState.setIsCreateProject(true);
            ApplicationManager.getApplication().executeOnPooledThread(getRenderTask(jsonObject));
            traceCreateProject(jsonObject);
            newProjectDialog.doOKAction();
        }

        /**
         * The task renders the project and then records its location as the last project location.
         * It also saves the bundle prefix: com.foo.app is cut at its last dot, so com.foo is
         * stored for the next dialog's default.
         */
        protected Runnable getRenderTask(JSONObject jsonObject) {
            return () -> {
                RenderHashMap renderHashMap = parseParams(jsonObject);
                TemplateRenderClient templateRenderClient = new TemplateRenderClient(renderHashMap);
                templateRenderClient.executeRender();
                com.intellij.ide.impl.ProjectUtil.updateLastProjectLocation(
                    Paths.get(renderHashMap.getString("projectPath")));
                String bundleName = renderHashMap.getString("bundleName");
                PropertiesComponent.getInstance()
                    .setValue("SAVED_BUNDLE_NAME", bundleName.substring(0, bundleName.lastIndexOf(".")));
            };
        }

        /**
         * Copies a fixed set of form fields into a usage-trace event; supportHos is reported as
         * hos when true and as oh when it is false or absent.
         */
        private void traceCreateProject(@NotNull JSONObject jsonObject) {
            JSONObject traceJson = new JSONObject();
            traceJson.put("templateName", jsonObject.getString("templateName"));
            traceJson.put("projectType", jsonObject.getString("projectType"));
            traceJson.put("compileSdkVersion", jsonObject.getInteger("compileSdkVersion"));
            traceJson.put("compatibleApiVersion", jsonObject.getInteger("compatibleApiVersion"));
            traceJson.put("apiType", jsonObject.getString("apiType"));
            traceJson.put("uiSyntax", jsonObject.getString("uiSyntax"));
            traceJson.put("superVisualEnable", jsonObject.getBoolean("superVisualEnable"));
            traceJson.put("deviceTypes", jsonObject.getJSONArray("deviceTypes"));
            traceJson.put("arkEnable", jsonObject.getBoolean(USE_ARK));
            traceJson.put("showInServiceCenter", jsonObject.getBoolean("showInServiceCenter"));
            boolean isSupportHos = jsonObject.getBooleanValue("supportHos");
            traceJson.put("deveco", isSupportHos ? "hos" : "oh");
            TraceUtils.trace("newProject", traceJson);
        }

        /**
         * Copies all form fields, then overrides or adds the derived ones the renderer reads.
         */
        private RenderHashMap parseParams(JSONObject jsonObject) {
            RenderHashMap renderHashMap = new RenderHashMap();
            renderHashMap.putAll(jsonObject);
            // The array's JSON text loses its brackets but keeps its quotes, so ["phone","tablet"]
            // becomes "phone","tablet".
            renderHashMap.put("deviceTypes",
                jsonObject.getString("deviceTypes").replace("[", "").replace("]", ""));
            // The normalized path's last segment becomes the folder name; /work/./MyApplication
            // gives MyApplication.
            String projectPath = Paths.get(renderHashMap.getString("projectPath")).normalize()
                .toString();
            String projectFolderName = Paths.get(projectPath).getFileName().normalize().toString();

            // Create test directory default
            renderHashMap.put("projectFolderName", projectFolderName);
            renderHashMap.put("createOhosTest", true);

            // API9 及以上的工程需要增加oh-package.json5
            renderHashMap.put("hasOhPackageJson5",
                jsonObject.getInteger("compatibleApiVersion") >= API9);
            return renderHashMap;
        }
    }

    /**
     * Handler used to response load project template event in JCEF
     */
    private class LoadProjectTemplateHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load project template");
            // Answers synchronously with the current defaults and template JSON.
            callback.success(getNewProjectTemplatesJson());
        }
    }

    /**
     * Handler used to response validating used location event in JCEF
     */
    private static class ValidateLocationHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query Validate Location");
            JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
            Boolean isPathRequired = jsonObject.getBoolean("isPathRequired");
            String projectName = jsonObject.getString("projectName");
            String projectPath = jsonObject.getString("projectPath");
            Map<String, Object> result = new HashMap<>(4);

            // When a path is required, the first free name is found by appending 2, 3 and so on;
            // if /w/MyApplication and /w/MyApplication2 exist, newPath becomes /w/MyApplication3.
            if (isPathRequired) {
                File projectDirectory = new File(projectPath, projectName);
                int nameNum = 2;

                while (projectDirectory.exists()) {
                    // check new name
                    projectDirectory = new File(projectPath, String.format(Locale.ROOT, "%s%d", projectName, nameNum++));
                }

                projectPath = FileUtil.toSystemIndependentName(projectDirectory.getPath());
                result.put("newPath", projectPath);
            }

            // Disk space is checked only when validatePath recorded no error, so a response never
            // carries both error and warn.
            validatePath(projectPath, result);
            validateDiskSpace(projectPath, result);

            callback.success(JSON.toJSONString(result));
        }

        /**
         * Low space is only a warning; a relative path has no root and is logged and skipped, as
         * is an unreadable file store.
         */
        private void validateDiskSpace(String projectPath, Map<String, Object> result) {
            if (result.containsKey("error")) {
                return;
            }
            try {
                Path rootPath = Path.of(projectPath).getRoot();
                if (rootPath == null) {
                    LOGGER.warn("Failed to detect usable disk space, rootPath is null, " + projectPath);
                    return;
                }
                long usableSpaceSize = Files.getFileStore(rootPath).getUsableSpace();
                // Warns when the root's file store has less than 1 GB usable.
                if (FileUtils.sizeLessThan(usableSpaceSize, 1L, FileUtils.FileSizeUnit.GB)) {
                    result.put("warn",
                        ProjectMgmtBundle.message("wizard.config.project.save.location.lowerDiskSpace"));
                }
            } catch (InvalidPathException | IOException exception) {
                LOGGER.warn("Failed to detect usable disk space, " + exception.getMessage());
            }
        }

        /**
         * Checks run in order and stop at the first error: allowed characters, a non-empty
         * existing directory, a missing root drive, an existing but unwritable path, then
         * writability of the nearest existing ancestor.
         */
        private void validatePath(String projectPath, Map<String, Object> result) {
            Optional<String> errorMsg = validateString(projectPath);
            if (errorMsg.isPresent()) {
                result.put("error", errorMsg.get());
                return;
            }
            File file = new File(projectPath);
            File[] listFiles = file.listFiles();
            // An existing regular file yields null from listFiles and so passes this check; only a
            // directory with entries is rejected.
            if (file.exists() && listFiles != null && listFiles.length > 0) {
                result.put("error",
                    ProjectMgmtBundle.message("wizard.config.save.location.err", file.getName()));
                return;
            }

            try {
                Path filePath = Paths.get(projectPath);
                if (filePath.getRoot() == null || !Files.exists(filePath.getRoot())) {
                    result.put("error",
                        ProjectMgmtBundle.message("wizard.config.save.disk.err"));
                    return;
                }
                if (Files.exists(filePath) && !Files.isWritable(filePath)) {
                    result.put("error",
                        ProjectMgmtBundle.message("wizard.config.save.location.write.permission.err",
                            file.getName()));
                    return;
                }
            } catch (InvalidPathException invalidPathException) {
                result.put("error",
                    ProjectMgmtBundle.message("wizard.config.save.disk.err"));
                return;
            }

            if (!checkWrite(file)) {
                result.put("error",
                    ProjectMgmtBundle.message("wizard.config.save.location.permission.err"));
            }
        }

        /**
         * Starts from the parent, not the file itself, and climbs to the first ancestor that
         * exists; if none exists it returns false.
         */
        private static boolean checkWrite(File file) {
            File parent = file;
            while (true) {
                parent = parent.getParentFile();
                if (parent == null) {
                    return false;
                }

                if (parent.exists()) {
                    break;
                }
            }
            return Files.isWritable(parent.toPath());
        }

        /**
         * Validate the given path is legal or not
         *
         * @param value the given path
         * @return empty Optional if the given path is valid, otherwise an optional with error message
         */
        private static Optional<String> validateString(String value) {
            // Allowed are ASCII letters and digits plus the characters in isValidChar, so
            // D:\work\My App fails at the space. An empty string passes the loop and the
            // trailing-dot check.
            String legalChar = getLegalString();
            for (char aChar : value.toCharArray()) {
                if (!CharUtils.isAsciiAlphanumeric(aChar) && !isValidChar(aChar)) {
                    return Optional.of(ProjectMgmtBundle.message("wizard.config.legal.char.err", legalChar));
                }
            }
            if (value.endsWith(".")) {
                return Optional.of(ProjectMgmtBundle.message("wizard.config.end.err"));
            }

            return Optional.empty();
        }

        /**
         * Check the given char is valid or not
         *
         * @param inputChar the given char
         * @return true if the given char is valid, otherwise false
         */
        private static boolean isValidChar(char inputChar) {
            // The separator follows the running OS, so a backslash is allowed only on Windows,
            // while the colon is allowed everywhere.
            char[] validChars = new char[] {'_', '-', '.', File.separatorChar, ':'};
            for (char validChar : validChars) {
                if (validChar == inputChar) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Get legal character description according to system
         *
         * @return location character legal string
         */
        private static String getLegalString() {
            // The legal-character message differs by OS and has the platform separator filled in.
            String legalChar;
            if (SystemInfo.isWindows) {
                legalChar = ProjectMgmtBundle.message("wizard.config.legal.char.windows", File.separator);
            } else {
                legalChar = ProjectMgmtBundle.message("wizard.config.legal.char.not.windows", File.separator);
            }
            return legalChar;
        }
    }

    /**
     * Handler used to response choose project location event in JCEF
     */
    private class ChooseDirHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query choose dir");
            ApplicationManager.getApplication().invokeLater(() -> {
                VirtualFile file2Select = null;
                if (!StringUtil.isEmpty(data)) {
                    file2Select = getDefault2Select(data);
                }

                VirtualFile virtualFile = FileChooser
                    .chooseFile(FileChooserDescriptorFactory.createSingleFolderDescriptor(), null, file2Select);
                if (virtualFile == null || virtualFile.getCanonicalPath() == null) {
                    LOGGER.warn("cannot choose empty");
                } else {
                    callback.success(FileUtil.toSystemIndependentName(virtualFile.getCanonicalPath()));
                }
            }, ModalityState.stateForComponent(rootPanel));
        }

        @Nullable
        private VirtualFile getDefault2Select(@NotNull String data) {
            try {
                Path path = Paths.get(data);
                while (!Files.exists(path)) {
                    Path parent = path.getParent();
                    if (parent == null) {
                        break;
                    }
                    path = parent;
                }
                if (Files.exists(path)) {
                    return VirtualFileManager.getInstance().findFileByNioPath(path);
                }
                return null;
            } catch (InvalidPathException exception) {
                LOGGER.warn("path is not Valid: " + data);
                return null;
            }
        }
    }

    /**
     * Handler used to response load templates market event in JCEF
     */
    private class LoadTemplatesMarketHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query templates market");
            // The market dialog is shown on the UI thread, and the template JSON is sent back only
            // after show returns, so the page refreshes with any changes made there.
            ApplicationManager.getApplication().invokeLater(() -> {
                Project project = ProjectManager.getInstance().getDefaultProject();
                TemplateMarketDialog templateMarketDialog = new TemplateMarketDialog(project, data);
                templateMarketDialog.show();
                callback.success(getNewProjectTemplatesJson());
            }, ModalityState.stateForComponent(rootPanel));
        }
    }

    /**
     * Handler used to response update template event in JCEF
     */
    private class UpdateTemplatesHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef request templates update");
            final List<MarketTemplate> updatableTemplatesList;
            // The filtered copy is taken under the lock, so a concurrent reload cannot change the
            // list during filtering.
            synchronized (updatableTemplates) {
                updatableTemplatesList = updatableTemplates.stream()
                    .filter(ele -> isValidTemplate(data, ele)).collect(Collectors.toList());
            }
            // With no matching template the query gets no response and no dialog is shown.
            if (CollectionUtils.isEmpty(updatableTemplatesList)) {
                return;
            }
            ApplicationManager.getApplication().invokeLater(() -> {
                // The callback succeeds with an empty string only when the user confirms;
                // declining leaves it unanswered.
                boolean isUpdate =  new ConfirmUpdateDialog(updatableTemplatesList).showAndGet();
                if (isUpdate) {
                    callback.success("");
                }
            }, ModalityState.stateForComponent(rootPanel));
        }
    }

    /**
     * Handler used to response load templates update info event in JCEF
     */
    private class LoadUpdateInfoHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef request templates update");
            // Loading runs on a pooled thread, and the callback is answered from that thread with
            // the template info built with the flag set to true.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                // Filled into a fresh list, then swapped into updatableTemplates, so entries
                // from an earlier load are not left in the list. UpdateTemplatesHandler filters
                // this same list.
                List<MarketTemplate> loadedTemplates = new ArrayList<>();
                Object templateInfo = TemplateUtil.assembleCreateProjectTemplateInfo(loadedTemplates, true);
                synchronized (updatableTemplates) {
                    updatableTemplates.clear();
                    updatableTemplates.addAll(loadedTemplates);
                }
                callback.success(JSON.toJSONString(templateInfo));
            });
        }
    }

    /**
     * 判断是否为可更新列表的模板
     *
     * @param data          渲染字符串
     * @param marketTemplate 远端或本地模板对象
     * @return true:是可更新列表模板 false: 不是可更新列表模板
     */
    private boolean isValidTemplate(String data, MarketTemplate marketTemplate) {
        String projectType = marketTemplate.getProjectType();
        if (data.contains(ProjectMgmtBundle.message("market.application.text"))) {
            return projectType.contains(ProjectMgmtBundle.message("market.application.text"));
        } else {
            return projectType.contains(ProjectMgmtBundle.message("market.atomic.service.text"));
        }
    }
}
