/*
 * Runs a JCEF-based dialog that lets the user pick a template and create a service widget in the
 * given module. createDialog builds the dialog, fills cefQueryHandlerMap with handlers keyed by
 * query name, then hands that map to initJCEF. The page first sends LoadServiceWidgetData and gets
 * back JSON holding module facts and the templates that fit the module's API type and devices. It
 * then sends RenderServiceWidget with the user's choices. These are parsed on the UI thread,
 * merged with module and project values into a RenderHashMap, rendered on a pooled thread and
 * traced, and then the dialog closes.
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
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbilityMetaData;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.huawei.deveco.projectmodel.ohos.util.AbilityType;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBUI;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 新建服务卡片弹框
 *
 */
public class NewWidgetDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(NewWidgetDialog.class);

    /**
     * Ability name used for the profile-file lookup when the page sends no abilityName or an empty
     * one.
     */
    protected static final String DEFAULT_FORM_ABILITY_NAME = "widgetAbility";

    protected static final int MIN_WIDTH = 795;
    protected static final int MIN_HEIGHT = 519;

    protected final ModuleModel moduleModel;
    /**
     * Query name to handler; initMap fills it before initJCEF receives it, and each key must match
     * the query name the page sends.
     */
    protected final Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();

    protected NewWidgetDialog(@NotNull ModuleModel moduleModel) {
        super("CreateServiceWidget");
        setTitle(ProjectMgmtBundle.message("wizard.new.widget.dialog.title"));
        this.moduleModel = moduleModel;
        // JBUI.size scales the pixel minimum for the current screen scaling, so the dialog keeps
        // its proportions on high-DPI displays.
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
    }

    /**
     * 获取新建服务卡片的弹框
     *
     * @param moduleModel 在哪个模块下新建的服务卡片
     * @return 新建服务卡片的弹框对象
     */
    public static NewWidgetDialog createDialog(@NotNull ModuleModel moduleModel) {
        NewWidgetDialog newWidgetDialog = new NewWidgetDialog(moduleModel);
        // initMap must run before initJCEF, so the map passed to the browser already holds every
        // handler.
        newWidgetDialog.initMap();
        newWidgetDialog.initJCEF(newWidgetDialog.cefQueryHandlerMap);
        return newWidgetDialog;
    }

    /**
     * 侦听cef传递过来的事件
     */
    protected void initMap() {
        cefQueryHandlerMap.put("LoadServiceWidgetData", new LoadWidgetHandler());
        cefQueryHandlerMap.put("RenderServiceWidget", new RenderWidgetHandler());
        cefQueryHandlerMap.put("CancelDialog", new CancelDialogHandler(this, rootPanel));
        // Non-OHOS modules and add-on modules get the ide.widget help page; any other OHOS module
        // gets the ide.ohos.widget page, the same split traceCreateWidget uses for its deveco
        // field.
        String url;
        if (moduleModel instanceof OhosModuleModel) {
            url = ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel)
                    ? HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.widget.help.url")
                    : HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.widget.help.url");
        } else {
            url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.widget.help.url");
        }
        cefQueryHandlerMap.put("HelpHandler", new HelpHandler(url));
    }

    /**
     * 获取当前模板的providerId
     *
     * @return 模板的providerId
     */
    protected String getProviderId() {
        // The same id selects the widget templates listed in getWidgetTemplateJson and is sent to
        // the renderer as templateProviderName, so an override changes both.
        return "ohos";
    }

    private void doRender(String data) {
        // An empty payload renders nothing, but the caller's finally block still closes the
        // dialog.
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create service widget, received data is empty");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        RenderHashMap renderHashMap = parseParams(jsonObject);
        // Rendering runs on a pooled thread so template output does not block the UI thread, which
        // means the trace below is recorded once rendering is scheduled, not once it finishes.
        ApplicationManager.getApplication().executeOnPooledThread(() -> new TemplateRenderClient(renderHashMap).executeRender());
        traceCreateWidget(jsonObject);
    }

    private void createServiceWidget(String data) {
        // The finally clause closes the dialog in every case: after a successful render, after an
        // empty payload, after a JSON parse error, and before any other exception propagates.
        try {
            doRender(data);
        } catch (JSONException exception) {
            LOGGER.error("Failed to create service widget", exception);
            return;
        } finally {
            doOKAction();
        }
    }

    private void traceCreateWidget(@NotNull JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", jsonObject.getString("templateName"));
        traceJson.put("uiSyntax", jsonObject.getString("widgetUISyntax"));
        traceJson.put("supportDimensions", jsonObject.getJSONArray("supportDimensions"));
        traceJson.put("superVisualEnable", jsonObject.getBoolean("superVisualEnable"));
        // Tagged oh for OHOS modules that are not add-ons and hos for everything else, including
        // non-OHOS models.
        traceJson.put("deveco", moduleModel instanceof OhosModuleModel && !ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel) ? "oh" : "hos");
        TraceUtils.trace("newCard", traceJson);
    }

    private RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();
        // Every field from the page is copied first, so any key written below replaces the page's
        // value for that key.
        renderHashMap.putAll(jsonObject);

        // 卡片支持的尺寸不能为数组形式，需要去除多余符号
        renderHashMap.put("supportDimensions", jsonObject.getString("supportDimensions").replace("[", "").replace("]", ""));
        // 当前模块的providerId
        renderHashMap.put("templateProviderName", getProviderId());

        // 当前模块名
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        ProjectModel projectModel = moduleModel.getProjectModel();
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(projectModel.getProjectPath()));
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        String abilityName = jsonObject.getString("abilityName");
        if (StringUtil.isEmpty(abilityName)) {
            // The default name only feeds getWidgetProfileFileName; the abilityName entry already
            // copied from the page is left as it was.
            abilityName = DEFAULT_FORM_ABILITY_NAME;
        }
        renderHashMap.put("moduleUISyntax", UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
        String apiType = moduleModel.getApiType();
        renderHashMap.put("apiType", apiType);

        // 判断当前模块是否存在卡片支持的能力，不存在则为默认卡片模板
        renderHashMap.put("isDefaultWidget", isDefaultWidget());

        // 获取当前模块卡片配置文件的文件名称
        boolean isCreateAbility = renderHashMap.getBoolean("createAbility");
        // The page's value is written back in the boolean form returned by getBoolean, so
        // templates see a true or false value.
        renderHashMap.put("createAbility", isCreateAbility);
        // A newly created ability gets the standard form_config.json, while an existing ability
        // reuses whatever profile file its form metadata already points to.
        renderHashMap.put("widgetProfileFileName", isCreateAbility ? "form_config.json" : getWidgetProfileFileName(abilityName));
        renderHashMap.put("bundleName", projectModel.getBundleName());
        if (moduleModel instanceof OhosModuleModel) {
            OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;

            // 当前模块的包名
            renderHashMap.put("packageName", ohosModuleModel.getModulePackage());

            // 当前模块的入口ability/StageModel的entryAbility
            renderHashMap.put("moduleMainAbility", "stageMode".equals(apiType) ? ohosModuleModel.getMainElement() : ohosModuleModel.getMainAbility());
        }

        // 当前工程的构建sdk版本
        renderHashMap.put("compileSdkVersion", projectModel.getCompileSdkVersion());
        renderHashMap.put("keyProject", projectModel.getProject());

        return renderHashMap;
    }

    private boolean isDefaultWidget() {
        // Non-OHOS models have no ability data to inspect, so they always get the default widget
        // template.
        if (!(moduleModel instanceof OhosModuleModel)) {
            return true;
        }
        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        // Non-entry modules of a stage-model atomic service never use the default template,
        // whatever widgets they already have.
        if ("stageMode".equals(ohosModuleModel.getApiType())
                && !"entry".equals(ohosModuleModel.getModuleType())
                && ProjectUtil.isAtomicService(ohosModuleModel.getProjectModel())) {
            return false;
        }

        List<OhosAbility> abilityList = ohosModuleModel.getAbilityList();
        List<OhosAbility> extensionAbilityList = ohosModuleModel.getExtensionAbilityList();
        // A module counts as already holding widgets when any normal or extension ability lists at
        // least one; only then does the check return false.
        abilityList.addAll(extensionAbilityList);
        for (OhosAbility ability : abilityList) {
            if (!ability.getWidgetList().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private String getWidgetProfileFileName(String abilityName) {
        String apiType = moduleModel.getApiType();
        // Only stage-model OHOS modules have per-ability profile files; every other case uses
        // form_config.json.
        if (!"stageMode".equals(apiType) || !(moduleModel instanceof OhosModuleModel)) {
            return "form_config.json";
        }

        // Stage模型获取所选能力的卡片配置文件名称
        List<OhosAbility> extensionAbilityList = ((OhosModuleModel) moduleModel).getExtensionAbilityList();
        for (OhosAbility ability : extensionAbilityList) {
            // Takes the first form extension ability with the chosen name whose
            // ohos.extension.form metadata resolves to an existing file. For example, a resource
            // path ending in profile/form_config_a.json yields form_config_a.json; if no entry
            // matches, the loop falls through to the default.
            if ("form".equals(ability.getType()) && abilityName.equals(ability.getName())) {
                for (OhosAbilityMetaData metaData : ability.getMetaDataList()) {
                    if (!"ohos.extension.form".equals(metaData.getName())) {
                        continue;
                    }
                    Path resourcePath = metaData.getResourcePath();
                    if (resourcePath != null && resourcePath.toFile().isFile()) {
                        return resourcePath.toFile().getName();
                    }
                }
            }
        }
        return "form_config.json";
    }

    /**
     * 获取服务卡片模板的json字符串
     *
     * @return 服务卡片模板的json字符串
     */
    public String getServiceWidgetTemplateJson() {
        JSONObject jsonObject = new JSONObject();
        // This dialog always reports isAddOn as false; the page receives an object with isAddOn,
        // moduleInfo and template keys.
        jsonObject.put("isAddOn", false);
        jsonObject.put("moduleInfo", getModuleInfoJson());
        jsonObject.put("template", getWidgetTemplateJson());
        return jsonObject.toJSONString();
    }

    private JSONObject getModuleInfoJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", moduleModel.getModuleName());
        jsonObject.put("apiType", moduleModel.getApiType());
        if (!(moduleModel instanceof OhosModuleModel) || ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel)) {
            List<String> deviceTypeList = moduleModel.getDeviceTypeList();
            // For non-OHOS or add-on modules the DEFAULT device id is reported as the PHONE id,
            // and the HashSet then merges duplicates, so a list holding both ids sends a single
            // phone entry.
            deviceTypeList.replaceAll(deviceStr -> {
                if (DeviceType.DEFAULT.getDeviceId().equalsIgnoreCase(deviceStr)) {
                    return DeviceType.PHONE.getDeviceId();
                }
                return deviceStr;
            });
            jsonObject.put("deviceType", new HashSet<>(deviceTypeList));
        } else {
            jsonObject.put("deviceType", moduleModel.getDeviceTypeList());
        }
        jsonObject.put("moduleUISyntax", moduleModel.getLanguage());
        jsonObject.put("abilities", getAbilityList());
        // Directory lists for the JS and ETS source roots and for the whole module are sent along
        // with the names of existing widgets, so the page can check the user's choices against
        // them.
        jsonObject.put("jsComponents", CommonProjectUtil.getDirectoryList(moduleModel, UISyntax.JS.getSrcPath()));
        jsonObject.put("etsComponents", CommonProjectUtil.getDirectoryList(moduleModel, UISyntax.ETS.getSrcPath()));
        jsonObject.put("existDirectories", CommonProjectUtil.getDirectoryList(moduleModel));
        jsonObject.put("forms", getWidgetNameList());
        return jsonObject;
    }

    private JSONArray getWidgetTemplateJson() {
        boolean isAddOnModule = !(moduleModel instanceof OhosModuleModel) || ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel);
        // Templates are limited to this provider's WIDGET category. One is kept only if its
        // API-type map has an entry for the module's API type and some development mode has a
        // UI-syntax entry covering every device of the module.
        List<TemplateMetaData> widgetTemplateList = TemplateDataManager.getInstance().getTemplateDataList(getProviderId(), Category.WIDGET.value()).stream()
                .map(TemplateData::getTemplateMetaData)
                .filter(templateMetaData -> {
                    Map<String, ApiTypeData> apiTypeDataMap;
                    if (isAddOnModule) {
                        // 新版增强手机工程
                        apiTypeDataMap = templateMetaData.getAddOnApiTypeData();
                    } else {
                        // 非新版手机工程
                        apiTypeDataMap = templateMetaData.getApiTypeData();
                    }

                    ApiTypeData apiTypeData = apiTypeDataMap.get(moduleModel.getApiType());
                    if (apiTypeData == null) {
                        return false;
                    }

                    Map<String, List<UISyntaxData>> developmentModeAndDeviceData = apiTypeData.getDevelopmentMode();
                    for (Map.Entry<String, List<UISyntaxData>> entry : developmentModeAndDeviceData.entrySet()) {
                        if (containsDevice(entry.getValue())) {
                            return true;
                        }
                    }
                    return false;
                }).sorted(TemplateUtil::compareWidgetFunctionType)
                .collect(Collectors.toList());

        JSONArray jsonArray = new JSONArray();
        for (TemplateMetaData templateMetaData : widgetTemplateList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", templateMetaData.getId());
            jsonObject.put("description", templateMetaData.getDescription());
            jsonObject.put("templateIcon", templateMetaData.getTemplateIcon());
            jsonObject.put("templatePreviewImage", templateMetaData.getTemplatePreviewImage());
            // The whole API-type map of the template is sent, not only the entry that matched the
            // module, and the page picks from it.
            jsonObject.put("apiType", isAddOnModule ? templateMetaData.getAddOnApiTypeData() : templateMetaData.getApiTypeData());
            jsonArray.add(jsonObject);
        }

        return jsonArray;
    }

    private boolean containsDevice(List<UISyntaxData> uiSyntaxDataList) {
        for (UISyntaxData uiSyntaxData : uiSyntaxDataList) {
            // containsAll means the template's devices must cover the module's devices: a module
            // on phone and tablet does not match an entry listing only phone. Entries with no
            // device list are skipped.
            if (uiSyntaxData.getDeviceType() != null && uiSyntaxData.getDeviceType().containsAll(moduleModel.getDeviceTypeList())) {
                return true;
            }
        }
        return false;
    }

    private JSONArray getAbilityList() {
        JSONArray jsonArray = new JSONArray();
        // Non-OHOS models report no abilities, as an empty array rather than null.
        if (!(moduleModel instanceof OhosModuleModel)) {
            return jsonArray;
        }
        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        List<OhosAbility> allAbilityList = new ArrayList<>();
        // Normal abilities come first and extension abilities after them; both are sent with their
        // type and formsEnabled flag.
        allAbilityList.addAll(ohosModuleModel.getAbilityList());
        allAbilityList.addAll(ohosModuleModel.getExtensionAbilityList());

        for (OhosAbility ability : allAbilityList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", ability.getName());
            jsonObject.put("type", ability.getType());
            jsonObject.put("formsEnabled", ability.isFormsEnabled());
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    private List<String> getWidgetNameList() {
        List<String> widgetNameList = new ArrayList<>();
        if (!(moduleModel instanceof OhosModuleModel)) {
            return widgetNameList;
        }

        OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        List<OhosAbility> abilityList;
        // FA-model modules keep widgets under normal abilities; every other API type reads
        // extension abilities.
        if ("faMode".equals(moduleModel.getApiType())) {
            abilityList = ohosModuleModel.getAbilityList();
        } else {
            abilityList = ohosModuleModel.getExtensionAbilityList();
        }
        for (OhosAbility ohosAbility : abilityList) {
            // The && binds before the ||, so an ability qualifies if it is a FORM ability, or if
            // it is a SERVICE ability with forms enabled.
            if (!(AbilityType.FORM.toString().equals(ohosAbility.getType()) || AbilityType.SERVICE.toString().equals(ohosAbility.getType()) && ohosAbility.isFormsEnabled())) {
                continue;
            }
            for (OhosWidget ohosWidget : ohosAbility.getWidgetList()) {
                widgetNameList.add(ohosWidget.getName());
            }
        }
        return widgetNameList;
    }

    private class LoadWidgetHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load ability template");
            // Answers at once with module info and the filtered template list; the page relies on
            // this reply to fill its choices.
            callback.success(getServiceWidgetTemplateJson());
        }
    }

    private class RenderWidgetHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render ability template");
            // Creation is moved to the UI thread with the dialog's modality, so it runs while the
            // modal dialog is still showing and can close it through doOKAction.
            ApplicationManager.getApplication().invokeLater(() -> createServiceWidget(data), ModalityState.stateForComponent(rootPanel));
        }
    }
}
