/*
 * Runs a JCEF page dialog that creates an extension ability in an Ohos module from the template
 * named at construction. The page's "LoadNewAbilityData" query gets JSON with module name, API
 * type, default name, existing ability names and existing directories. "RenderAbility" is handled
 * on the UI thread: the submitted JSON is merged with module details and extension parameters,
 * rendered on a pooled thread, traced, and the dialog is closed. Unlike the plain ability dialog,
 * there are no launcher or super-visual flags, and the UI syntax always comes from the module's
 * language.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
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
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBUI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for creating extension ability
 */
public class NewExtAbilityDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(NewExtAbilityDialog.class);

    /**
     * Minimum size of the root panel, scaled by JBUI.size in the constructor.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    /**
     * Sent to the page as "abilityName"; it is "MainAbility" unless setDefaultAbilityName replaces
     * it before the load query.
     */
    private String defaultAbilityName;

    /**
     * Fixed for the dialog's lifetime; it is used both in the render map and in the trace.
     */
    private final String templateName;

    /**
     * Merged last in parseParams, so these values override page and module values with the same
     * key.
     */
    private final Map<String, Object> extensionParam = new HashMap<>();

    private final OhosModuleModel moduleModel;


    public NewExtAbilityDialog(@NotNull OhosModuleModel moduleModel, String templateName) {
        super("CreateExtAbility");
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        setTitle(ProjectMgmtBundle.message("wizard.new.extension.ability.dialog.title"));
        defaultAbilityName = "MainAbility";
        this.templateName = templateName;
        this.moduleModel = moduleModel;
        // The instance initializer lets the inner handlers bind to this dialog; the help URL comes
        // from the Ohos help lookup for extension abilities.
        initJCEF(new HashMap<String, CefQueryHandler>() {
            {
                put("LoadNewAbilityData", new LoadAbilityHandler());
                put("RenderAbility", new RenderAbilityHandler());
                put("CancelDialog", new CancelDialogHandler(NewExtAbilityDialog.this, rootPanel));
                String url = HelpUrlPathServiceImpl.getInstance().getOhosHelpUrl("ide.extension.ability.help");
                put("HelpHandler", new HelpHandler(url));
            }
        });
    }

    /**
     * A later call with the same key replaces the earlier value.
     */
    public void addExtensionParam(String key, Object value) {
        extensionParam.put(key, value);
    }

    public void setDefaultAbilityName(String defaultAbilityName) {
        this.defaultAbilityName = defaultAbilityName;
    }

    /**
     * Empty or null data returns before the try, so the finally's doOKAction does not run in that
     * case and the dialog stays open.
     */
    private void createExtAbility(String data) {
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create extension ability, received data is empty");
            return;
        }
        try {
            // Malformed JSON throws JSONException here; it is logged, and the finally still closes
            // the dialog.
            final JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
            final RenderHashMap renderHashMap = parseParams(jsonObject);
            // Rendering runs on a pooled thread; tracing and closing do not wait for it.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                new TemplateRenderClient(renderHashMap).executeRender();
            });
            traceCreateAbility(jsonObject);
        } catch (JSONException e) {
            LOGGER.error("Failed to create ability", e);
        } finally {
            doOKAction();
        }
    }

    /**
     * "deveco" is "hos" for an add-on module and "oh" otherwise; uiSyntax is the page's value, not
     * the module language used for rendering.
     */
    private void traceCreateAbility(@NotNull final JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", templateName);
        traceJson.put("uiSyntax", jsonObject.getString("uiSyntax"));
        traceJson.put("deveco", ProjectUtil.isAddOnModule(moduleModel) ? "hos" : "oh");
        TraceUtils.trace("newExtAbility", traceJson);
    }

    /**
     * Page values go in first and the fixed keys then overwrite them; for example, a page
     * "uiSyntax" is replaced by the module's language. extensionParam overrides everything.
     */
    private RenderHashMap parseParams(JSONObject jsonObject) {
        final RenderHashMap renderHashMap = new RenderHashMap();
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("templateProviderName", "ohos");
        renderHashMap.put("templateName", templateName);
        renderHashMap.put("uiSyntax", moduleModel.getLanguage());
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        renderHashMap.put("category", Category.EXTENSION_ABILITY.value());
        renderHashMap.putAll(extensionParam);
        return renderHashMap;
    }

    /**
     * Built from current fields at query time, so setters called after the page loads do not
     * affect the page.
     */
    private String getNewExtAbilityJson(@NotNull OhosModuleModel moduleModel) {
        final Map<String, Object> dtoMap = new HashMap<>();
        dtoMap.put("moduleName", moduleModel.getModuleName());
        dtoMap.put("apiType", moduleModel.getApiType());
        dtoMap.put("abilityName", defaultAbilityName);
        dtoMap.put("templateProviderId", "ohos");
        dtoMap.put("existAbilityNames", getExtAbilityNameList(moduleModel));
        dtoMap.put("existDirectories", CommonProjectUtil.getDirectoryList(moduleModel));
        return JSON.toJSONString(dtoMap);
    }

    /**
     * Get extension ability name list
     * @param moduleModel the current select module
     * @return extension ability name list
     */
    protected List<String> getExtAbilityNameList(@NotNull OhosModuleModel moduleModel) {
        // Regular abilities come first, followed by extension abilities; the page receives the
        // combined list as existing names.
        final List<String> abilityNameList = moduleModel.getAbilityList()
                .stream()
                .map(OhosAbility::getName)
                .collect(Collectors.toList());
        abilityNameList.addAll(moduleModel.getExtensionAbilityList().stream().map(OhosAbility::getName).toList());
        return abilityNameList;
    }

    /**
     * Replies synchronously with the dialog's current state.
     */
    private class LoadAbilityHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load ability template");
            callback.success(getNewExtAbilityJson(moduleModel));
        }
    }

    /**
     * Defers creation to the UI thread with the modality of rootPanel, so it runs while the modal
     * dialog is showing; the callback gets no reply.
     */
    private class RenderAbilityHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render ability template");
            ApplicationManager.getApplication()
                    .invokeLater(() -> createExtAbility(data),
                            ModalityState.stateForComponent(rootPanel));
        }
    }
}
