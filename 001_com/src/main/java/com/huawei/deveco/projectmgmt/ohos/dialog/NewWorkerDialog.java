/*
 * Drives a JCEF-hosted dialog that adds a worker to a module. The page talks to the dialog through
 * named queries. One query returns the names of existing workers plus the module's API type.
 * Another sends the form data, which is merged with module and project details into a render map
 * and handed to the template renderer on a background thread. The dialog closes itself after every
 * render request, whether or not the data could be parsed.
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
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBUI;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class NewWorkerDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(NewWorkerDialog.class);
    /**
     * These are minimum sizes in unscaled pixels, and JBUI.size scales them for the current
     * display.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    private final OhosModuleModel moduleModel;

    public NewWorkerDialog(@NotNull OhosModuleModel moduleModel) {
        super("CreateWorker");
        setTitle(ProjectMgmtBundle.message("wizard.new.worker.dialog.title"));
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        this.moduleModel = moduleModel;
        // The keys are the query names the handlers are registered under, and initJCEF receives
        // the whole map, so every handler must be added here before that call.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {
            {
                put("LoadWorker", new LoadWorkerHandler());
                put("RenderWorker", new RenderWorker());
                put("CancelDialog", new CancelDialogHandler(NewWorkerDialog.this, rootPanel));
                put("HelpHandler",
                    new HelpHandler(HelpUrlPathServiceImpl.getInstance().getOhosHelpUrl("ide.worker.help.url")));
            }
        };
        // Runs after moduleModel is assigned, because LoadWorkerHandler and the render path both
        // read it.
        initJCEF(cefQueryHandlerMap);
    }

    /**
     * Runs on the UI thread through RenderWorker. Only JSON parse errors are caught and logged.
     * The finally block closes the dialog in every case, including empty data, so a failed request
     * never leaves it open, while other runtime exceptions still propagate after the close.
     */
    private void createWorker(String data) {
        try {
            doRender(data);
        } catch (JSONException exception) {
            LOGGER.error("Failed to create worker", exception);
        } finally {
            doOKAction();
        }
    }

    private RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();
        // The page fields go in first, so the fixed keys below overwrite any page value with the
        // same name; for example, a "moduleName" sent by the page is replaced by the module's own
        // name.
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("templateProviderName", "ohos");
        renderHashMap.put("action", "CreateWorker");
        renderHashMap.put("uiSyntax", moduleModel.getLanguage());
        renderHashMap.put("compileSdkVersion", moduleModel.getProjectModel().getCompileSdkVersion());
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        // Paths are normalised to forward slashes, so C:\proj becomes C:/proj.
        renderHashMap.put("projectPath",
            PathUtil.toSystemIndependentName(moduleModel.getProjectModel().getProjectPath()));
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        // This stores the Project object itself rather than a string, so the map holds mixed value
        // types.
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        return renderHashMap;
    }

    private void doRender(String data) {
        // Null or empty data stops here without rendering or tracing, but the caller still closes
        // the dialog.
        if (StringUtil.isEmpty(data)) {
            LOGGER.error("Failed to create ability, received data is empty");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        RenderHashMap renderHashMap = parseParams(jsonObject);
        // Rendering runs on a pooled thread so that file generation does not block the UI. The
        // trace below and the dialog close do not wait for it to finish.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            new TemplateRenderClient(renderHashMap).executeRender();
        });
        traceCreateWorker();
    }

    private void traceCreateWorker() {
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", "Worker");
        traceJson.put("uiSyntax", moduleModel.getLanguage());
        // Add-on modules are tagged "hos" and all other modules "oh".
        traceJson.put("deveco", ProjectUtil.isAddOnModule(moduleModel) ? "hos" : "oh");
        TraceUtils.trace("newWorker", traceJson);
    }

    private List<String> getWorkerNameList() {
        String uiSyntax = UISyntax.getUISyntaxSrcPath(moduleModel.getLanguage());
        // For a module at /m, this resolves to /m/src/main/<syntax dir>/workers.
        Path path = Paths.get(moduleModel.getModulePath(), "src", "main", uiSyntax, "workers");
        VirtualFile workersDir = LocalFileSystem.getInstance().findFileByNioFile(path);
        // A missing path, or a path that is not a directory, yields an empty list, so no existing
        // names are reported.
        if (workersDir == null || !workersDir.isDirectory()) {
            return Collections.emptyList();
        }
        // Only the extension is stripped, so Foo.ts gives Foo. Subdirectories are listed under
        // their own names, and names are not de-duplicated, so Foo.ts and Foo.js both give Foo.
        return Arrays.stream(workersDir.getChildren()).map(VirtualFile::getNameWithoutExtension)
            .collect(Collectors.toList());
    }

    /**
     * Answers the load query synchronously with a JSON object holding existNames, apiType and an
     * empty uiSyntax.
     */
    private class LoadWorkerHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load ability template");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uiSyntax", "");
            jsonObject.put("existNames", getWorkerNameList());
            jsonObject.put("apiType", moduleModel.getApiType());
            callback.success(jsonObject.toJSONString());
        }
    }

    private class RenderWorker implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render ability template");
            // The work is deferred to the UI thread with the dialog's modality, so it can run
            // while the modal dialog is showing. The query callback is not answered here.
            ApplicationManager.getApplication().invokeLater(() -> createWorker(data),
                ModalityState.stateForComponent(rootPanel));
        }
    }
}
