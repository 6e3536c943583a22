/*
 * Web-based dialog that creates a JS component in a HOS module from the "JS Component" template.
 * The page first asks LoadJsComponentData for a default name and the set of names already in use.
 * RenderJsComponent then posts createJsComponent to the UI thread; it parses the page's JSON and
 * builds render parameters from it plus module data. The template is rendered on a pooled thread
 * while the dialog closes.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.dialog.JcefDialog;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * HosJsComponentDialog
 */
public class HosJsComponentDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(HosJsComponentDialog.class);

    /**
     * Keys of the JSON sent back to the page by getJsComponentJson.
     */
    private static final String JS_COMPONENT_NAME = "jsComponentName";

    private static final String DTO_EXIST_JS_COMPONENT_NAMES = "existJsComponentNames";

    private final HosModuleModel moduleModel;

    private static final String DESIGN_WIDTH = "designWidth";

    public HosJsComponentDialog(@NotNull HosModuleModel moduleModel) {
        super("CreateJsComponent");
        setTitle("New JS Component");
        this.moduleModel = moduleModel;
        // Maps each query name the page can send to its handler; cancel gets this dialog and its
        // root panel, help gets the page help URL.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {
            {
                put("LoadJsComponentData", new LoadJsComponentHandler());
                put("RenderJsComponent", new RenderJsComponentHandler());
                put("CancelDialog", new CancelDialogHandler(HosJsComponentDialog.this, rootPanel));
                put("HelpHandler", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.page.help.url")));
            }
        };
        initJCEF(cefQueryHandlerMap);

        // Minimum size keeps the embedded page from shrinking below 795x519.
        getContentPane().setMinimumSize(new Dimension(795, 519));
    }

    /**
     * The dialog is closed with doOKAction in every case: after the render is scheduled, after
     * empty data, and after a JSON parse failure, which is logged.
     */
    private void createJsComponent(String data) {
        try {
            doRender(data);
        } catch (JSONException e) {
            LOGGER.error("Failed to create js component", e);
        } finally {
            doOKAction();
        }
    }

    /**
     * Parsing and parameter building run on the calling thread; only the template render moves to
     * a pooled thread, so doOKAction does not wait for it.
     */
    private void doRender(String data) {
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create js component, received data is empty");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        RenderHashMap renderHashMap = parseParams(jsonObject);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            new TemplateRenderClient(renderHashMap).executeRender();
        });
    }

    private RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();
        // Page values are copied first, so keys put afterwards, such as modulePath, category or
        // templateName, override any same-named values from the page.
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        renderHashMap.put("projectPath", FileUtil.toSystemIndependentName(moduleModel.getProjectModel().getProjectPath()));
        // Design width is 454 only when the module lists exactly one device type and it is
        // wearable; for example, [wearable, phone] gets 720.
        if (moduleModel.getDeviceTypeList().size() == 1 && "wearable".equals(moduleModel.getDeviceTypeList().get(0))) {
            renderHashMap.put(DESIGN_WIDTH, "454");
        } else {
            renderHashMap.put(DESIGN_WIDTH, "720");
        }
        renderHashMap.put("category", Category.ABILITY.value());
        renderHashMap.put("apiType", moduleModel.getApiType());
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        renderHashMap.put("templateProviderName", "hos");
        renderHashMap.put("templateName", "JS Component");
        return renderHashMap;
    }

    /**
     * Answers the page's initial data request with the JSON from getJsComponentJson.
     */
    private class LoadJsComponentHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load js component template");
            callback.success(getJsComponentJson(moduleModel));
        }
    }

    private class RenderJsComponentHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render ability template");
            // Creation is posted to the UI thread with the root panel's modality state, so it can
            // run while this modal dialog is showing.
            ApplicationManager.getApplication().invokeLater(() -> createJsComponent(data),
                    ModalityState.stateForComponent(rootPanel));
        }
    }

    /**
     * Builds {jsComponentName: "default", existJsComponentNames: [...]}. The name set joins JS
     * component names from the module model with directory names under <module>/src/main/js, and
     * duplicates collapse in the set.
     */
    private String getJsComponentJson(@NotNull HosModuleModel moduleModel) {
        Map<String, Object> dtoMap = new HashMap<>();
        dtoMap.put(JS_COMPONENT_NAME, "default");
        Set<String> existJsComponentNameSet = moduleModel.getOhosJsComponent().stream().map(OhosJsComponent::getName)
                .collect(Collectors.toSet());
        File jsFile = Paths.get(moduleModel.getModulePath(), "src", "main", "js").toFile();
        File[] jsFileList = jsFile.listFiles();
        // listFiles returns null when the js folder is missing or unreadable; only the model's
        // names are reported then.
        if (jsFileList != null) {
            Arrays.stream(jsFileList).forEach(file -> {
                // Only directories count; plain files under js are ignored.
                if (file.isDirectory()) {
                    existJsComponentNameSet.add(file.getName());
                }
            });
        }
        dtoMap.put(DTO_EXIST_JS_COMPONENT_NAMES, existJsComponentNameSet);
        return JSON.toJSONString(dtoMap);
    }
}
