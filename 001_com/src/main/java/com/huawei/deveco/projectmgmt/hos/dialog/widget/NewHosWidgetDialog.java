/*
 * Runs the "add service widget" dialog, whose UI is an embedded browser page that talks to Java
 * through named query handlers kept in cefQueryHandlerMap. The load query answers with JSON
 * describing the module (abilities, device types, existing forms) and the widget templates that
 * fit its API type and devices. The render query parses the page's JSON into a RenderHashMap. On
 * the way it may raise the module's compile SDK or insert code into an existing ability class,
 * then queues the template render on the UI thread and closes the dialog. Instances come only from
 * createDialog, which fills the handler map before initJCEF receives it.
 */
package com.huawei.deveco.projectmgmt.hos.dialog.widget;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.hos.cef.ValidateJavaFileHandler;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewWidgetDialog;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateDataManager;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.domain.ApiTypeData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.TemplateMetaData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.UISyntaxData;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.util.PathUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * openHarmony add widget dialog
 */
public class NewHosWidgetDialog extends NewWidgetDialog {
    private static final Logger LOGGER = Logger.getInstance(NewHosWidgetDialog.class);

    /**
     * Subpackage name under the module package; it is joined into the controller-manager file
     * path, and its dotted prefix is stripped from new ability names.
     */
    public static final String PATH_WIDGET = "widget";

    /**
     * Together with PATH_CONTROL_MANAGER, this names the generated class whose source file marks a
     * module that already has widget code.
     */
    private static final String PATH_CONTROL = "controller";

    private static final String PATH_CONTROL_MANAGER = "FormControllerManager";

    /**
     * Private so callers must use createDialog, which performs the required setup steps in order.
     */
    private NewHosWidgetDialog(@NotNull ModuleModel moduleModel) {
        super(moduleModel);
    }

    /**
     * createDialog
     *
     * @param moduleModel current module model
     * @return widget dialog
     */
    public static NewHosWidgetDialog createDialog(@NotNull ModuleModel moduleModel) {
        NewHosWidgetDialog newWidgetDialog = new NewHosWidgetDialog(moduleModel);
        // initMap must run before initJCEF, because initJCEF is handed the map and would otherwise
        // get no handlers.
        newWidgetDialog.initMap();
        newWidgetDialog.initJCEF(newWidgetDialog.cefQueryHandlerMap);
        return newWidgetDialog;
    }

    @Override
    protected void initMap() {
        // Each handler is stored under the query name it is registered with for initJCEF; the two
        // widget handlers are inner classes, so they can reach this dialog's module model and
        // rootPanel.
        cefQueryHandlerMap.put("LoadServiceWidgetData", new LoadWidgetHandler());
        cefQueryHandlerMap.put("RenderServiceWidget", new RenderWidgetHandler());
        cefQueryHandlerMap.put("CancelDialog", new CancelDialogHandler(this, this.rootPanel));
        // The help target is resolved once, when the dialog is built, through the help URL service
        // under a fixed key.
        cefQueryHandlerMap.put("HelpHandler", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.widget.help.url")));
        cefQueryHandlerMap.put("ValidateJavaFile", new ValidateJavaFileHandler(this.moduleModel));
    }

    private void doRender(String data) {
        // Empty input logs an error and renders nothing; the caller still closes the dialog
        // afterwards.
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create widget, received data is empty");
            return;
        }
        // A malformed payload throws JSONException here, before any project change, and
        // createServiceWidget catches it.
        JSONObject object = JSON.parseObject(data, JSONObject.class);
        // parseParams runs synchronously and may already apply write commands (SDK bump, ability
        // code insertion) before the render is queued.
        RenderHashMap renderHashMap = parseParams(object);
        // The render is deferred to a later UI event, so the trace below is recorded before the
        // files are actually generated.
        ApplicationManager.getApplication().invokeLater(() -> {
            TemplateRenderClient templateRenderClient = new TemplateRenderClient(renderHashMap);
            templateRenderClient.executeRender();
        });
        traceCreateWidget(object);
    }

    private void createServiceWidget(String data) {
        try {
            doRender(data);
        } catch (JSONException exception) {
            LOGGER.error("Failed to create ability", exception);
        } finally {
            // In finally so the dialog closes on every path: success, empty data, or a parse
            // failure.
            doOKAction();
        }
    }

