/*
 * Hosts a JCEF page that shows and edits a project's structure. When the page asks for data, the
 * dialog turns the project model into JSON: project-level signing configs, dependencies, SDK
 * versions, bundle name and products, plus one entry per module. When the page sends back an
 * edited config, the dialog checks the signing items first. It then merges the edits into
 * build-profile.json5 and the package manifest of the project and of each matching module, inside
 * one write command on the UI thread. The SignConfigManager singleton is shared state: the
 * constructor sets its project model and each module load rebuilds its permission data. A changed
 * module dependency set runs NpmInstallUtil and a dependency sync on a pooled thread.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.huawei.deveco.build.ohos.util.NpmInstallUtil;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.huawei.deveco.projectmgmt.ohos.signature.model.SigningConfigItem;
import com.huawei.deveco.projectmgmt.ohos.signature.service.SignConfigCefHandler;
import com.huawei.deveco.projectmgmt.ohos.signature.service.SignConfigService;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.AutoSignPathUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignConfigFuncUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class ProjectStructureDialog extends JcefDialog {

    private static final Logger LOGGER = Logger.getInstance(ProjectStructureDialog.class);
    private static final String KEY_PROJECT = "project";
    private static final String KEY_APP = "app";
    private static final String KEY_MODULE = "module";
    private static final String KEY_SIGNING_CONFIGS = "signingConfigs";
    private static final String KEY_DEPENDENCIES = "dependencies";
    private static final String KEY_DEV_DEPENDENCIES = "devDependencies";
    private static final String KEY_COMPILE_SDK_VERSION = "compileSdkVersion";
    private static final String KEY_COMPATIBLE_API_VERSION = "compatibleSdkVersion";
    private static final String KEY_AVAILABLE_SDK = "availableSdk";
    private static final String KEY_BUNDLE_NAME = "bundleName";
    private static final String KEY_PRODUCTS = "products";
    private static final String KEY_TARGET = "target";
    private static final String KEY_REQ_PERMISSIONS = "reqPermissions";
    private static final List<Integer> SUPPORT_SDK_LIST = Arrays.asList(8, 9);
    private static final String BUILD_PROFILE_FILE_NAME = "build-profile.json5";
    private static final String PACKAGE_FILE_NAME = "package.json";
    private static final int MIN_WIDTH = 800;
    private static final int MIN_HEIGHT = 400;
    /**
     * Keys are the query names the page sends and values answer them. createHandlerMap fills it,
     * and it must be full before the map is handed to initJCEF.
     */
    protected final Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
    private final OhosProjectModel projectModel;

    /**
     * Protected, so callers go through createDialog, which also registers the handlers. The model
     * is stored in the SignConfigManager singleton here, so the sign handlers registered later
     * read this project. Size is 980x611 with a floor of 800x400, scaled by JBUI for the screen
     * density.
     */
    protected ProjectStructureDialog(@NotNull OhosProjectModel projectModel) {
        super("ShowProjectStructure");
        setTitle(ProjectMgmtBundle.message("project.structure.dialog.name"));
        this.projectModel = projectModel;
        SignConfigManager.getInstance().setProjectModel(projectModel);
        setSize(980, 611);
        rootPanel.setPreferredSize(new JBDimension(980, 611));
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
    }

    /**
     * 创建ProjectStructureDialog对象
     *
     * @param projectModel 项目实体对象
     * @return ProjectStructureDialog对象
     */
    public static ProjectStructureDialog createDialog(@NotNull OhosProjectModel projectModel) {
        ProjectStructureDialog projectStructureDialog = new ProjectStructureDialog(projectModel);
        // Must come before initJCEF, so the map already holds every handler when initJCEF receives
        // it.
        projectStructureDialog.createHandlerMap();
        projectStructureDialog.initJCEF(projectStructureDialog.cefQueryHandlerMap);
        return projectStructureDialog;
    }

    /**
     * Registers seven query names. Three are built in this class, one closes the dialog through
     * rootPanel, and three come from SignConfigCefHandler. Subclasses can override this to add or
     * replace entries.
     */
    protected void createHandlerMap() {
        cefQueryHandlerMap.put("LoadProjectStructureData", new LoadProjectInfoHandler());
        cefQueryHandlerMap.put("ProjectStructureConfigChange", new ProjectConfigChangeHandler());
        cefQueryHandlerMap.put("CancelDialog", new CancelDialogHandler(this, rootPanel));
        cefQueryHandlerMap.put("LoadSignConfigData", new SignConfigCefHandler.LoadSignConfigDataHandler());
        cefQueryHandlerMap.put("ChooseDirSign", new SignChooseDirHandler());
        cefQueryHandlerMap.put("ObtainCerFingerprint", new SignConfigCefHandler.ObtainCerFingerprintHandler());
        cefQueryHandlerMap.put("OpenSignConfigHelp", new SignConfigCefHandler.SignHelpHandler());
    }

    /**
     * Produces a string of the form {"project": {...}, "module": [...]}, which is what
     * LoadProjectStructureData returns to the page.
     */
    protected String getProjectStructureInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_PROJECT, getProjectInfo());
        jsonObject.put(KEY_MODULE, getModuleInfo());
        return jsonObject.toJSONString();
    }

    /**
     * Dependencies are flattened to name-to-version objects. availableSdk limits which API levels
     * the page may offer, and products carries each product's name, bundle name and signing config
     * name.
     */
    protected JSONObject getProjectInfo() {
        JSONObject projectJson = new JSONObject();
        projectJson.put(KEY_SIGNING_CONFIGS, SignConfigService.getConfigTableList(projectModel));
        projectJson.put(KEY_DEPENDENCIES, getDependencyObject(projectModel.getDependencies()));
        projectJson.put(KEY_DEV_DEPENDENCIES, getDependencyObject(projectModel.getDevDependencies()));
        projectJson.put(KEY_COMPILE_SDK_VERSION, projectModel.getCompileSdkVersion());
        projectJson.put(KEY_COMPATIBLE_API_VERSION, projectModel.getCompatibleSdkVersion());
        projectJson.put(KEY_AVAILABLE_SDK, getAvailableSdk());
        projectJson.put(KEY_BUNDLE_NAME, projectModel.getBundleName());
        projectJson.put(KEY_PRODUCTS, getProductList());
        return projectJson;
    }

    /**
     * Has side effects on the SignConfigManager singleton. The permission set is replaced with a
     * new empty set and then filled with the union of all modules' reqPermissions. So calling this
     * again, for example on every page reload, never carries over stale permissions. Modules that
     * are not OhosModuleModel are skipped entirely and contribute neither JSON nor permissions.
     */
    protected JSONArray getModuleInfo() {
        JSONArray moduleJsonArray = new JSONArray();
        SignConfigManager.getInstance().setReqPermissions(new HashSet<>());
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            if (!(moduleModel instanceof OhosModuleModel ohosModuleModel)) {
                continue;
            }
            JSONObject moduleJson = new JSONObject();
            moduleJson.put("name", moduleModel.getModuleName());
            moduleJson.put("apiType", moduleModel.getApiType());
            moduleJson.put("uiSyntax", UISyntax.getUISyntaxDisplayName(ohosModuleModel.getLanguage()));
            moduleJson.put("showInServiceCenter", ohosModuleModel.getShowInCenter());
            moduleJson.put(KEY_DEPENDENCIES, getDependencyObject(ohosModuleModel.getDependencies()));
            moduleJson.put(KEY_DEV_DEPENDENCIES, getDependencyObject(ohosModuleModel.getDevDependencies()));
            // target is always sent as an empty array; nothing from the model fills it.
            moduleJson.put(KEY_TARGET, new JSONArray());
            List<String> reqPermissions = moduleModel.getReqPermissions();
            // A module without permissions gets an empty list, so the page sees [] rather than
            // null and addAll below has something to add.
            if (reqPermissions == null) {
                reqPermissions = Collections.emptyList();
            }
            moduleJson.put(KEY_REQ_PERMISSIONS, reqPermissions);
            moduleJson.put("moduleType", moduleModel.getModuleType());
            moduleJsonArray.add(moduleJson);
            // Overwritten on every pass, so after the loop the flag holds the value of the last
            // OhosModuleModel in the list.
            SignConfigManager.getInstance().setInstallationFree(ohosModuleModel.getInstallationFree());
            SignConfigManager.getInstance().getReqPermissions().addAll(reqPermissions);
        }
        return moduleJsonArray;
    }

    /**
     * Ignores the query data and answers synchronously with the current model state. Each call
     * rebuilds the JSON and resets the SignConfigManager permission set.
     */
    private class LoadProjectInfoHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load project info");
            callback.success(getProjectStructureInfo());
        }
    }

    /**
     * Empty data is answered with "" and nothing is written. When verifySignConfigItems returns
     * true, the edit is dropped and the repeat-key set is cleared, so the next attempt starts with
     * no remembered duplicates. Otherwise the write is queued on the UI thread. The modality state
     * of rootPanel lets the queued write run while this modal dialog is still open.
     */
    private class ProjectConfigChangeHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query project structure change config");
            if (StringUtil.isEmpty(data)) {
                callback.success("");
                return;
            }

            if (SignConfigService.verifySignConfigItems(data, callback)) {
                SignConfigManager.getInstance().getRepeatKey().clear();
                return;
            }
            ApplicationManager.getApplication().invokeLater(() -> {
                updateProjectProfile(projectModel, data);
            }, ModalityState.stateForComponent(rootPanel));
        }
    }

    private class SignChooseDirHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            // data is used twice: it shapes the chooser descriptor and is echoed into
            // chooseDirRespond, so the reply can say which field the path belongs to. The chooser
            // runs via invokeLater because it is UI and the CEF query arrives off the EDT. If the
            // user cancels or the file has no canonical path, only a warning is logged and the
            // callback gets no reply.
            LOGGER.info("sign query choose dir");
            ApplicationManager.getApplication().invokeLater(() -> {
                VirtualFile virtualFile = FileChooser.chooseFile(AutoSignPathUtil.createFileChooserDescriptor(data),
                        SignConfigManager.getInstance().getProject(), null);
                if (virtualFile == null || virtualFile.getCanonicalPath() == null) {
                    LOGGER.warn("cannot choose empty");
                } else {
                    // The path is converted to forward slashes before it goes back to the page, so
                    // the stored config looks the same on every OS.
                    String respond = SignConfigService.chooseDirRespond(data,
                        FileUtil.toSystemIndependentName(virtualFile.getCanonicalPath()));
                    LOGGER.info(String.format(Locale.ROOT, "sign_message_ChooseDirSign:%s", respond));
                    callback.success(respond);
                }
            }, ModalityState.stateForComponent(rootPanel));
        }
    }

    /**
     * Returns silently when the model, its path or its IDE project is missing, so a closed project
     * never gets a write action. All edits run in one runWriteCommandAction, because PSI changes
     * need a write action and this groups them as a single undoable command. The project files are
     * written before the module files, and a project with no modules gets only the project-level
     * update.
     */
    private static void updateProjectProfile(OhosProjectModel projectModel, String data) {
        if (projectModel == null) {
            return;
        }
        String projectPath = projectModel.getProjectPath();
        if (StringUtil.isEmpty(projectPath)) {
            return;
        }
        Project project = projectModel.getProject();
        if (project == null) {
            return;
        }
        WriteCommandAction.runWriteCommandAction(project, () -> {
            JSONObject jsonObject = JSON.parseObject(data);
            modifyProjectCfg(projectPath, projectModel, jsonObject);
            List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
            if (CollectionUtils.isEmpty(moduleModelList)) {
                return;
            }
            modifyModuleCfg(projectModel, jsonObject, moduleModelList);
        });
    }

    /**
     * Does nothing when the page sent no "project" object. saveAllDocuments runs after both
     * writers, so the PSI edits made to build-profile.json5 are flushed to disk along with any
     * other open documents.
     */
    private static void modifyProjectCfg(String projectPath, ProjectModel projectModel, JSONObject jsonObject) {
        JSONObject projectData = jsonObject.getJSONObject(KEY_PROJECT);
        if (projectData != null) {
            genProjectProfile(projectData.toJSONString(), projectPath, projectModel.getProject());
            genPackageJson(projectData.toJSONString(), projectPath, projectModel);
            FileDocumentManager.getInstance().saveAllDocuments();
        }
    }

    /**
     * Each page module is matched to a model module by "name", using the first match. Page entries
     * that are not objects, have no matching module, or whose module has no path are skipped
     * without error.
     */
    private static void modifyModuleCfg(ProjectModel projectModel, JSONObject jsonObject,
        List<ModuleModel> moduleModelList) {
        JSONArray modules = jsonObject.getJSONArray(KEY_MODULE);
        if (modules == null) {
            return;
        }
        for (Object module : modules) {
            if (!(module instanceof JSONObject jsonModule)) {
                continue;
            }
            Optional<ModuleModel> moduleOptional = moduleModelList.stream()
                .filter(item -> item.getModuleName().equals(jsonModule.getString("name")))
                .findFirst();
            if (moduleOptional.isEmpty()) {
                continue;
            }
            ModuleModel moduleModel = moduleOptional.get();
            String modulePath = moduleModel.getModulePath();
            if (StringUtil.isEmpty(modulePath)) {
                continue;
            }
            // The old dependency map is built from the model before the files are rewritten, so it
            // reflects the state before this edit. Non-Ohos modules keep an empty old map.
            JSONObject newDependency = jsonModule.getJSONObject("dependencies");
            JSONObject oldDependency = new JSONObject();
            if (moduleModel instanceof OhosModuleModel) {
                ((OhosModuleModel) moduleModel).getDependencies().stream().forEach(den -> {
                    oldDependency.put(den.getName(), den.getVersion());
                });
            }
            genModuleProfile(jsonModule.toJSONString(), modulePath, projectModel.getProject());
            genPackageJson(jsonModule.toJSONString(), modulePath, projectModel);
            // Dependency install and sync run on a pooled thread so they do not block the UI
            // thread or hold the write action. Both are skipped when the dependency map is
            // unchanged.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                if (isDependencyModify(newDependency, oldDependency)) {
                    NpmInstallUtil.run(moduleModel, false);
                    OhosSyncInvoker.getInstance().doSync(projectModel.getProject(), SyncRequest.MODIFY_DEPENDENCY);
                }
            });
        }
    }

    /**
     * First compares sizes, then checks whether any new key is missing from the old map or has a
     * different string value. Example: old {"a":"1.0.0"}, new {"a":"1.0.1"}: sizes are 1 and 1,
     * but a differs, so true. old {"a":"1"}, new {"a":"1","b":"2"}: sizes 1 and 2, so true at
     * once. Equal maps return false. StringUtils.equals treats two null values as equal.
     */
    private static boolean isDependencyModify(JSONObject newDependency, JSONObject oldDependency) {
        if (newDependency.size() != oldDependency.size()) {
            return true;
        }
        return newDependency.keySet().parallelStream()
            .anyMatch(key -> !oldDependency.containsKey(key) || !StringUtils
                .equals(oldDependency.getString(key), newDependency.getString(key)));
    }

    /**
     * Of the page's module data, only showInServiceCenter is copied into the module's
     * build-profile.json5. The page JSON is parsed as a JSON5 PSI object so its property can be
     * grafted into the real file. Nothing happens if either file object is missing, if the page
     * lacks the property, or if both booleans already agree.
     */
    private static void genModuleProfile(String data, String modulePath, @NotNull Project project) {
        Path moduleBuildProfile = Paths.get(modulePath, BUILD_PROFILE_FILE_NAME);
        JsonObject targetModuleProfileJsonObject = PsiJsonFileUtil.findPsiFileJsonObject(project, moduleBuildProfile);
        if (targetModuleProfileJsonObject == null) {
            return;
        }
        JsonObject viewModuleJsonObject = PsiJsonFileUtil.createPsiJson5Object(project, BUILD_PROFILE_FILE_NAME, data);
        if (viewModuleJsonObject == null) {
            return;
        }
        JsonProperty viewIsShowInCenterProperty = viewModuleJsonObject.findProperty("showInServiceCenter");
        if (viewIsShowInCenterProperty == null) {
            return;
        }
        boolean shouldShowInCenterView = PsiJsonFileUtil.getPsiJsonBoolean(viewModuleJsonObject, "showInServiceCenter");
        boolean shouldShowInCenterTarget =
            PsiJsonFileUtil.getPsiJsonBoolean(targetModuleProfileJsonObject, "showInServiceCenter");
        if (shouldShowInCenterTarget == shouldShowInCenterView) {
            return;
        }
        JsonProperty targetIsShowInCenterProperty = targetModuleProfileJsonObject.findProperty("showInServiceCenter");
        // When the file has no such property, the page's property is added and the method returns
        // before reformatting. Only the replace path reformats the file.
        if (targetIsShowInCenterProperty == null) {
            JsonPsiUtil.addProperty(targetModuleProfileJsonObject, viewIsShowInCenterProperty, false);
            return;
        }
        targetIsShowInCenterProperty.replace(viewIsShowInCenterProperty);
        FileUtils.reformatFile(moduleBuildProfile.toFile(), project);
    }

    /**
     * Targets oh-package.json5 when the project's package type is OHPM, and package.json
     * otherwise. The current file text is parsed with fastjson. dependencies and devDependencies
     * are replaced wholesale, and only when the page sent them, so every other key in the manifest
     * is kept. A JSONException is only logged, and when parsing fails the file is not written.
     */
    private static void genPackageJson(String data, String filePath, @NotNull ProjectModel projectModel) {
        try {
            Path packageJsonPath = Paths.get(filePath, PACKAGE_FILE_NAME);
            if (PackageType.OHPM.equals(ProjectUtil.getPackageType(projectModel))) {
                packageJsonPath = Paths.get(filePath, "oh-package.json5");
            }
            JSONObject targetPackageJsonObject = JSON.parseObject(DocumentUtil.getDocumentString(packageJsonPath));
            JSONObject viewPackageJsonObject = JSON.parseObject(data);
            JSONObject viewDependencies = viewPackageJsonObject.getJSONObject(KEY_DEPENDENCIES);
            if (viewDependencies != null) {
                targetPackageJsonObject.put(KEY_DEPENDENCIES, viewDependencies);
            }
            JSONObject viewDevDependencies = viewPackageJsonObject.getJSONObject(KEY_DEV_DEPENDENCIES);
            if (viewDevDependencies != null) {
                targetPackageJsonObject.put(KEY_DEV_DEPENDENCIES, viewDevDependencies);
            }
            // The merged object is pretty-printed through Gson, written as plain text, and then
            // reformatted by the IDE, so the final layout follows the project's code style.
            FileUtils.writeTextToFile(packageJsonPath.toFile(), toPrettyFormat(targetPackageJsonObject.toJSONString()));
            FileUtils.reformatFile(packageJsonPath.toFile(), projectModel.getProject());
        } catch (JSONException exception) {
            LOGGER.warn("Failed to update the configuration file.");
        }
    }

    /**
     * Reparses the compact fastjson output with Gson pretty printing and appends a trailing
     * newline. The input must be a JSON object, otherwise getAsJsonObject throws.
     */
    private static String toPrettyFormat(String json) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(JsonParser.parseString(json).getAsJsonObject()) + "\n";
    }

    /**
     * Only compileSdkVersion, compatibleSdkVersion and signingConfigs are merged. The page sends
     * these at the top level of its project object, while the file keeps them under "app". Nothing
     * is changed when the file, the parsed page data or the app object is missing. The file is
     * reformatted once at the end, after all three merges.
     */
    private static void genProjectProfile(String data, String projectPath, @NotNull Project project) {
        Path projectBuildProfile = Paths.get(projectPath, BUILD_PROFILE_FILE_NAME);
        JsonObject targetBuildProfileJsonObject = PsiJsonFileUtil.findPsiFileJsonObject(project, projectBuildProfile);
        if (targetBuildProfileJsonObject == null) {
            return;
        }
        JsonObject viewBuildProfileJsonObject =
            PsiJsonFileUtil.createPsiJson5Object(project, BUILD_PROFILE_FILE_NAME, data);
        if (viewBuildProfileJsonObject == null) {
            return;
        }
        JsonObject targetAppJsonObject = PsiJsonFileUtil.getPsiJsonObject(targetBuildProfileJsonObject, KEY_APP);
        if (targetAppJsonObject == null) {
            return;
        }
        modifySdkVersion(viewBuildProfileJsonObject, targetAppJsonObject, KEY_COMPILE_SDK_VERSION);
        modifySdkVersion(viewBuildProfileJsonObject, targetAppJsonObject, KEY_COMPATIBLE_API_VERSION);
        modifySigningCfg(viewBuildProfileJsonObject, targetAppJsonObject, project);
        FileUtils.reformatFile(projectBuildProfile.toFile(), project);
    }

    /**
     * Does nothing when the page lacks the key or its value. When the file lacks the property or
     * its value, the page's whole property is added. Otherwise the value is replaced only when
     * both texts are non-empty and differ. Texts are compared raw, so a file value of 8 and a page
     * value of 9 is replaced, and so is 9 against "9".
     */
    private static void modifySdkVersion(JsonObject viewBuildProfileJsonObject, JsonObject targetAppJsonObject,
        String key) {
        JsonProperty viewSdkVersionProperty = viewBuildProfileJsonObject.findProperty(key);
        if (viewSdkVersionProperty == null) {
            return;
        }
        JsonValue viewVersionProperty = viewSdkVersionProperty.getValue();
        if (viewVersionProperty == null) {
            return;
        }

        JsonProperty targetViewSdkVersionProperty = targetAppJsonObject.findProperty(key);
        if (targetViewSdkVersionProperty == null || targetViewSdkVersionProperty.getValue() == null) {
            JsonPsiUtil.addProperty(targetAppJsonObject, viewSdkVersionProperty, false);
        } else if (targetViewSdkVersionProperty != null) {
            JsonValue targetVersionProperty = targetViewSdkVersionProperty.getValue();
            if (targetVersionProperty == null) {
                return;
            }
            String targetText = targetVersionProperty.getText();
            String viewText = viewVersionProperty.getText();
            if (!StringUtil.isEmpty(targetText) && !StringUtil.isEmpty(viewText) && !targetText.equals(viewText)) {
                targetVersionProperty.replace(viewVersionProperty);
            }
        }
    }

    /**
     * Brings the file's signing configs in line with the page, keyed by name. A page config with a
     * known name replaces the file entry, and a new name is appended. File entries whose name was
     * not consumed are deleted. Page configs filtered out by getViewSigningJsonObjectList, such as
     * those where checkSignEmpty is not 1, are not in the list. A file entry with the same name is
     * therefore removed. File entries without a name are never in the map, so they are left
     * untouched.
     */
    private static void modifySigningCfg(JsonObject viewBuildProfileJsonObject, JsonObject targetAppJsonObject,
            Project project) {
        JsonArray viewSigningJsonArray = PsiJsonFileUtil.getPsiJsonArray(viewBuildProfileJsonObject, KEY_SIGNING_CONFIGS);
        if (viewSigningJsonArray == null) {
            return;
        }

        Optional<JsonArray> targetSigningJsonArrayOp = getTargetSigningJsonArray(targetAppJsonObject, project);
        if (targetSigningJsonArrayOp.isEmpty()) {
            return;
        }
        JsonArray targetSigningJsonArray = targetSigningJsonArrayOp.get();
        Map<String, JsonObject> targetSigningJsonObjectMap = findTargetSigningJsonObjectMap(targetSigningJsonArray);

        List<JsonObject> viewSigningJsonObjectList = getViewSigningJsonObjectList(viewSigningJsonArray, project);
        for (JsonObject viewSigningJsonObject : viewSigningJsonObjectList) {
            String signingName = PsiJsonFileUtil.getPsiJsonString(viewSigningJsonObject, "name");
            JsonObject viewMaterialJsonObject = PsiJsonFileUtil.getPsiJsonObject(viewSigningJsonObject, "material");
            if (StringUtil.isEmpty(signingName) || viewMaterialJsonObject == null) {
                continue;
            }

            // Each name is removed from the map once it is replaced, so only names the page no
            // longer supplies remain for the deletion loop below.
            JsonObject targetSigningJsonObject = targetSigningJsonObjectMap.get(signingName);
            if (targetSigningJsonObject == null) {
                PsiJsonFileUtil.addJsonElementToJsonArray(targetSigningJsonArray, viewSigningJsonObject, project);
            } else {
                targetSigningJsonObject.replace(viewSigningJsonObject);
                // 移除已经覆盖的配置
                targetSigningJsonObjectMap.remove(signingName);
            }
        }

        // 剩余未覆盖的配置进行删除
        for (Map.Entry<String, JsonObject> entry : targetSigningJsonObjectMap.entrySet()) {
            JsonObject jsonObject = entry.getValue();
            PsiJsonFileUtil.deleteJsonPsiElement(jsonObject);
        }
    }

    /**
     * Indexes the file's signing configs by "name", skipping non-object and unnamed entries. With
     * duplicate names the later entry wins, so an earlier duplicate is neither replaced nor
     * deleted by modifySigningCfg.
     */
    public static Map<String, JsonObject> findTargetSigningJsonObjectMap(JsonArray targetSigningJsonArray) {
        Map<String, JsonObject> map = new HashMap<>();
        for (JsonValue jsonValue : targetSigningJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject jsonObject)) {
                continue;
            }
            String name = PsiJsonFileUtil.getPsiJsonString(jsonObject, "name");
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            map.put(name, jsonObject);
        }
        return map;
    }

    /**
     * Edits the page's PSI objects in place and returns the ones worth writing. bundleName and
     * team are stripped, and name and material are required. A SigningConfigItem is built with
     * both passwords run through getEncryptPassword keyed by storeFile, and the entry is kept only
     * when checkSignEmpty returns 1. The material passwords are then overwritten with the item's
     * values.
     */
    public static List<JsonObject> getViewSigningJsonObjectList(JsonArray viewSigningJsonArray, Project project) {
        List<JsonObject> viewSigningJsonObjectList = new ArrayList<>();
        for (JsonValue viewSigningJsonValue : viewSigningJsonArray.getValueList()) {
            if (!(viewSigningJsonValue instanceof JsonObject viewSigningJsonObject)) {
                continue;
            }

            // 删除补充的字段
            PsiJsonFileUtil.deleteJsonPsiElement(viewSigningJsonObject.findProperty("bundleName"));
            PsiJsonFileUtil.deleteJsonPsiElement(viewSigningJsonObject.findProperty("team"));

            JsonProperty nameProperty = viewSigningJsonObject.findProperty("name");
            if (nameProperty == null) {
                continue;
            }

            JsonObject viewMaterialJsonObject = PsiJsonFileUtil.getPsiJsonObject(viewSigningJsonObject, "material");
            if (viewMaterialJsonObject == null) {
                continue;
            }
            String storePassword = PsiJsonFileUtil.getPsiJsonString(viewMaterialJsonObject, "storePassword");
            String certpath = PsiJsonFileUtil.getPsiJsonString(viewMaterialJsonObject, "certpath");
            String keyAlias = PsiJsonFileUtil.getPsiJsonString(viewMaterialJsonObject, "keyAlias");
            String keyPassword = PsiJsonFileUtil.getPsiJsonString(viewMaterialJsonObject, "keyPassword");
            String profile = PsiJsonFileUtil.getPsiJsonString(viewMaterialJsonObject, "profile");
            String storeFile = PsiJsonFileUtil.getPsiJsonString(viewMaterialJsonObject, "storeFile");

            SigningConfigItem signingConfigItem =
                new SigningConfigItem(storeFile,
                    SignConfigFuncUtil.getEncryptPassword(storeFile, storePassword), keyAlias, profile, certpath,
                    SignConfigFuncUtil.getEncryptPassword(storeFile, keyPassword));
            if (SignConfigService.checkSignEmpty(signingConfigItem) != 1) {
                continue;
            }

            replaceJsonProperty(viewMaterialJsonObject, "storePassword", project, signingConfigItem.getStorePassword());
            replaceJsonProperty(viewMaterialJsonObject, "keyPassword", project, signingConfigItem.getKeyPassword());

            // type is kept only when its text mentions OpenHarmony or HarmonyOS, otherwise it is
            // dropped. The true flag of addProperty inserts at the front.
            JsonProperty typeProperty = viewSigningJsonObject.findProperty("type");
            if (typeProperty != null) {
                // A deleted element is no longer valid, so the copy taken before is what is added back.
                JsonProperty typeCopy = (JsonProperty) typeProperty.copy();
                PsiJsonFileUtil.deleteJsonPsiElement(typeProperty);
                if (typeCopy.getText() != null && (typeCopy.getText().contains("OpenHarmony")
                        || typeCopy.getText().contains("HarmonyOS"))) {
                    JsonPsiUtil.addProperty(viewSigningJsonObject, typeCopy, true);
                }
            }

            // name is deleted and reinserted at the front after type. So a kept entry ends up
            // ordered name, type, then the remaining properties.
            JsonProperty nameCopy = (JsonProperty) nameProperty.copy();
            PsiJsonFileUtil.deleteJsonPsiElement(nameProperty);
            JsonPsiUtil.addProperty(viewSigningJsonObject, nameCopy, true);
            viewSigningJsonObjectList.add(viewSigningJsonObject);
        }
        return viewSigningJsonObjectList;
    }

    /**
     * Builds a one-property JSON5 snippet {"key":"value"} and swaps its property in for the
     * existing one. A missing property is left missing, not added, and newContext is inserted into
     * the string without escaping.
     */
    public static void replaceJsonProperty(JsonObject viewMaterialJsonObject, String key, Project project, String newContext) {
        JsonProperty oriJsonProperty = viewMaterialJsonObject.findProperty(key);
        if (oriJsonProperty == null) {
            return;
        }
        JsonObject newJsonObject = PsiJsonFileUtil.createPsiJson5Object(project, key,
                String.format(Locale.ENGLISH, "{\"%1$s\":\"%2$s\"}", key, newContext));
        if (newJsonObject == null) {
            return;
        }
        JsonProperty newProperty = newJsonObject.findProperty(key);
        if (newProperty == null) {
            return;
        }
        oriJsonProperty.replace(newProperty);
    }

    /**
     * When app has no signingConfigs property, an empty array property is parsed from a snippet
     * and added before the lookup. Returns empty only if creating that snippet fails.
     */
    public static Optional<JsonArray> getTargetSigningJsonArray(JsonObject targetAppJsonObject, Project project) {
        JsonProperty targetSigningProperty = targetAppJsonObject.findProperty(KEY_SIGNING_CONFIGS);
        if (targetSigningProperty == null) {
            JsonObject signingCfgJsonObject = PsiJsonFileUtil.createPsiJson5Object(project, KEY_SIGNING_CONFIGS, "{\"signingConfigs\": []}");
            if (signingCfgJsonObject == null) {
                return Optional.empty();
            }

            JsonProperty jsonProperty = signingCfgJsonObject.findProperty(KEY_SIGNING_CONFIGS);
            if (jsonProperty == null) {
                return Optional.empty();
            }

            JsonPsiUtil.addProperty(targetAppJsonObject, jsonProperty, false);
        }

        return Optional.of(PsiJsonFileUtil.getPsiJsonArray(targetAppJsonObject, KEY_SIGNING_CONFIGS));
    }

    /**
     * An add-on project is offered exactly its compile version when that is 8 or 9, and both
     * otherwise. For example, compileSdkVersion 10 gives [8, 9]. Other projects get [9] for
     * stageMode and [8, 9] for any other API type.
     */
    private List<Integer> getAvailableSdk() {
        // addon
        if (ProjectUtil.isAddOnProject(projectModel)) {
            if (projectModel.getCompileSdkVersion() == 8) {
                return List.of(8);
            } else if (projectModel.getCompileSdkVersion() == 9) {
                return List.of(9);
            } else {
                return List.of(8, 9);
            }
        }
        // stage 模型工程仅提供 API 9
        return "stageMode".equals(CommonProjectUtil.getApiType(projectModel)) ? List.of(9) : List.of(8, 9);
    }

    /**
     * Each product becomes {name, bundleName, signingConfig}. The page links a product to a
     * signing config through that signingConfig name.
     */
    private List<JSONObject> getProductList() {
        return projectModel.getProductList().stream()
                .map(product -> {
                    JSONObject object = new JSONObject();
                    object.put("name", product.getName());
                    object.put("bundleName", product.getBundleName());
                    object.put("signingConfig", product.getSigningConfig());
                    return object;
                })
                .collect(Collectors.toList());
    }

    /**
     * Same create-if-missing approach as getTargetSigningJsonArray, applied to app.products: an
     * empty array is added first when the property is absent.
     */
    public static Optional<JsonArray> getTargetProductsJsonArray(JsonObject targetAppJsonObject, Project project) {
        JsonProperty targetSigningProperty = targetAppJsonObject.findProperty(KEY_PRODUCTS);
        if (targetSigningProperty == null) {
            JsonObject productsJsonObject = PsiJsonFileUtil.createPsiJson5Object(project, KEY_PRODUCTS, "{\"products\": []}");
            if (productsJsonObject == null) {
                return Optional.empty();
            }

            JsonProperty jsonProperty = productsJsonObject.findProperty(KEY_PRODUCTS);
            if (jsonProperty == null) {
                return Optional.empty();
            }
            JsonPsiUtil.addProperty(targetAppJsonObject, jsonProperty, false);
        }

        return Optional.of(PsiJsonFileUtil.getPsiJsonArray(targetAppJsonObject, KEY_PRODUCTS));
    }

    /**
     * Flattens dependencies to a name-to-version object. If two dependencies share a name, the
     * later version overwrites the earlier one.
     */
    private JSONObject getDependencyObject(List<OhosDependency> dependencyList) {
        JSONObject jsonObject = new JSONObject();
        for (OhosDependency dependency : dependencyList) {
            jsonObject.put(dependency.getName(), dependency.getVersion());
        }
        return jsonObject;
    }
}
