/*
 * Runs a browser-rendered dialog that adds one string resource entry to a module. The constructor
 * registers handlers so the page can validate names and list source sets. doValidate calls the
 * same name check statically, and onOkClicked writes the name/value pair into base/string.json
 * under the chosen source set's resource directory. The values come from the inherited fields
 * mSourceSet, mStringName and mStringValue.
 */
package com.huawei.deveco.res.actions.dialog;

import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.cef.GetSourceSetListHandler;
import com.huawei.deveco.res.actions.cef.ValidateResourceNameHandler;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.wizards.dialog.BaseCreateStringValueDialog;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;

import java.util.HashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateStringValueDialog extends BaseCreateStringValueDialog {

    private final Module module;

    public CreateStringValueDialog(@NotNull Project project, @NotNull Module module) {
        super(project);
        this.module = module;
        addCefHandler();
    }

    private void addCefHandler() {
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        // The name validator is bound to STRING, so live checks on the page apply the same type as
        // doValidate.
        cefQueryHandlerMap.put("ValidateResourceName", new ValidateResourceNameHandler(module, ResourceType.STRING));
        cefQueryHandlerMap.put("GetSourceSetList", new GetSourceSetListHandler(module));
        addCefQueryHandlerMap(cefQueryHandlerMap);
    }

    /**
     * The source set is checked first because the name check needs it. The value is checked last.
     * A null result means every check passed.
     */
    @Override
    protected String doValidate(@NotNull String data) {
        if (StringUtil.isEmpty(mSourceSet)) {
            return "Source set is not specified.";
        }

        // Any non-empty message from the shared validator is returned unchanged as the dialog
        // error.
        String nameError = ValidateResourceNameHandler.getResourceNameValidateError(
            module, ResourceType.STRING, mSourceSet, mStringName);
        if (!StringUtil.isEmpty(nameError)) {
            return nameError;
        }

        if (StringUtil.isEmpty(mStringValue)) {
            return "Value is not specified.";
        }
        return null;
    }

    @Nullable
    @Override
    protected String getHelpUrl() {
        return HarmonyEditorBundle.message("harmony.editor.help.resource.url");
    }

    @Override
    protected void onOkClicked(@NotNull String data, @NotNull CefQueryCallback callback) {
        // If no directory can be obtained, the page gets failure code -1 with "Create string
        // failed." and the dialog stays open.
        PsiDirectory resourceDir = CreateResourceDialogUtils.getOrCreateResourceDirectory(
            project, mSourceSet, module);
        if (resourceDir != null) {
            // The entry always goes to the "base" qualifier directory and the file "string.json",
            // with mStringName as key and mStringValue as value.
            CreateResourceUtil.createSingleResource(project, resourceDir.getVirtualFile(),
                ResourceType.STRING, Pair.create("base", "string.json"), Pair.create(mStringName, mStringValue));
            callback.success("");
            doOKAction();
        } else {
            callback.failure(-1, "Create string failed.");
        }
    }
}
