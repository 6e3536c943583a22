/*
 * Adds an IDE action that creates a TypeScript file from the "TypeScript File" template, and it
 * stays enabled during indexing because it is DumbAware. The base action uses buildDialog to
 * prompt for a name, which FileInputValidator checks. It then creates the file from the chosen
 * template kind and labels the command with this action's localized display name.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.file;

import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsFileAction extends CreateFileFromTemplateAction implements DumbAware {
    /** Display name of the new TypeScript file action */
    private static final String TS_FILE_NAME = ProjectMgmtBundle.message("action.new.ts.file.text");

    /**
     * The dialog kind and the default template both use this name, so it decides which file
     * template produces the new file.
     */
    private static final String TS_TEMPLATE_NAME = "TypeScript File";

    /**
     * Constructor
     */
    public TsFileAction() {
        // The localized text is used as the menu label and the description as hover text, and the
        // same icon is used in the dialog.
        super(TS_FILE_NAME, ProjectMgmtBundle.message("new.ts.file.desc"), Icons.TS_FILE_ICON);
    }

    @Override
    protected void buildDialog(@NotNull Project project, @NotNull PsiDirectory directory,
                               @NotNull CreateFileFromTemplateDialog.Builder builder) {
        builder.setTitle(ProjectMgmtBundle.message("new.ts.file.desc"))
               .addKind(TS_FILE_NAME, Icons.TS_FILE_ICON, TS_TEMPLATE_NAME)
               .setValidator(new FileInputValidator());
    }

    @NonNls
    @Nullable
    @Override
    protected String getDefaultTemplateName(@NotNull PsiDirectory dir) {
        return TS_TEMPLATE_NAME;
    }

    @Override
    @NlsContexts.Command
    protected String getActionName(PsiDirectory directory, @NonNls @NotNull String newName, @NonNls String templateName) {
        return TS_FILE_NAME;
    }
}
