/*
 * Shows a web-based dialog for creating a page package inside one OHOS module, and turns the
 * page's requests into data lookups and template rendering. The constructor registers named query
 * handlers that the embedded page calls. LoadPagePackage sends the existing component directory
 * names, UI syntax, API type and SDK tags back as JSON. RenderPagePackage schedules `render` on
 * the UI thread, which merges the page's JSON with module fields. It then starts template
 * rendering on a pooled thread and closes the dialog without waiting for that rendering to finish.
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
import com.huawei.deveco.projectmgmt.ohos.sdk.tag.OhSdkTagManager;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBDimension;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * create page package dialog
 */
public class NewPagePackageDialog extends JcefDialog {
    private static final Logger LOG = Logger.getInstance(NewPagePackageDialog.class);

    private static final int MIN_WIDTH = 800;
    private static final int MIN_HEIGHT = 400;

    private final OhosModuleModel moduleModel;

    /**
     * Constructor
     *
     * @param moduleModel OhosModuleModel
     */
    public NewPagePackageDialog(OhosModuleModel moduleModel) {
        super("CreatePagePackage");
        setTitle(ProjectMgmtBundle.message("wizard.new.page.package.dialog.title"));
        this.moduleModel = moduleModel;
        // Sets a floor of 800 by 400 so the embedded page keeps room for its layout however the
        // dialog is resized.
        rootPanel.setMinimumSize(new JBDimension(MIN_WIDTH, MIN_HEIGHT));
        // Each key is the query name the web page sends, so renaming a key breaks the matching
        // call from the page.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {
            {
                put("LoadPagePackage", new LoadDataHandler());
                put("RenderPagePackage", new RenderHandler());
                put("CancelDialog", new CancelDialogHandler(NewPagePackageDialog.this, rootPanel));
                // Add-on modules get a different help page than ordinary OHOS modules, and both
                // URLs are resolved through the help URL service by key.
                String helpLinkUrl = ProjectUtil.isAddOnModule(moduleModel)
                        ? HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.page.help.url")
                        : HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ohos.page.help.url");
                put("HelpHandler", new HelpHandler(helpLinkUrl));
            }
        };
        initJCEF(cefQueryHandlerMap);
    }

    /**
     * Get all tags
     * @return set of tags
     */
    protected Set<String> getAllTags() {
        OhSdkTagManager sdkTagManager = OhSdkTagManager.getInstance();
        return sdkTagManager.getTags(moduleModel.getLanguage(),
                moduleModel.getProjectModel().getCompileSdkVersion());
    }

    private class LoadDataHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("existNames", getExistPackageNames());
            jsonObject.put("uiSyntax", UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
            jsonObject.put("apiType", moduleModel.getApiType());
            jsonObject.put("allTags", getAllTags());
            callback.success(JSON.toJSONString(jsonObject));
        }

        /**
         * An empty list is returned rather than null whenever the module path, language or
         * components directory is missing, so the page always receives an array.
         */
        private List<String> getExistPackageNames() {
            String modulePath = moduleModel.getModulePath();
            if (StringUtil.isEmpty(modulePath)) {
                LOG.warn("cannot find modulePath");
                return Collections.emptyList();
            }

            String uiSyntax = moduleModel.getLanguage();
            if (StringUtil.isEmpty(uiSyntax)) {
                LOG.warn("cannot find uiSyntax");
                return Collections.emptyList();
            }

            // For module path `/m` this lists `/m/src/main/<syntax source dir>/components`;
            // `listFiles` yields null when that path is absent or not a directory.
            File[] files = Paths
                    .get(modulePath, "src", "main", UISyntax.getUISyntaxSrcPath(uiSyntax), "components")
                    .normalize().toFile().listFiles();
            if (files == null) {
                LOG.warn("directory components is empty");
                return Collections.emptyList();
            }

            List<String> existDirNames = new ArrayList<>();
            for (File file : files) {
                // Only subdirectories count as existing packages, and plain files in `components`
                // are ignored.
                if (file.isDirectory()) {
                    existDirNames.add(file.getName());
                }
            }
            return existDirNames;
        }
    }

    private class RenderHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOG.info("cef query: render new page package");
            // The query callback returns immediately, and the work runs later on the UI thread
            // under the dialog's modality so it is not held back by the open modal dialog.
            ApplicationManager.getApplication().invokeLater(() -> render(data),
                    ModalityState.stateForComponent(rootPanel));
        }
    }

    private RenderHashMap parseParam(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();
        // The page's fields go in first, so the module-derived entries below overwrite any
        // same-named keys sent by the page, such as `apiType` or `uiSyntax`.
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("templateProviderName", "ohos");
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(moduleModel.getProjectModel().getProjectPath()));
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        renderHashMap.put("apiType", moduleModel.getApiType());
        renderHashMap.put("uiSyntax", UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
        // Passes the project object itself, not a path, for the renderer to use.
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        return renderHashMap;
    }

    private void render(String data) {
        try {
            doRender(data);
        } catch (JSONException e) {
            LOG.error("Failed to create page package", e);
        } finally {
            // Runs in `finally`, so the dialog closes whether rendering was started, skipped for
            // empty data, or failed to parse.
            doOKAction();
        }
    }

    private void doRender(String data) {
        if (StringUtil.isEmpty(data)) {
            LOG.error("Failed to create project, received data is empty");
            return;
        }
        // 解析数据
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        RenderHashMap renderHashMap = parseParam(jsonObject);
        // Rendering runs off the UI thread, so `render` returns and the dialog closes before the
        // template output is written.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            new TemplateRenderClient(renderHashMap).executeRender();
        });
    }
}
