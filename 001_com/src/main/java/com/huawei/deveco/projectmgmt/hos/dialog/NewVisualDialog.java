/*
 * A modal dialog that hosts a web page for creating a visual template in a module. The page talks
 * to the dialog through named queries. One query returns the page description JSON, and one sends
 * back the form data. That data is rendered on the UI thread, after which the dialog always
 * closes. Other queries cancel the dialog or open help. Render parameters come from the base class
 * plus the entries added in parseParams.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Modal window for create visual template
 */
public class NewVisualDialog extends AbstractHosNewPageDialog {
    private static final Logger LOGGER = Logger.getInstance(NewVisualDialog.class);

    /**
     * NewVisualDialog constructor
     *
     * @param moduleModel module data
     * @param selectedPath selected data
     */
    public NewVisualDialog(@NotNull HosModuleModel moduleModel, VirtualFile selectedPath) {
        super("CreateVisual", moduleModel, selectedPath, UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
        // Sets a 795 by 519 pixel minimum on the content pane before init builds the window, so
        // the embedded page keeps room to lay out.
        getContentPane().setMinimumSize(new Dimension(795, 519));
        init(HosProjectMgmtBundle.message("wizard.new.visual.dialog.title"));
    }

    /**
     * Creates the visual from the data sent by the page, then closes the dialog.
     */
    protected void createVisual(String data) {
        try {
            // Null or empty data is only logged, and nothing is rendered. The finally block still
            // closes the dialog.
            if (StringUtil.isEmpty(data)) {
                LOGGER.error("Failed to create visual, received data is empty");
                return;
            }
            // A JSONException thrown while rendering is logged and swallowed rather than passed to
            // the caller.
            doRender(data);
        } catch (JSONException exception) {
            LOGGER.error("Failed to create visual", exception);
        } finally {
            // Runs on every path, including the early return and the caught exception, so the
            // dialog closes once the page has submitted.
            doOKAction();
        }
    }

    protected Map<String, CefQueryHandler> getCefQueryHandlerMap() {
        // Keys are the query names the page sends. The double-brace initializer builds an
        // anonymous HashMap subclass on each call, so each call yields fresh handler instances
        // bound to this dialog.
        return new HashMap<String, CefQueryHandler>() {
            {
                put("LoadVisual", new LoadVisualHandler());
                put("RenderVisual", new RenderVisualHandler());
                put("CancelDialog", new CancelDialogHandler(NewVisualDialog.this, rootPanel));
                put("HelpHandler",
                    new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(
                            "ide.js.visual.help.url")));
            }
        };
    }

    @Override
    protected RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = super.parseParams(jsonObject);
        // These puts run after the base parameters, so they replace any entries the base class set
        // under the same keys.
        renderHashMap.put("templateName", "Visual");
        // Backslashes in the module path become forward slashes, so the template receives one path
        // form on every OS.
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        renderHashMap.put("compileSdkVersion", hosModuleModel.getCompileSdkVersion());
        return renderHashMap;
    }

    private class LoadVisualHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load visual template");
            // Replies at once with getNewPageJson's result, which the page uses to build itself.
            callback.success(getNewPageJson());
        }
    }

    private class RenderVisualHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render visual template");
            // invokeLater moves rendering onto the UI event thread. The modality state of
            // rootPanel lets it run while this modal dialog is still open instead of waiting until
            // it closes.
            ApplicationManager.getApplication().invokeLater(() -> {
                createVisual(data);
            }, ModalityState.stateForComponent(rootPanel));
        }
    }
}
