/*
 * Runs a browser-based dialog that adds a module to an OHOS project, answering named queries from
 * the web page with Java handlers. The page first sends "LoadNewModuleData" and gets back, right
 * away, JSON built from the project model. It then sends "RenderModule" with the form as JSON.
 * That JSON is parsed on the UI thread into a RenderHashMap, merged with values taken from the
 * project, rendered on a pooled thread and traced. The dialog then calls doOKAction whether
 * parsing succeeded or threw a JSONException. The project model is the shared state that every
 * step reads.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBDimension;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for create module
 *
 */
public class NewModuleDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(NewModuleDialog.class);
    /**
     * Bundle name put into the render map when the project reports an empty or null bundle name.
     */
    private static final String DEFAULT_BUNDLE_NAME = "com.example.myapplication";

    /**
     * Minimum root panel size, passed through JBDimension so it scales with the IDE's UI scale.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    // Project model
    private final OhosProjectModel projectModel;

    /**
     * The map keys must match the query names the web page sends; the help URL depends on whether
     * the project is an add-on project.
     */
    public NewModuleDialog(@NotNull OhosProjectModel projectModel) {
        super("CreateModule");
        setTitle(ProjectMgmtBundle.message("wizard.new.module.dialog.title"));
        this.projectModel = projectModel;
        this.rootPanel.setMinimumSize(new JBDimension(MIN_WIDTH, MIN_HEIGHT));
        // Anonymous HashMap subclass filled in its instance initializer; the handlers are inner
        // classes bound to this dialog instance.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {
            {
                put("LoadNewModuleData", new LoadModuleTemplateHandler());
                put("RenderModule", new RenderModuleHandler());
                put("CancelDialog", new CancelDialogHandler(NewModuleDialog.this, NewModuleDialog.this.rootPanel));
                if (ProjectUtil.isAddOnProject(projectModel)) {
                    put("HelpHandler", new HelpHandler(HelpUrlPathServiceImpl.getInstance()
                        .getGrsUrlPath("ide.module.help.url")));
                } else {
                    put("HelpHandler", new HelpHandler(HelpUrlPathServiceImpl.getInstance()
                        .getGrsUrlPath("ide.ohos.module.help.url")));
                }
            }
        };
        // The constructor parameter, not the field, is read by the initializer above, so the field
        // only matters to handlers running later.
        initJCEF(cefQueryHandlerMap);
    }

    /**
     * Create new module
     *
     * @param data data
     */
    private void createModule(String data) {
        // doOKAction in finally runs after a successful parse, an empty payload, or a logged
        // JSONException; any other runtime exception still propagates, but only after doOKAction.
        try {
            doRender(data);
        } catch (JSONException e) {
            LOGGER.error("Failed to create module", e);
        } finally {
            doOKAction();
        }
    }

    private void doRender(String data) {
        // Null or empty data returns early, so nothing is rendered or traced.
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create project, received data is empty");
            return;
        }

        // Malformed JSON throws JSONException here, which createModule catches.
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        RenderHashMap renderHashMap = parseParams(jsonObject);

        // Rendering runs off the UI thread; this method does not wait for it, so tracing below
        // happens before the render finishes.
        ApplicationManager.getApplication()
            .executeOnPooledThread(() -> new TemplateRenderClient(renderHashMap).executeRender());

        traceCreateModule(jsonObject);
    }

    /**
     * Copies selected form fields into a trace event; a key the page did not send becomes null
     * through the fastjson getters.
     */
    private void traceCreateModule(@NotNull JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", jsonObject.getString("templateName"));
        traceJson.put("moduleType", jsonObject.getString("moduleType"));
        traceJson.put("superVisualEnable", jsonObject.getBoolean("superVisualEnable"));
        traceJson.put("deviceTypes", jsonObject.getJSONArray("deviceTypes"));
        traceJson.put("uiSyntax", jsonObject.getString("uiSyntax"));
        traceJson.put("deveco", ProjectUtil.isAddOnProject(projectModel) ? "hos" : "oh");
        traceJson.put("apiType", CommonProjectUtil.getApiType(projectModel));
        traceJson.put("showInServiceCenter", jsonObject.getBoolean("showInServiceCenter"));
        TraceUtils.trace("newModule", traceJson);
    }

    /**
     * Order matters: projectPath is put first, then putAll lets the page's JSON overwrite it, and
     * putIfAbsent keeps a page-supplied provider name; the later puts override any page values
     * with the same keys. An empty project path returns an empty map, and doRender still schedules
     * a render with it.
     */
    private RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();

        String projectPath = projectModel.getProjectPath();
        if (StringUtil.isEmpty(projectPath)) {
            LOGGER.error("Failed to create module, cause: project path is null");
            return renderHashMap;
        }
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(projectPath));
        renderHashMap.putAll(jsonObject);
        renderHashMap.putIfAbsent("templateProviderName", "ohos");

        // Joins the project path and module name, then converts separators: "C:\work\App" with
        // "feature1" gives "C:/work/App/feature1".
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(
            projectPath + File.separator + renderHashMap.getString("moduleName")));

        String moduleType = jsonObject.getString("moduleType");
        JSONArray jsonArray = jsonObject.getJSONArray("deviceTypes");
        // For feature modules, the matching entry module names become a quoted, comma-separated
        // string: names entry and entry2 give List.toString "["entry", "entry2"]", and stripping
        // the brackets leaves "entry", "entry2". No matches give an empty string.
        if ("feature".equals(moduleType)) {
            List<String> entriesForFeatureModuleList = CommonProjectUtil
                .getEntriesForFeatureModuleList(projectModel, jsonArray.toJavaList(String.class))
                .stream().map(ModuleModel::getModuleName).collect(Collectors.toList());
            String entryModules = entriesForFeatureModuleList.stream().map(name -> "\"" + name + "\"")
                .collect(Collectors.toList()).toString().replace("[", "").replace("]", "");
            renderHashMap.put("entryModules", entryModules);
        }

        // The last path element of the project path, e.g. "/home/u/MyApp" gives "MyApp".
        String projectFolderName = Paths.get(projectPath).getFileName().normalize().toString();
        renderHashMap.put("projectFolderName", projectFolderName);

        // The device types JSON array text with its brackets removed, e.g. ["phone","tablet"]
        // becomes "phone","tablet".
        renderHashMap.put("deviceTypes", jsonObject.getString("deviceTypes").replace("[", "").replace("]", ""));

        renderHashMap.put("apiType", CommonProjectUtil.getApiType(projectModel));

        String bundleName = projectModel.getBundleName();
        renderHashMap.put("bundleName", StringUtil.isEmpty(bundleName) ? DEFAULT_BUNDLE_NAME : bundleName);
        renderHashMap.put("keyProject", projectModel.getProject());
        renderHashMap.put("isInstallationFree", ProjectUtil.isAtomicService(projectModel));
        // True only when the chosen module type is "entry".
        renderHashMap.put("hasSkill", "entry".equals(jsonObject.getString("moduleType")));
        renderHashMap.put("supportHos", ProjectUtil.isAddOnProject(projectModel));

        renderHashMap.put("packageName", TemplateUtil.getBasePackage(bundleName) + "." + renderHashMap.getString(
            "moduleName"));
        renderHashMap.put("compileSdkVersion", projectModel.getCompileSdkVersion());
        // True only when the project's package type is OHPM.
        renderHashMap.put("hasOhPackageJson5", PackageType.OHPM.equals(ProjectUtil.getPackageType(projectModel)));

        renderHashMap.put("atomicService", ProjectUtil.isAtomicService(projectModel));
        return renderHashMap;
    }

    /**
     * Builds {"projectInfo": ..., "template": ...} for the page. supportHos is added only when the
     * argument is an OhosProjectModel, and it is computed from this dialog's own field. The
     * templates offered are the ability, library and shared categories for provider "ohos".
     */
    protected String getNewModuleTemplatesJson(@NotNull ProjectModel projectModel) {
        Map<String, Object> dtoMap = new HashMap<>();

        Map<String, Object> projectInfo = TemplateUtil.getProjectInfo(projectModel);
        if (projectModel instanceof OhosProjectModel) {
            projectInfo.put("supportHos", ProjectUtil.isAddOnProject(this.projectModel));
        }
        projectInfo.put("templateProviderId", "ohos");
        dtoMap.put("projectInfo", projectInfo);

        dtoMap.put("template", TemplateUtil.assembleCreateModuleTemplateInfo(projectModel, "ohos",
            Category.ABILITY.value(), Category.LIBRARY.value(), Category.SHARED.value()));

        return JSON.toJSONString(dtoMap);
    }

    /**
     * Sends no reply through the callback; createModule is queued on the UI thread with the root
     * panel's modality, so it can run while this modal dialog is showing.
     */
    private class RenderModuleHandler implements CefQueryHandler {
        /**
         * Schedules the module rendering with the received data.
         *
         * @param data       data
         * @param cefQueryCallback callback
         */
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback cefQueryCallback) {
            LOGGER.info("cef query render module template");
            ApplicationManager.getApplication()
                .invokeLater(() -> createModule(data),
                    ModalityState.stateForComponent(NewModuleDialog.this.rootPanel));
        }
    }

    /**
     * Ignores the incoming data and answers right away with the template JSON.
     */
    private class LoadModuleTemplateHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback cefQueryCallback) {
            LOGGER.info("cef query load module template");
            cefQueryCallback.success(getNewModuleTemplatesJson(projectModel));
        }
    }
}
