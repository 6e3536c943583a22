/*
 * Replaces the Reformat File dialog action for events where MenuUtil.shieldForArkAction reports
 * true. In that case it builds LayoutCodeDialog itself, hides the dialog's code cleanup option,
 * and passes the confirmed run options to FileInEditorProcessor. For every other event the
 * inherited behaviour runs unchanged.
 */
package com.huawei.ace.menu;

import com.huawei.ace.hos.menu.MenuUtil;
import com.intellij.codeInsight.actions.FileInEditorProcessor;
import com.intellij.codeInsight.actions.LayoutCodeDialog;
import com.intellij.codeInsight.actions.ShowReformatFileDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.ReflectionUtil;

import javax.swing.JCheckBox;

import org.jetbrains.annotations.NotNull;

public class ArkReformatFileDialogAction extends ShowReformatFileDialog {
    private static final String HELP_ID = "editing.codeReformatting";
    /**
     * Name of the LayoutCodeDialog field that holds the code cleanup checkbox, looked up by
     * reflection.
     */
    private static final String REFLECT_FIELD = "myApplyCodeCleanup";

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (!MenuUtil.shieldForArkAction(event)) {
            super.actionPerformed(event);
            return;
        }
        Presentation presentation = event.getPresentation();
        DataContext dataContext = event.getDataContext();
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        Editor editor = CommonDataKeys.EDITOR.getData(dataContext);

        // A project and an editor are both required, and the dialog is not opened during dumb mode
        // (while indexing). In these cases the presentation is disabled and the method returns
        // without opening anything.
        if (project == null || editor == null || DumbService.getInstance(project).isDumb()) {
            presentation.setEnabled(false);
            return;
        }

        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (file == null || file.getVirtualFile() == null) {
            presentation.setEnabled(false);
            return;
        }

        boolean hasSelection = editor.getSelectionModel().hasSelection();
        LayoutCodeDialog dialog = new LayoutCodeDialog(project, file, hasSelection, HELP_ID);
        // If the reflective lookup yields null, the dialog is shown with its cleanup option
        // untouched. Otherwise the box is unchecked and hidden, so the user cannot turn cleanup
        // on.
        JCheckBox cleanupBox = ReflectionUtil.getField(LayoutCodeDialog.class, dialog, JCheckBox.class, REFLECT_FIELD);
        if (cleanupBox != null) {
            cleanupBox.setSelected(false);
            cleanupBox.setVisible(false);
        }
        dialog.show();
        // Code is processed only when the user confirms; cancelling leaves the file as it was.
        if (dialog.isOK()) {
            FileInEditorProcessor processor = new FileInEditorProcessor(file, editor, dialog.getRunOptions());
            processor.processCode();
        }
    }
}
