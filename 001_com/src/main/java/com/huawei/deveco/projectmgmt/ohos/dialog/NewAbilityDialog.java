/*
 * Runs a JCEF page dialog that gathers settings for a new ability in a module and then renders
 * that ability from a template. When the page sends "LoadNewAbilityData", the dialog replies with
 * JSON: module name, API type, default ability name, UI flags, existing ability names and existing
 * directories. When the page sends "RenderAbility", the submitted JSON is merged with module
 * details and extension parameters into a RenderHashMap. That map is rendered on a pooled thread,
 * the choice is traced, and the dialog closes. The setters and addExtensionParam only affect the
 * result if they are called before the page's queries arrive, because both replies read the fields
 * at query time.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for creating ability
 */
public class NewAbilityDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(NewAbilityDialog.class);
    /**
     * The launcher key goes into the load reply for the page; the index key goes into the render
     * map.
     */
    private static final String KEY_SHOULD_SHOW_LAUNCHER = "shouldShowLauncher";
    private static final String KEY_HAS_INDEX = "hasIndex";

    /**
     * Minimum size of the root panel, scaled for the display by JBUI.size in the constructor.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    private static final String SHOULD_SHOW_SUPER_VISUAL_ENABLE = "shouldShowSuperVisualEnable";

    /**
     * Every device type of the module must be in this set before the super-visual option can be
     * offered.
     */
    private static final Set<String> SUPER_VISUAL_SUPPORT_DEVICE_SET = ImmutableSet.of(DeviceType.DEFAULT.getDeviceId(),
            DeviceType.TABLET.getDeviceId(), DeviceType.PHONE.getDeviceId());

    /**
     * Proposed to the page as "abilityName"; the constructor derives it from the API type, and
     * setDefaultAbilityName can replace it.
     */
    private String defaultAbilityName;

    private String templateName;

    /**
     * Optional; while it is null it is left out of the trace, and isShouldShowSuperVisual returns
     * false.
     */
    private String abilityType;

    /**
     * Extra render values; parseParams puts them last, so they override any key of the same name
     * from the page or the module.
     */
    private final Map<String, Object> extensionParam;

    /**
     * This is only the caller's switch; getNewAbilityJson also requires the module type "entry".
     */
    private boolean shouldShowLauncher = true;

    /**
     * This is only the caller's switch; isShouldShowSuperVisual adds API type, ability type and
     * device checks.
     */
    private boolean shouldShowSuperVisual = true;

    private final ModuleModel moduleModel;


    public NewAbilityDialog(@NotNull ModuleModel moduleModel) {
        super("CreateAbility");
        setTitle(ProjectMgmtBundle.message("wizard.new.ability.dialog.title"));
        // Example: a stage-mode module named "entry" gives "entryAbility", which capitalize turns
        // into "EntryAbility"; any other API type gets the fixed "MainAbility".
        if ("stageMode".equals(moduleModel.getApiType())) {
            defaultAbilityName = StringUtil.capitalize(moduleModel.getModuleName() + "Ability");
        } else {
            defaultAbilityName = "MainAbility";
        }
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        templateName = "Empty Ability";
        extensionParam = new HashMap<>();
        this.moduleModel = moduleModel;
        // Handler map keyed by the query names the page sends; the instance initializer lets the
        // inner handlers bind to this dialog.
        final Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {
            {
                put("LoadNewAbilityData", new LoadAbilityHandler());
                put("RenderAbility", new RenderAbilityHandler());
                put("CancelDialog", new CancelDialogHandler(NewAbilityDialog.this, rootPanel));
                String url;
                // Add-on Ohos modules and non-Ohos models use the generic help key; other Ohos
                // modules use the ohos-specific key.
                if (moduleModel instanceof OhosModuleModel) {
                    url = ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel)
                            ? HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ability.help.url")
                            : HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.ability.help.url");
                } else {
                    url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ability.help.url");
                }
                put("HelpHandler", new HelpHandler(url));
            }
        };
        // Called only after the map is filled, so every handler is registered when JCEF is
        // initialised.
        initJCEF(cefQueryHandlerMap);
    }

    /**
     * A later call with the same key replaces the earlier value.
     */
    public void addExtensionParam(String key, Object value) {
        extensionParam.put(key, value);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setAbilityType(String abilityType) {
        this.abilityType = abilityType;
    }

    public void setDefaultAbilityName(String defaultAbilityName) {
        this.defaultAbilityName = defaultAbilityName;
    }

    public void setShouldShowLauncher(boolean shouldShowLauncher) {
        this.shouldShowLauncher = shouldShowLauncher;
    }

    public void setShouldShowSuperVisual(boolean shouldShowSuperVisual) {
        this.shouldShowSuperVisual = shouldShowSuperVisual;
    }

    /**
     * doOKAction sits in finally, so the dialog closes after a successful render, after empty
     * data, and after a JSONException; only JSONException is caught and logged.
     */
    private void createAbility(String data) {
        try {
            doRender(data);
        } catch (JSONException e) {
            LOGGER.error("Failed to create ability", e);
        } finally {
            doOKAction();
        }
    }

    private void doRender(String data) {
        // Empty or null data skips parsing, rendering and tracing; the caller's finally still
        // closes the dialog.
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create ability, received data is empty");
            return;
        }
        // Malformed JSON throws JSONException here, before anything is rendered or traced.
        final JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        final RenderHashMap renderHashMap = parseParams(jsonObject);
        // Rendering runs on a pooled thread, away from the UI thread; tracing and closing the
        // dialog do not wait for it to finish.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            new TemplateRenderClient(renderHashMap).executeRender();
        });
        traceCreateAbility(jsonObject);
    }

    /**
     * Records the template, the optional ability type and the page's choices as strings; "deveco"
     * is "oh" only for an Ohos module that is not an add-on, otherwise "hos".
     */
    private void traceCreateAbility(@NotNull final JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", templateName);
        if (abilityType != null) {
            traceJson.put("abilityType", abilityType);
        }
        traceJson.put("uiSyntax", jsonObject.getString("uiSyntax"));
        traceJson.put("isLauncherAbility", jsonObject.getString("isLauncherAbility"));
        traceJson.put("superVisualEnable", jsonObject.getString("superVisualEnable"));
        traceJson.put("deveco", moduleModel instanceof OhosModuleModel
                && !ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel) ? "oh" : "hos");
        TraceUtils.trace("newAbility", traceJson);
    }

    /**
     * Order matters: page values go in first, the fixed module keys then overwrite any page value
     * with the same name, and extensionParam overwrites both.
     */
    private RenderHashMap parseParams(JSONObject jsonObject) {
        final RenderHashMap renderHashMap = new RenderHashMap();
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("templateProviderName", "ohos");
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        renderHashMap.put("templateName", templateName);
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        renderHashMap.put("projectPath",
            PathUtil.toSystemIndependentName(moduleModel.getProjectModel().getProjectPath()));
        final String modulePath = PathUtil.toSystemIndependentName(moduleModel.getModulePath());
        renderHashMap.put("modulePath", modulePath);
        // True only if the module already has src/main/ets/pages/Index.ets on disk when rendering
        // starts.
        renderHashMap.put(KEY_HAS_INDEX,
            Files.exists(Paths.get(modulePath, "src", "main", "ets", "pages", "Index.ets")));
        renderHashMap.put("apiType", moduleModel.getApiType());
        // hasSkill is true only when the page sent true and the module type is "entry"; a missing
        // key gives false. "visible" always mirrors hasSkill.
        final Object isLauncherAbility = jsonObject.get("isLauncherAbility");
        final boolean hasSkill = isLauncherAbility != null && (boolean) isLauncherAbility
            && "entry".equals(moduleModel.getModuleType());
        renderHashMap.put("hasSkill", hasSkill);
        renderHashMap.put("visible", hasSkill);
        renderHashMap.put("category", Category.ABILITY.value());

        // These keys are set only for Ohos models; for other models srcEntrance and supportHos are
        // absent unless extensionParam supplies them.
        if (moduleModel instanceof OhosModuleModel) {
            renderHashMap.put("srcEntrance", ((OhosModuleModel) moduleModel).getSrcEntry());
            renderHashMap.put("supportHos", ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel));
        }
        renderHashMap.putAll(extensionParam);
        return renderHashMap;
    }

    /**
     * Builds the reply to the page's load query from the current field values, so later setter
     * calls change what a new query returns.
     */
    private String getNewAbilityJson(@NotNull ModuleModel moduleModel) {
        final Map<String, Object> dtoMap = new HashMap<>();
        dtoMap.put("moduleName", moduleModel.getModuleName());
        dtoMap.put("apiType", moduleModel.getApiType());
        dtoMap.put("abilityName", defaultAbilityName);
        // Shown only when the caller allows it and the module type is "entry".
        dtoMap.put(KEY_SHOULD_SHOW_LAUNCHER,
                shouldShowLauncher && "entry".equals(moduleModel.getModuleType()));
        // A one-element array holding the display name of the module's language.
        dtoMap.put("uiSyntax",
                new String[] {UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage())});
        dtoMap.put(SHOULD_SHOW_SUPER_VISUAL_ENABLE, isShouldShowSuperVisual());
        dtoMap.put("templateProviderId", "ohos");
        // Existing ability names and directories are sent to the page.
        dtoMap.put("existAbilityNames", getAbilityNameList(moduleModel));
        dtoMap.put("existDirectories", CommonProjectUtil.getDirectoryList(moduleModel));
        return JSON.toJSONString(dtoMap);
    }

    /**
     * Get ability name list
     */
    protected List<String> getAbilityNameList(@NotNull final ModuleModel moduleModel) {
        // Starts with the module's abilities; Ohos models then add their extension abilities after
        // them.
        final List<String> abilityNameList = moduleModel.getAbilityList()
            .stream()
            .map(OhosAbility::getName)
            .collect(Collectors.toList());
        if (!(moduleModel instanceof OhosModuleModel)) {
            return abilityNameList;
        }
        final OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
        abilityNameList.addAll(ohosModuleModel.getExtensionAbilityList()
            .stream()
            .map(OhosAbility::getName)
            .collect(Collectors.toList()));
        return abilityNameList;
    }

    /**
     * Answers synchronously with the JSON built from the dialog's current state.
     */
    private class LoadAbilityHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load ability template");
            callback.success(getNewAbilityJson(moduleModel));
        }
    }

    /**
     * Defers creation to the UI thread with invokeLater, using the modality of rootPanel so it
     * still runs while the modal dialog is showing; the query callback gets no reply.
     */
    private class RenderAbilityHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render ability template");
            ApplicationManager.getApplication()
                    .invokeLater(() -> createAbility(data),
                            ModalityState.stateForComponent(rootPanel));
        }
    }

    /**
     * Checks whether the super visual component should be displayed.
     * @return whether the component of super visual should be displayed
     */
    private boolean isShouldShowSuperVisual() {
        // Example: a faMode module whose device list is phone and tablet passes when abilityType
        // matches PAGE; adding a device outside the set makes it false. An empty device list
        // passes the containsAll check.
        if (shouldShowSuperVisual) {
            return "faMode".equals(moduleModel.getApiType())
                    && AbilityType.PAGE.toString().equals(abilityType)
                    && SUPER_VISUAL_SUPPORT_DEVICE_SET.containsAll(moduleModel.getDeviceTypeList());
        }
        return false;
    }
}
