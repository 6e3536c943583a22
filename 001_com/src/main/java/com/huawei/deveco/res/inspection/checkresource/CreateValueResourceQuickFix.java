/*
 * Creates a missing value resource through a modal dialog. Invoke builds the module's value
 * resource panel, prefilled with the type, the name and the current file. It wraps the panel in a
 * dialog that hands layout, validation and focus to the panel. After OK, it writes the entered
 * name and value once for each chosen qualifier directory. Cancelling, or a panel that gives no
 * resource directory, ends the fix without changes.
 */
package com.huawei.deveco.res.inspection.checkresource;

import com.huawei.deveco.res.actions.NewResourceCreationHandler;
import com.huawei.deveco.res.actions.file.CreateHosXmlResourcePanel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix of a reference to a value resource no element file declares: a dialog (the module's value resource panel)
 * asks its name, value, element file and qualifier directories, and the resource is added to the element file of each
 * directory chosen (the file is made where there is none).
 */
public class CreateValueResourceQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement implements IntentionAction {
    private final Module myModule;

    private final ResourceType myResourceType;

    private final String myResourceName;

    public CreateValueResourceQuickFix(@NotNull Module module, @NotNull ResourceType resourceType,
        @NotNull String resourceName, @NotNull PsiFile file) {
        super(file);
        myModule = module;
        myResourceType = resourceType;
        myResourceName = resourceName;
    }

    @Override
    @NotNull
    public String getText() {
        return ResourceEditorBundle.message("create.value.resource.text", myResourceType.getDisplayName(),
            myResourceName);
    }

    @Override
    @NotNull
    public String getFamilyName() {
        return ResourceEditorBundle.message("quick.fixes.family");
    }

    @Override
    public boolean startInWriteAction() {
        // Invoke is not started inside a write action, since it shows a modal dialog, which should
        // not be shown while the write lock is held.
        return false;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
        @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The data context carries only the project, and the module, type, name and edited file
        // are passed to the panel directly.
        CreateHosXmlResourcePanel panel = NewResourceCreationHandler.getInstance(project).createNewResourceValuePanel(
            SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build(), myModule, myResourceType, myResourceName,
            file.getVirtualFile());
        DialogWrapper dialog = new DialogWrapper(project) {
            {
                // For a type whose display name is string, the title reads New String Value
                // Resource. Init must follow, because it builds the dialog from createCenterPanel.
                setTitle("New " + StringUtil.capitalize(myResourceType.getDisplayName()) + " Value Resource");
                init();
            }

            @Override
            protected JComponent createCenterPanel() {
                return panel.getPanel();
            }

            @Override
            protected ValidationInfo doValidate() {
                // A non-null result from the panel keeps OK from closing the dialog.
                return panel.doValidate();
            }

            @Override
            public JComponent getPreferredFocusedComponent() {
                return panel.getPreferredFocusedComponent();
            }
        };
        // showAndGet is true only when the dialog closes with OK, so Cancel leaves the directory
        // null.
        VirtualFile resourceDirectory = dialog.showAndGet() ? panel.getResourceDirectory() : null;
        if (resourceDirectory == null) {
            return;
        }
        // The same name, value and file name go into each chosen directory, so choosing base and
        // en_US adds the resource to two element files. The name is read from the panel, so it may
        // differ from the one the fix was made for.
        for (String directory : panel.getDirNames()) {
            CreateResourceUtil.createSingleResource(project, resourceDirectory, myResourceType,
                Pair.create(directory, panel.getFileName()), Pair.create(panel.getResourceName(), panel.getValue()));
        }
    }
}
