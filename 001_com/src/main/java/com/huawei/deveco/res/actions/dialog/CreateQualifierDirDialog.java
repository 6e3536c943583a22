/*
 * Runs a browser-rendered (CEF) dialog that creates a qualifier directory inside a module's
 * resource directory. The constructor registers a device-list query handler and then loads the
 * "newQualifierDir" page, and getBasicRenderData gives that page the module's source sets.
 * Validation and the OK handler read the inherited fields mDirectoryName and mSourceSet. Both
 * resolve the target resource directory the same way: they prefer the directory that holds the
 * file the dialog was opened from, and otherwise use the chosen source set.
 */
package com.huawei.deveco.res.actions.dialog;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.SourceSetItem;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.wizards.cef.GetDeviceListHandler;
import com.huawei.deveco.res.wizards.dialog.BaseCreateQualifierDirDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog for creating a qualifier directory.
 */
public class CreateQualifierDirDialog extends BaseCreateQualifierDirDialog {

    private final Module module;

    public CreateQualifierDirDialog(@NotNull Project project, @NotNull Module module,
        VirtualFile fromVirtualFile) {
        super(project, fromVirtualFile);
        this.module = module;
        // Handlers are registered before loadUrl, so the "GetDeviceList" query is in place before
        // the page is requested.
        addCefHandler();
        loadUrl("newQualifierDir");
    }

    private void addCefHandler() {
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put("GetDeviceList", new GetDeviceListHandler(true));
        addCefQueryHandlerMap(cefQueryHandlerMap);
    }

    /**
     * Initial page data is a JSON object with one key, "sourceSetItems", which holds the module's
     * source-set list.
     */
    protected Object getBasicRenderData() {
        List<SourceSetItem> sourceSetItems = CreateResourceDialogUtils.getSourceSetItems(module);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceSetItems", sourceSetItems);
        return jsonObject;
    }

    /**
     * The checks run in order and stop at the first failure: empty directory name, then empty
     * source set, then no resolvable resource directory. If all three pass, the result is whatever
     * checkFolderExistsError reports for the name.
     */
    @Override
    protected String doValidate(@NotNull String data) {
        if (StringUtil.isEmpty(mDirectoryName)) {
            return HarmonyEditorBundle.message("harmony.editor.resource.directory.not.specified.error");
        }
        if (StringUtil.isEmpty(mSourceSet)) {
            return "Source is not specified.";
        }
        PsiDirectory resourceDir = getResourceDirectory(mSourceSet);
        if (resourceDir == null) {
            return HarmonyEditorBundle.message("harmony.editor.resource.check.resource.dir.error", module);
        }
        return checkFolderExistsError(resourceDir, mDirectoryName);
    }

    @Nullable
    @Override
    protected String getHelpUrl() {
        return HarmonyEditorBundle.message("harmony.editor.help.resource.url");
    }

    /**
     * The directory is resolved again here instead of reusing the validation result. On failure
     * the page gets code -1 with the message and the dialog stays open. On success it creates the
     * directory, answers with an empty string and then closes through doOKAction.
     */
    @Override
    protected void onOkClicked(@NotNull String data, @NotNull CefQueryCallback callback) {
        PsiDirectory resourceDir = getResourceDirectory(mSourceSet);
        if (resourceDir == null) {
            String error = HarmonyEditorBundle.message("harmony.editor.resource.check.resource.dir.error", module);
            callback.failure(-1, error);
            return;
        }
        doCreate(resourceDir, mDirectoryName);
        callback.success("");
        doOKAction();
    }

    /**
     * sourSetUri is used only in the fallback. When fromVirtualFile already lies in a resource
     * directory, the selected source set has no effect.
     */
    @Nullable
    private PsiDirectory getResourceDirectory(String sourSetUri) {
        // Prefer the resource dir containing the current file; otherwise use the selected source set's one
        PsiDirectory resourceDir = CreateResourceDialogUtils.findResourceDirectory(module, fromVirtualFile);
        if (resourceDir != null) {
            return resourceDir;
        }
        return CreateResourceDialogUtils.getOrCreateResourceDirectory(project, sourSetUri, module);
    }
}
