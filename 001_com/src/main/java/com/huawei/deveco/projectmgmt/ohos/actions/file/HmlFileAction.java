/*
 * Adds an IDE action that creates an HML file from the "HML File" template, and it remains usable
 * during indexing because it is DumbAware. The base action builds its dialog through buildDialog,
 * where FileInputValidator checks the name. It then creates the file from the chosen template and
 * labels the command with this action's localized text.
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

public class HmlFileAction extends CreateFileFromTemplateAction implements DumbAware {
    private static final String HML_FILE = ProjectMgmtBundle.message("action.new.hml.file.text");

    /**
     * The dialog kind and the default template lookup share this name, so both resolve to the same
     * file template.
     */
    private static final String HML_TEMPLATE_NAME = "HML File";

    /**
     * Constructor
     */
    public HmlFileAction() {
        super(HML_FILE, ProjectMgmtBundle.message("new.hml.file.desc"), Icons.HML_FILE_ICON);
    }

    @Override
    protected void buildDialog(@NotNull Project project, @NotNull PsiDirectory directory,
                               @NotNull CreateFileFromTemplateDialog.Builder builder) {
        // The dialog offers only one kind, and a name containing a path or reserved character
        // cannot be confirmed.
        builder.setTitle(ProjectMgmtBundle.message("new.hml.file.desc"))
               .addKind(HML_FILE, Icons.HML_FILE_ICON, HML_TEMPLATE_NAME)
               .setValidator(new FileInputValidator());
    }

    @NonNls
    @Nullable
    @Override
    protected String getDefaultTemplateName(@NotNull PsiDirectory dir) {
        return HML_TEMPLATE_NAME;
    }

    @Override
    @NlsContexts.Command
    protected String getActionName(PsiDirectory directory, @NonNls @NotNull String newName, @NonNls String templateName) {
        return HML_FILE;
    }
}
