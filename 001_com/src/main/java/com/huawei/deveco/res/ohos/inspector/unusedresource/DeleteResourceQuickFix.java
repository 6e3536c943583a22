package com.huawei.deveco.res.ohos.inspector.unusedresource;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Delete a resource quick fix.
 */
public class DeleteResourceQuickFix extends DeleteElementFix {
    /**
     * constructor method.
     *
     * @param element Fix object
     * @param title   hint information
     */
    public DeleteResourceQuickFix(@NotNull PsiElement element,
                                  @NotNull String title) {
        super(element, title);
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
        // The comma goes first because deleteComma finds it next to startElement, which has no
        // neighbours once deleted.
        deleteComma(startElement);
        super.invoke(project, file, editor, startElement, endElement);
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
        return ResourceEditorBundle.message("harmony.editor.unused.resources.delete.one.family.name");
    }

    /**
     * delete comma.
     *
     * @param startElement start element
     */
    protected static void deleteComma(@NotNull PsiElement startElement) {
        // Only JSON files get comma cleanup; in any other file the element is deleted alone.
        if (startElement.getContainingFile() instanceof JsonFile) {
            // Whitespace is skipped so a comma on an earlier or later line is still found.
            PsiElement prevElement = PsiTreeUtil.skipWhitespacesBackward(startElement);
            PsiElement nextElement = PsiTreeUtil.skipWhitespacesForward(startElement);
            // A preceding comma wins and at most one comma is removed. Deleting c from [a, b, c]
            // drops ", c" and leaves [a, b]. Deleting a finds "[" before it, so the following
            // comma goes, giving [b, c].
            if (prevElement != null && StringUtil.equals(prevElement.getText(), ",")) {
                prevElement.delete();
            } else if (nextElement != null && StringUtil.equals(nextElement.getText(), ",")) {
                nextElement.delete();
            }
        }
    }
}
