package com.huawei.deveco.res.ohos.inspector.unusedresource;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix that deletes a batch of resources.
 */
public class DeleteResourcesQuickFix extends DeleteElementFix {
    /**
     * Elements deleted as one batch. When this is null, invoke does nothing.
     */
    private final ArrayList<PsiElement> myElements;

    /**
     * constructor method.
     *
     * @param element     Fix object
     * @param title       hint information
     * @param psiElements All resources that need to be deleted
     */
    public DeleteResourcesQuickFix(@NotNull PsiElement element,
                                   @NotNull String title,
                                   ArrayList<PsiElement> psiElements) {
        super(element, title);
        myElements = psiElements;
    }

    /**
     * Perform corresponding removal operations
     *
     * @param project      current project
     * @param file         current file
     * @param editor       current editor
     * @param startElement start element
     * @param endElement   end element
     */
    @Override
    public void invoke(@NotNull Project project,
                       @NotNull PsiFile file,
                       @Nullable Editor editor,
                       @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
        // startElement and endElement are ignored; only the listed elements are deleted, in list
        // order.
        if (myElements != null) {
            for (PsiElement element : myElements) {
                // Each element gets its own comma cleanup just before it is deleted, so it sees
                // neighbours left by earlier deletions. Deleting a then b from [a, b, c] gives [b,
                // c], then [c].
                DeleteResourceQuickFix.deleteComma(element);
                // Runs DeleteElementFix.invoke, which deletes just this element.
                super.invoke(project, file, editor, element, element);
            }
        }
    }

    /**
     * Get fix element family name.
     *
     * @return fix element family name
     */
    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        return ResourceEditorBundle.message("harmony.editor.unused.resources.delete.all.family.name");
    }
}
