/*
 * A dialog for adding a string resource to a module. The constructor registers two page query
 * handlers, one for resource name validation and one for the source set list. doValidate checks
 * source set, name, value and resource directory in that order and returns the first error. On OK
 * the entered name and value are written through CreateResourceUtil into the resolved resource
 * directory, and the page is told whether this worked.
 */
package com.huawei.deveco.res.ohos.wizards.dialog;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.cef.GetSourceSetListHandler;
import com.huawei.deveco.res.ohos.wizards.cef.ValidateResourceNameHandler;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.wizards.dialog.BaseCreateStringValueDialog;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;

import java.util.HashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * New string value dialog
 */
public class CreateStringValueDialog extends BaseCreateStringValueDialog {
    /**
     * Module the handlers, name check and resource directory lookup are bound to.
     */
    private final ModuleModel module;

    public CreateStringValueDialog(@NotNull Project project, ModuleModel module) {
        super(project);
        this.module = module;
        addCefHandler();
    }

    private void addCefHandler() {
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        // Name validation is tied to ResourceType.STRING, so names are checked against string
        // resources of this module.
        cefQueryHandlerMap.put("ValidateResourceName",
            new ValidateResourceNameHandler(module, ResourceType.STRING));
        cefQueryHandlerMap.put("GetSourceSetList", new GetSourceSetListHandler(module));
        addCefQueryHandlerMap(cefQueryHandlerMap);
    }

    @Nullable
    @Override
    protected String doValidate(@NotNull String msg) {
        // The source set is checked first because the name check below takes it as an argument.
        if (StringUtil.isEmpty(mSourceSet)) {
            return "Source set is not specified.";
        }

        // A static check on ValidateResourceNameHandler, the same class registered for the page's
        // ValidateResourceName query; an empty or null result means the name passes.
        String nameError = ValidateResourceNameHandler
            .getResourceNameValidateError(module, ResourceType.STRING, mSourceSet, mStringName);

        if (!StringUtil.isEmpty(nameError)) {
            return nameError;
        }

        // The value is only checked after the name, so a form missing both reports the name error.
        if (StringUtil.isEmpty(mStringValue)) {
            return "Value is not specified.";
        }

        // Here the directory is resolved only to confirm it can be found; onOkClicked resolves it
        // again.
        PsiDirectory resourceDir = CreateResourceDialogUtils
            .getOrCreateResourceDirectory(project, mSourceSet, module);
        if (resourceDir == null) {
            return ResourceEditorBundle.message("harmony.editor.resource.check.resource.dir.error", module);
        }
        return null;
    }

    @Nullable
    @Override
    protected String getHelpUrl() {
        return ResourceEditorBundle.message("harmony.editor.help.resource.url");
    }

    @Override
    protected void onOkClicked(@NotNull String params, @NotNull CefQueryCallback callback) {
        PsiDirectory resourceDirectory = CreateResourceDialogUtils.getOrCreateResourceDirectory(project, mSourceSet,
            module);

        if (resourceDirectory != null) {
            // The first pair gives "base" and "string.json", the second the entered name and
            // value, e.g. name app_name with value Demo.
            CreateResourceUtil.createSingleResource(project, resourceDirectory.getVirtualFile(), ResourceType.STRING,
                Pair.create("base", "string.json"), Pair.create(mStringName, mStringValue));
            callback.success("");
            doOKAction();
        } else {
            // Failure code -1 with a fixed message; the dialog stays open.
            callback.failure(-1, "Create string failed.");
        }
    }
}
