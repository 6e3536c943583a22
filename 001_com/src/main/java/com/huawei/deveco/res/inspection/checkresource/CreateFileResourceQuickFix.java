/*
 * Creates a missing file resource from an editor quick fix. Invoke finds the folder for the
 * resource type under the base qualifier of the module's primary resource folder, makes the XML
 * file there inside a write action, and then opens it. Navigation runs only after the write action
 * ends. A missing folder or a failed creation ends the fix quietly.
 */
package com.huawei.deveco.res.inspection.checkresource;

import com.huawei.deveco.res.actions.file.CreateTypedHosResourceFileAction;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.rrm.ResourceFolderManager;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.PsiNavigateUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix of a reference to a file resource (a layout, graphic or animation) the module lacks: the file is made in
 * the base qualifier of the module's resources, with the default root tag of its folder, and opened.
 */
public class CreateFileResourceQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement implements IntentionAction {
    private static final Logger LOG = Logger.getInstance(CreateFileResourceQuickFix.class);

    /**
     * Qualifier directory that the new file goes into, under the primary resource folder.
     */
    private static final String BASE = "base";

    private final Module myModule;

    /**
     * Gives both the folder name under base and the default root tag of the new file.
     */
    private final ResourceFolderType myFolderType;

    private final String myResourceName;

    public CreateFileResourceQuickFix(@NotNull Module module, @NotNull ResourceFolderType folderType,
        @NotNull String resourceName, @NotNull PsiFile file) {
        super(file);
        myModule = module;
        myFolderType = folderType;
        myResourceName = resourceName;
    }

    @Override
    @NotNull
    public String getText() {
        return ResourceEditorBundle.message("create.file.resource.text", myFolderType.getName(), myResourceName);
    }

    @Override
    @NotNull
    public String getFamilyName() {
        return ResourceEditorBundle.message("quick.fixes.family");
    }

    @Override
    public boolean startInWriteAction() {
        // Returning false makes the platform call invoke outside a write action, so invoke takes
        // the write lock itself, and only for the file changes.
        return false;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
        @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        VirtualFile resources = ResourceFolderManager.getInstance(myModule).getPrimaryFolder();
        // A module with no primary resource folder gets nothing.
        if (resources == null) {
            return;
        }
        PsiElement created = WriteAction.compute(() -> {
            VirtualFile base = CreateResourceUtil.getChildDirectory(resources, BASE);
            // Each lookup is skipped once an earlier step yields null, so a missing base or type
            // folder makes the action return null.
            VirtualFile folder = base == null ? null : CreateResourceUtil.getChildDirectory(base, myFolderType.getName());
            PsiDirectory directory = folder == null ? null : PsiManager.getInstance(project).findDirectory(folder);
            if (directory == null) {
                return null;
            }
            try {
                // The name gets an .xml extension, so a resource named main_page becomes
                // main_page.xml in that folder.
                return HosResourceUtil.createFileResource(myResourceName + ".xml", directory,
                    CreateTypedHosResourceFileAction.getDefaultRootTagByResourceType(myFolderType), myFolderType);
            } catch (Exception e) {
                // The failure is only logged, and returning null means nothing is opened.
                LOG.warn("cannot create the resource file " + myResourceName, e);
                return null;
            }
        });
        if (created != null) {
            // Opens the new file once the write action has finished.
            PsiNavigateUtil.navigate(created);
        }
    }
}
