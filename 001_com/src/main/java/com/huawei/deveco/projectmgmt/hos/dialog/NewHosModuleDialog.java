/*
 * Runs the new-module dialog, whose page is shown in an embedded browser and talks to Java through
 * named queries that are answered by the handler map built in the constructor. A load query
 * replies at once with JSON listing the module templates and project info. A render query is moved
 * onto the UI thread. There the page's JSON becomes a RenderHashMap of template parameters, the
 * project may first get a decctest upgrade, the template render starts on a pooled thread, and a
 * trace event is recorded. doOKAction runs after every render request, whatever its outcome.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.hos.cef.LoadHosVersionMapperHandler;
import com.huawei.deveco.projectmgmt.hos.cef.ValidateJavaKeywordsHandler;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.CompatibleType;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.LegacyProjectCompatibleUpdaterFactory;
import com.huawei.deveco.projectmgmt.hos.sync.upgrade.updater.LegacyProjectCompatibleUpdater;
import com.huawei.deveco.projectmgmt.hos.template.utils.HosCategory;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.dialog.JcefDialog;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewModuleDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBUI;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * The dialog for adding a new module.
 *
 */
public class NewHosModuleDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(NewModuleDialog.class);

    /**
     * Fallback bundle name for the render when the project model returns an empty one.
     */
    private static final String DEFAULT_BUNDLE_NAME = "com.example.myapplication";
    /**
     * Written into every render map, replacing any javaVersion the page sent.
     */
    private static final String DEFAULT_JAVA_VERSION = "1.8";

    /**
     * Minimum dialog size, scaled for the screen through JBUI.size.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    /**
     * Read by the handlers and by parseParams; it is assigned before initJCEF so that handlers
     * never see it unset.
     */
    private final HosProjectModel projectModel;

    /**
     * Construts a new module dialog.
     */
    public NewHosModuleDialog(@NotNull HosProjectModel projectModel) {
        super("CreateModule");
        setTitle(ProjectMgmtBundle.message("wizard.new.module.dialog.title"));

        this.projectModel = projectModel;
        this.rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        // Keys are the query names the browser page sends, and each maps to its handler. The
        // anonymous subclass's initializer uses the constructor parameter for the keyword checker.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {{
            put("LoadNewModuleData", new NewHosModuleDialog.LoadModuleTemplateHandler());
            put("RenderModule", new NewHosModuleDialog.RenderProjectHandler());
            put("LoadVersionMapper", new LoadHosVersionMapperHandler());
            put("CancelDialog", new CancelDialogHandler(NewHosModuleDialog.this, rootPanel));
            put("HelpHandler", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.module.help.url")));
            put("CheckJavaKeywords", new ValidateJavaKeywordsHandler(projectModel.getProject()));
        }};
        // Called last, once the handler map is complete and projectModel is assigned.
        super.initJCEF(cefQueryHandlerMap);
    }

    /**
     * Create module.
     *
     * @param data Data to create.
     */
    private void createModule(String data) {
        // Only JSONException is caught and logged; other runtime exceptions still propagate, but
        // only after the finally block has run.
        try {
            doRender(data);
        } catch (JSONException e) {
            LOGGER.error("Failed to create module", e);
        } finally {
            // Runs whether the data was empty, failed to parse, or was rendered, so every render
            // request ends the dialog.
            doOKAction();
        }
    }

    private void doRender(String data) {
        // Empty data is logged and skipped; createModule's finally still ends the dialog.
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create project, received data is empty");
            return;
        }

        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        RenderHashMap renderHashMap = parseParams(jsonObject);

        // When the project has no decctest version, a modal info message is shown first, then an
        // ONLY_DECC_TEST upgrade runs. Both happen before the render is scheduled.
        if (StringUtil.isEmpty(projectModel.getDecctestVersion())) {
            Messages.showInfoMessage(
                    String.format(
                            Locale.ENGLISH,
                            HosProjectMgmtBundle.message("dialog.new.module.add.decctest.message"),
                            projectModel.getProjectName()
                    ),
                    HosProjectMgmtBundle.message("dialog.new.module.info.message.title")
            );
            LegacyProjectCompatibleUpdater legacyProjectCompatibleUpdater = LegacyProjectCompatibleUpdaterFactory
                    .creatUpdater(projectModel, CompatibleType.ONLY_DECC_TEST);
            legacyProjectCompatibleUpdater.compatibleUpgrade();
        }

        // The render runs off the UI thread. doRender returns without waiting, so render errors
        // never reach createModule's catch, and the dialog can end before rendering completes.
        ApplicationManager.getApplication().executeOnPooledThread(() ->
            new TemplateRenderClient(renderHashMap).executeRender()
        );

        // Traced right after the render is scheduled, regardless of how the render turns out.
        traceCreateModule(jsonObject);
    }

    private void traceCreateModule(@NotNull JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", jsonObject.getString("templateName"));
        traceJson.put("moduleType", jsonObject.getString("moduleType"));
        traceJson.put("superVisualEnable", jsonObject.getBoolean("superVisualEnable"));
        traceJson.put("deviceTypes", jsonObject.getJSONArray("deviceTypes"));
        traceJson.put("uiSyntax", jsonObject.getString("uiSyntax"));
        // Values not taken from the page: "oh" for system-standard projects and "hos" otherwise,
        // and a fixed apiType of "faMode".
        traceJson.put("deveco", projectModel.isSupportSystemStandard() ? "oh" : "hos");
        traceJson.put("apiType", "faMode");
        traceJson.put("showInServiceCenter", jsonObject.getBoolean("showInServiceCenter"));
        TraceUtils.trace("newModule", traceJson);
    }

    /**
     * Order matters here, because later puts overwrite earlier ones for the same key.
     */
    private RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();

        String projectPath = projectModel.getProjectPath();
        // With an empty project path the map is returned with no entries, and doRender still hands
        // it to the render.
        if (StringUtil.isEmpty(projectPath)) {
            LOGGER.error("Failed to create module, cause: project path is null");
            return renderHashMap;
        }
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(projectPath));
        renderHashMap.put("templateProviderName", "hos");

        // Put before putAll, so a compileSdkVersion sent by the page replaces the project's value.
        renderHashMap.putIfAbsent("compileSdkVersion", projectModel.getCompileSdkVersion());

        // Copies every page field. modulePath, javaVersion, projectFolderName, deviceTypes,
        // apiType, bundleName, projectName and the flags below then overwrite any page value with
        // the same key.
        renderHashMap.putAll(jsonObject);
        // Joins the project path and the page's moduleName, then uses forward slashes. For
        // example, C:\work\App plus feature1 gives C:/work/App/feature1.
        renderHashMap.put(
                "modulePath",
                PathUtil.toSystemIndependentName(projectPath +
                        File.separator + renderHashMap.getString("moduleName"))
        );

        Object moduleType = jsonObject.get("moduleType");
        JSONArray jsonArray = jsonObject.getJSONArray("deviceTypes");
        // Only "feature" modules get entryModules, computed from the project and the selected
        // device types. This assumes the page sent a deviceTypes array.
        if ("feature".equals(moduleType)) {
            renderHashMap.put(
                    "entryModules",
                    HosCommonProjectUtil.getEntriesForFeatureModule(
                            projectModel.getProject(),
                            jsonArray.toJavaList(String.class)
                    )
            );
        }

        renderHashMap.put("javaVersion", DEFAULT_JAVA_VERSION);
        // Last segment of the project path. For example, /home/dev/MyApp gives MyApp.
        String projectFolderName = Paths.get(projectPath).getFileName().normalize().toString();
        renderHashMap.put("projectFolderName", projectFolderName);
        // Strips the brackets from the array's JSON text. For example, ["phone","tablet"] becomes
        // "phone","tablet", with the quotes kept.
        renderHashMap.put("deviceTypes", jsonObject.getString("deviceTypes").replace("[", "").replace("]", ""));
        renderHashMap.put("apiType", CommonProjectUtil.getApiType(projectModel));
        String bundleName = projectModel.getBundleName();
        renderHashMap.put("bundleName", StringUtil.isEmpty(bundleName) ? DEFAULT_BUNDLE_NAME : bundleName);
        renderHashMap.put("keyProject", projectModel.getProject());
        renderHashMap.put("projectName", projectModel.getProjectName());
        renderHashMap.put("isSupportSystemStandard", projectModel.isSupportSystemStandard());
        renderHashMap.put("isInstallationFree", HosCommonProjectUtil.getInstallationFree(projectModel));
        // True only for "entry" modules.
        renderHashMap.put("hasSkill", "entry".equals(moduleType));

        return renderHashMap;
    }

    /**
     * Returns a JSON object with "template" and "projectInfo". System-standard projects get
     * projectType legacy_oh and the STANDARD category. Others get legacy with the ability and
     * library categories. The templateProviderId is always "hos".
     */
    protected String getNewModuleTemplatesJson(@NotNull ProjectModel projectModel) {
        Map<String, Object> dtoMap = new HashMap<>();
        Map<String, Object> projectInfo = TemplateUtil.getProjectInfo(projectModel);
        projectInfo.put("templateProviderId", "hos");
        if (this.projectModel.isSupportSystemStandard()) {
            projectInfo.put("projectType", "legacy_oh");
            dtoMap.put(
                    "template",
                    TemplateUtil.assembleCreateModuleTemplateInfo(
                            projectModel,
                            "hos",
                            new String[]{HosCategory.STANDARD.value()}
                    )
            );
        } else {
            projectInfo.put("projectType", "legacy");
            dtoMap.put(
                    "template",
                    TemplateUtil.assembleCreateModuleTemplateInfo(
                            projectModel,
                            "hos",
                            new String[]{Category.ABILITY.value(), Category.LIBRARY.value()}
                    )
            );
        }
        dtoMap.put("projectInfo", projectInfo);
        return JSON.toJSONString(dtoMap);
    }

    /**
     * Replies synchronously through the callback on the query's thread.
     */
    private class LoadModuleTemplateHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load module template");
            callback.success(getNewModuleTemplatesJson(projectModel));
        }
    }

    private class RenderProjectHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render module template");
            // Deferred to the UI thread with the dialog's modality, so it can run while the dialog
            // is open; the modal message and doOKAction in createModule run there.
            ApplicationManager.getApplication().invokeLater(() -> {
                createModule(data);
            }, ModalityState.stateForComponent(rootPanel));
        }
    }
}
