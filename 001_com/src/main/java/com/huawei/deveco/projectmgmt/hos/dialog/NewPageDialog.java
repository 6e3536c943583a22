/*
 * Provides the new-page dialog for a module, driven by an embedded browser page through named
 * queries. A load query answers at once with the page JSON. A render query is moved to the UI
 * thread, creates the page and then ends the dialog. Render parameters start from the inherited
 * parseParams and are then overridden with page-specific values taken from the module model.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * The dialog for add a page.
 *
 */
public class NewPageDialog extends AbstractHosNewPageDialog {
    private static final Logger LOGGER = Logger.getInstance(NewPageDialog.class);

    /**
     * Construct a new page dialog.
     *
     * @param moduleModel Current checked module model
     * @param selectedPath Selected path
     */
    public NewPageDialog(@NotNull HosModuleModel moduleModel, VirtualFile selectedPath) {
        // Passes the query name and the UI syntax display name derived from the module's language.
        super("CreatePage", moduleModel, selectedPath, UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
        // Same minimum size as the new-module dialog, but set on the content pane as an unscaled
        // Dimension.
        this.getContentPane().setMinimumSize(new Dimension(795, 519));
        this.init(ProjectMgmtBundle.message("wizard.new.page.dialog.title"));
    }

    /**
     * Empty data or a JSONException is logged. The finally block still calls doOKAction, so every
     * render request ends the dialog.
     */
    protected void createPage(String data) {
        try {
            if (StringUtil.isEmpty(data)) {
                LOGGER.error("Failed to create page, received data is empty");
                return;
            }

            doRender(data);
        } catch (JSONException e) {
            LOGGER.error("Failed to create page", e);
        } finally {
            doOKAction();
        }
    }

    @Override
    protected RenderHashMap parseParams(JSONObject jsonObject) {
        // Starts from the inherited parameters; the puts below replace any value the superclass or
        // page set for the same keys.
        RenderHashMap renderHashMap = super.parseParams(jsonObject);
        renderHashMap.put("templateName", "Page");
        List<String> deviceTypeList = hosModuleModel.getDeviceTypeList();
        //使用liteTemplate进行模板渲染
        renderHashMap.put("isLiteTemplate", deviceTypeList.stream().anyMatch(DeviceType.LITE_DEVICE_SET::contains));
        // Plain comma join with no quotes or brackets. For example, a list phone, wearable gives
        // "phone,wearable".
        renderHashMap.put("deviceTypes", String.join(",", deviceTypeList));
        // The module model's values win over whatever the page sent for compileSdkVersion and
        // modulePath.
        renderHashMap.put("compileSdkVersion", hosModuleModel.getCompileSdkVersion());
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        return renderHashMap;
    }

    @Override
    protected Map<String, CefQueryHandler> getCefQueryHandlerMap() {
        return new HashMap<String, CefQueryHandler>() {
            {
                put("LoadPage", new NewPageDialog.LoadPageHandler());
                put("RenderPage", new NewPageDialog.RenderPageHandler());
                put("CancelDialog", new CancelDialogHandler(NewPageDialog.this, rootPanel));
                put("HelpHandler", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.page.help.url")));
            }
        };
    }

    private class LoadPageHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load page template");
            // Replies synchronously with the page data from getNewPageJson.
            callback.success(getNewPageJson());
        }
    }

    private class RenderPageHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render page template");
            // Deferred to the UI thread with the dialog's modality, so createPage and its
            // doOKAction run there while the dialog is open.
            ApplicationManager.getApplication().invokeLater(() -> {
                createPage(data);
            }, ModalityState.stateForComponent(rootPanel));
        }
    }
}
