/*
 * A dialog for creating a qualifier directory under a module's resource directory, with its form
 * served as a page in an embedded browser view. The constructor registers a device list query
 * handler and then loads the page named newQualifierDir. getBasicRenderData gives the page the
 * module's source sets. doValidate and onOkClicked both read the inherited fields mDirectoryName
 * and mSourceSet, and each resolves the resource directory through the same helper. Validation
 * returns the first error it finds, and the OK path creates the folder, answers the page and
 * closes the dialog.
 */
package com.huawei.deveco.res.ohos.wizards.dialog;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.SourceSetItem;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.wizards.cef.GetDeviceListHandler;
import com.huawei.deveco.res.wizards.dialog.BaseCreateQualifierDirDialog;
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
 * Dialog of creating qualifier directory
 */
public class CreateQualifierDirDialog extends BaseCreateQualifierDirDialog {
    /**
     * Module the dialog works on: it picks the device list variant and supplies the source sets
     * and the resource directory lookup.
     */
    private final ModuleModel module;

    public CreateQualifierDirDialog(@NotNull Project project, @NotNull ModuleModel module,
                                    @Nullable VirtualFile mainSet) {
        super(project, mainSet);
        this.module = module;
        addCefHandler();
        loadUrl("newQualifierDir");
    }

    private void addCefHandler() {
        // Maps the query name GetDeviceList to a handler that is told whether the module is a Hos
        // module; addCefQueryHandlerMap hands the map to the base dialog.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put("GetDeviceList", new GetDeviceListHandler(ModuleUtils.isHosModule(module)));
        addCefQueryHandlerMap(cefQueryHandlerMap);
    }

    @Override
    protected Object getBasicRenderData() {
        List<SourceSetItem> sourceSetItems = CreateResourceDialogUtils.getSourceSetItems(module);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceSetItems", sourceSetItems);
        return jsonObject;
    }

    @Nullable
    @Override
    protected String doValidate(@NotNull String msg) {
        // The checks run in a fixed order and the first failing one returns its message, so an
        // empty name is reported even when the source set is also empty.
        if (StringUtil.isEmpty(mDirectoryName)) {
            return ResourceEditorBundle.message("harmony.editor.resource.directory.not.specified.error");
        }

        if (StringUtil.isEmpty(mSourceSet)) {
            return "Source is not specified.";
        }

        // The same lookup is used again in onOkClicked; a null result is reported with the module
        // in the message.
        PsiDirectory resourceDir = this.getResourceDirectory(mSourceSet);
        if (resourceDir == null) {
            return ResourceEditorBundle.message("harmony.editor.resource.check.resource.dir.error", module);
        }
        // Once name, source set and directory are present, the outcome of checkFolderExistsError
        // is returned unchanged.
        return checkFolderExistsError(resourceDir, mDirectoryName);
    }

    @Nullable
    @Override
    protected String getHelpUrl() {
        return ResourceEditorBundle.message("harmony.editor.help.resource.url");
    }

    @Override
    protected void onOkClicked(@NotNull String params, @NotNull CefQueryCallback callback) {
        // The directory is resolved again rather than kept from validation; on null the page gets
        // failure code -1 and the dialog is not closed.
        PsiDirectory resourceDir = this.getResourceDirectory(mSourceSet);
        if (resourceDir == null) {
            String error = ResourceEditorBundle.message("harmony.editor.resource.check.resource.dir.error", module);
            callback.failure(-1, error);
            return;
        }

        // The folder is created before success is sent to the page with an empty payload, and only
        // then does doOKAction close the dialog.
        this.doCreate(resourceDir, mDirectoryName);
        callback.success("");
        this.doOKAction();
    }

    @Nullable
    private PsiDirectory getResourceDirectory(String sourSetUri) {
        return CreateResourceDialogUtils.getOrCreateResourceDirectory(project, sourSetUri, module);
    }
}
