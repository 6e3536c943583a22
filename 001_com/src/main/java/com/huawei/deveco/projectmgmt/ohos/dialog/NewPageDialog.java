/*
 * Runs a browser-based dialog that adds a page to an existing module, reusing the base class's
 * setup, page JSON and rendering. "LoadPage" is answered right away with getNewPageJson.
 * "RenderPage" queues createPage on the UI thread. createPage renders through the base doRender,
 * using parameters from the base parseParams with a fixed template name and this module's path,
 * then calls doOKAction.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBUI;

import java.util.HashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 *  New page dialog for ohos project.
 *
 */
public class NewPageDialog extends AbstractOhosNewPageDialog {
    private static final Logger LOGGER = Logger.getInstance(NewPageDialog.class);

    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    public NewPageDialog(@NotNull ModuleModel moduleModel, VirtualFile selectedPath) {
        super("CreatePage", moduleModel, selectedPath);
        // Set before init so the minimum size is in place when the dialog is built.
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        init(ProjectMgmtBundle.message("wizard.new.page.dialog.title"));
    }

    /**
     * doOKAction in finally runs whether rendering succeeds, empty data is logged, or a
     * JSONException is logged; other runtime exceptions propagate after it.
     */
    protected void createPage(String data) {
        try {
            if (StringUtil.isEmpty(data)) {
                LOGGER.error("Failed to create page, received data is empty");
            }
            doRender(data);
        } catch (JSONException error) {
            LOGGER.error("Failed to create page", error);
        } finally {
            doOKAction();
        }
    }

    /**
     * Help URL: an add-on OHOS module gets the page help key, any other OHOS module gets the OHOS
     * page help key, and a non-OHOS module model falls back to the page help key.
     */
    @Override
    protected Map<String, CefQueryHandler> getCefQueryHandlerMap() {
        return new HashMap<String, CefQueryHandler>() {
            {
                put("LoadPage", new LoadPageHandler());
                put("RenderPage", new RenderAbilityHandler());
                put("CancelDialog", new CancelDialogHandler(NewPageDialog.this, NewPageDialog.this.rootPanel));
                String url;
                if (moduleModel instanceof OhosModuleModel) {
                    url = ProjectUtil.isAddOnModule((OhosModuleModel) moduleModel)
                        ? HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.page.help.url")
                        : HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.page.help.url");
                } else {
                    url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.page.help.url");
                }
                put("HelpHandler", new HelpHandler(url));
            }
        };
    }

    /**
     * Runs after the base mapping, so templateName is always "Page" and modulePath is always this
     * module's path with forward slashes, replacing whatever the base or the page supplied.
     */
    @Override
    protected RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = super.parseParams(jsonObject);
        renderHashMap.put("templateName", "Page");
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        return renderHashMap;
    }

    /**
     * Registered under "RenderPage"; sends no reply and queues createPage with the root panel's
     * modality so it runs while the dialog is showing.
     */
    private class RenderAbilityHandler implements CefQueryHandler {
        /**
         * Schedules the page rendering with the received data.
         *
         * @param data       data
         * @param cefQueryCallback callback
         */
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback cefQueryCallback) {
            LOGGER.info("cef query render page template");
            ApplicationManager.getApplication()
                .invokeLater(() -> createPage(data),
                    ModalityState.stateForComponent(NewPageDialog.this.rootPanel));
        }
    }

    // Returns the new page template json
    private class LoadPageHandler implements CefQueryHandler {
        /**
         * Ignores the incoming data and answers right away with the base class's page template
         * JSON.
         */
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback cefQueryCallback) {
            LOGGER.info("cef query load page template");
            cefQueryCallback.success(getNewPageJson());
        }
    }
}