    /**
     * traceCreateWidget
     *
     * @param jsonObject jsonObject
     */
    private void traceCreateWidget(@NotNull JSONObject jsonObject) {
        // Sends a subset of the page's choices to the trace service under the "newCard" event;
        // keys the page omitted are stored as null.
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", jsonObject.getString("templateName"));
        traceJson.put("uiSyntax", jsonObject.getString("widgetUISyntax"));
        traceJson.put("supportDimensions", jsonObject.getJSONArray("supportDimensions"));
        traceJson.put("superVisualEnable", jsonObject.getBoolean("superVisualEnable"));
        traceJson.put("deveco", "hos");
        TraceUtils.trace("newCard", traceJson);
    }

    /**
     * Builds render parameters by copying every page field and then overriding or adding values
     * taken from the module and project models. When createAbility is true, an ability name such
     * as "com.example.app.widget.CardAbility" with package "com.example.app" has the prefix
     * "com.example.app.widget." (23 chars) removed, giving "CardAbility". Otherwise the named
     * existing ability class gets widget code inserted.
     */
    private RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("widgetPackageName", NewHosWidgetDialog.PATH_WIDGET);
        // Stays empty for module models that are not HosModuleModel, which also affects the prefix
        // and file checks below.
        String packageName = "";
        if (moduleModel instanceof HosModuleModel) {
            packageName = ((HosModuleModel)moduleModel).getModulePackage();
        }
        renderHashMap.put("packageName", packageName);
        // The array is read back as its JSON text and only the brackets are dropped, so
        // ["2*2","2*4"] becomes "2*2","2*4" with the quotes kept.
        renderHashMap.put("supportDimensions", jsonObject.getString("supportDimensions").replace("[", "").replace("]", ""));
        renderHashMap.put("templateProviderName", "hos");
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        ProjectModel projectModel = moduleModel.getProjectModel();
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(projectModel.getProjectPath()));
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        String abilityName = jsonObject.getString("abilityName");
        if (StringUtil.isEmpty(abilityName)) {
            // Fallback used both as selectAbilityName and as the class name looked up for code
            // insertion.
            abilityName = "widgetAbility";
        }
        renderHashMap.put("moduleUISyntax", UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
        renderHashMap.put("apiType", moduleModel.getApiType());
        renderHashMap.put("isDefaultWidget", isDefaultWidget());
        // The flag is read back from the copied page data and stored again under the same key. It
        // then chooses between trimming the ability name and inserting code into an existing
        // ability.
        boolean isCreateAbility = renderHashMap.getBoolean("createAbility");
        renderHashMap.put("createAbility", isCreateAbility);
        renderHashMap.put("isCreatedWidget", isCreatedWidget(packageName));
        renderHashMap.put("bundleName", projectModel.getBundleName());
        // 454 is used only when the module's device list is wearable-only; every other device mix
        // gets 720.
        renderHashMap.put("designWidth", CommonProjectUtil.isOnlyWearable(moduleModel.getDeviceTypeList()) ? "454" : "720");
        renderHashMap.put("selectAbilityName", abilityName);
        // Stores the IDE Project object itself, not a string, for use by the render client.
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        Project project = moduleModel.getProjectModel().getProject();
        Module module = HosCommonProjectUtil.getModule(moduleModel);
        // A missing or false updateSdk flag leaves the build file untouched.
        updateSdk(project, module, jsonObject.getBoolean("updateSdk"));
        if (isCreateAbility) {
            String widgetPackage = packageName + "." + PATH_WIDGET + ".";
            // Names not longer than the prefix are kept unchanged under the copied abilityName
            // key.
            if (abilityName.length() > widgetPackage.length()) {
                renderHashMap.put("abilityName", abilityName.substring(widgetPackage.length()));
            }
        } else {
            insertAbilityCode(project, module, abilityName);
        }
        return renderHashMap;
    }

    /**
     * 判断当前module是否使用默认卡片代码（当前module的ability中没有卡片）
     *
     * @return 是否使用默认卡片代码
     */
    private boolean isDefaultWidget() {
        // True only for a HosModuleModel where every ability has an empty widget list, which
        // includes a module with no abilities.
        if (!(moduleModel instanceof HosModuleModel)) {
            return false;
        }
        for (OhosAbility ohosAbility : moduleModel.getAbilityList()) {
            if (!ohosAbility.getWidgetList().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前module是否已创建过卡片（FormControllerManager文件是否存在）
     *
     * @param packageName 包名
     * @return 返回当前module是否使用过卡片
     */
    private boolean isCreatedWidget(String packageName) {
        // Source root is <module>/src/main/<Java source path>; for package "com.example" the file
        // checked is com/example/widget/controller/FormControllerManager.java under it.
        Path path = Paths.get(moduleModel.getModulePath(), "src", "main", UISyntax.JAVA.getSrcPath());
        String controllerManager = String.join(".", packageName, PATH_WIDGET, PATH_CONTROL, PATH_CONTROL_MANAGER);
        File file = new File(path.toFile(), controllerManager.replace(".", File.separator) + ".java");
        return file.exists();
    }

    private void insertAbilityCode(Project project, Module module, String abilityName) {
        // No-op without an IDE module or for non-Hos models.
        if (module == null || !(moduleModel instanceof HosModuleModel)) {
            return;
        }
        PsiElementFactory factory = JavaPsiFacade.getInstance(project).getElementFactory();
        // Looks up the fully qualified class in the module's production scope (tests excluded);
        // the result is passed on as found.
        PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(abilityName, module.getModuleScope(false));
        ServiceWidgetTemplate serviceWidgetTemplate = new ServiceWidgetTemplate((HosModuleModel)moduleModel, abilityName);
        // PSI edits must run inside a write command; wrapping them here also makes the insertion
        // one undoable command.
        WriteCommandAction.writeCommandAction(project).run(() -> {
            serviceWidgetTemplate.doInsertCode(psiClass, factory);
        });
    }

    private void updateSdk(Project project, Module module, Boolean isUpgrade) {
        // A null flag counts as false; a module without a resolvable Gradle build file is skipped
        // silently.
        if (isUpgrade == null || !isUpgrade || module == null) {
            return;
        }
        GradleFileFacade moduleGradleFileFacade = BuildGradleUtil.getModuleGradleFileFacade(module);
        if (moduleGradleFileFacade == null) {
            return;
        }
        WriteCommandAction.writeCommandAction(project).run(() -> {
            // Sets compileSdkVersion to "7" and writes it back through apply inside a single write
            // command.
            moduleGradleFileFacade.setCompileSdkVersion(String.valueOf(7));
            moduleGradleFileFacade.apply();
        });
    }

    /**
     * getServiceWidgetTemplateJson
     *
     * @return widget template
     */
    public String getServiceWidgetTemplateJson() {
        // Top-level payload returned to the page by LoadWidgetHandler: a fixed isAddOn flag,
        // module facts and the filtered template list.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isAddOn", true);
        jsonObject.put("moduleInfo", getModuleInfoJson());
        jsonObject.put("template", getWidgetTemplateJson());
        return jsonObject.toJSONString();
    }

    private JSONObject getModuleInfoJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", moduleModel.getModuleName());
        // Legacy marks a HosProjectModel; any other project model is reported as ohos.
        if (moduleModel.getProjectModel() instanceof HosProjectModel) {
            jsonObject.put("projectType", "legacy");
        } else {
            jsonObject.put("projectType", "ohos");
        }
        if (moduleModel instanceof HosModuleModel) {
            jsonObject.put("packageName", ((HosModuleModel)moduleModel).getModulePackage());
            // curSdk is sent as a number, so the stored compile SDK version string is parsed.
            jsonObject.put("curSdk", Integer.valueOf(((HosModuleModel)moduleModel).getCompileSdkVersion()));
        }
        jsonObject.put("apiType", moduleModel.getApiType());
        List<String> deviceTypeList = moduleModel.getDeviceTypeList();
        // The default device id is reported as the phone id, and the HashSet then drops
        // duplicates, so [default, phone] is sent as a single phone entry.
        deviceTypeList.replaceAll(deviceStr -> DeviceType.DEFAULT.getDeviceId().equalsIgnoreCase(deviceStr) ? DeviceType.PHONE.getDeviceId() : deviceStr);
        jsonObject.put("deviceType", new HashSet<>(deviceTypeList));
        jsonObject.put("moduleUISyntax", moduleModel.getLanguage());
        jsonObject.put("abilities", getAbilityList());
        // Lists directories under the JS source path of the module.
        jsonObject.put("jsComponents", CommonProjectUtil.getDirectoryList(moduleModel, UISyntax.JS.getSrcPath()));
        jsonObject.put("forms", getWidgetNameList());
        return jsonObject;
    }

    private JSONArray getAbilityList() {
        JSONArray jsonArray = new JSONArray();
        for (OhosAbility ohosAbility : moduleModel.getAbilityList()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", ohosAbility.getName());
            jsonObject.put("type", ohosAbility.getType());
            jsonObject.put("formsEnabled", ohosAbility.isFormsEnabled());
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Returns existing widget names only from PAGE-type abilities with forms enabled; non-Hos
     * models yield an empty list.
     */
    private List<String> getWidgetNameList() {
        List<String> widgetNameList = new ArrayList<>();
        if (!(moduleModel instanceof HosModuleModel)) {
            return widgetNameList;
        }
        HosModuleModel hosModuleModel = (HosModuleModel) moduleModel;
        List<OhosAbility> abilityList = hosModuleModel.getAbilityList();
        for (OhosAbility ohosAbility : abilityList) {
            if (AbilityType.PAGE.toString().equals(ohosAbility.getType()) && ohosAbility.isFormsEnabled()) {
                for (OhosWidget ohosWidget : ohosAbility.getWidgetList()) {
                    widgetNameList.add(ohosWidget.getName());
                }
            }
        }
        return widgetNameList;
    }

    /**
     * Obtain widget template data
     *
     * @return widget template data
     */
    private JSONArray getWidgetTemplateJson() {
        // Keeps a widget template only if it has data for the module's API type and at least one
        // UI-syntax entry whose device list contains every module device type. For a module with
        // [phone, wearable], an entry for [phone] fails while [phone, tablet, wearable] passes.
        // Survivors are ordered by TemplateUtil's widget function-type comparison.
        List<TemplateMetaData> widgetTemplateList = TemplateDataManager.getInstance()
            .getTemplateDataList("hos", Category.WIDGET.value()).stream()
            .map(TemplateData::getTemplateMetaData).filter(metaData -> {
                Map<String, ApiTypeData> apiTypeDataMap = metaData.getApiTypeData();
                ApiTypeData apiTypeData = apiTypeDataMap.get(moduleModel.getApiType());
                if (apiTypeData == null) {
                    return false;
                }
                boolean isContainsDevice = false;
                for (Map.Entry<String, List<UISyntaxData>> entry : apiTypeData.getDevelopmentMode().entrySet()) {
                    for (UISyntaxData uiSyntaxData : entry.getValue()) {
                        isContainsDevice = uiSyntaxData.getDeviceType() != null && uiSyntaxData.getDeviceType().containsAll(moduleModel.getDeviceTypeList());
                        if (isContainsDevice) {
                            // Only ends the inner loop; the check that follows returns true at
                            // once, so later development modes are not examined.
                            break;
                        }
                    }
                    if (isContainsDevice) {
                        return isContainsDevice;
                    }
                }
                return isContainsDevice;
            })
            .sorted(TemplateUtil::compareWidgetFunctionType)
            .collect(Collectors.toList());
        JSONArray jsonArray = new JSONArray();
        for (TemplateMetaData templateMetaData : widgetTemplateList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", templateMetaData.getId());
            jsonObject.put("description", templateMetaData.getDescription());
            jsonObject.put("templateIcon", templateMetaData.getTemplateIcon());
            jsonObject.put("templatePreviewImage", templateMetaData.getTemplatePreviewImage());
            // Sends the whole API-type map, not just the module's API type, so the page gets every
            // mode and device list.
            jsonObject.put("apiType", templateMetaData.getApiTypeData());
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    private class LoadWidgetHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            NewHosWidgetDialog.LOGGER.info("cef query load ability template");
            // Answers synchronously, building the JSON on the calling thread.
            callback.success(getServiceWidgetTemplateJson());
        }
    }

    private class RenderWidgetHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            NewHosWidgetDialog.LOGGER.info("cef query render ability template");
            // Passing rootPanel's modality state lets the runnable run while the modal dialog is
            // open; without it the work would wait until the dialog closed.
            ApplicationManager.getApplication().invokeLater(() -> {
                createServiceWidget(data);
            }, ModalityState.stateForComponent(rootPanel));
        }
    }
}
