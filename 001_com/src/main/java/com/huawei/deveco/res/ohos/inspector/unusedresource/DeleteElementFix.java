package com.huawei.deveco.res.ohos.inspector.unusedresource;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.codeInsight.daemon.impl.actions.IntentionActionWithFixAllOption;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix that deletes an element.
 */
public class DeleteElementFix extends LocalQuickFixAndIntentionActionOnPsiElement implements IntentionActionWithFixAllOption {
    /**
     * Label shown for this fix; getText falls back to the family name when this is null.
     */
    private final String myText;

    /**
     * constructor method.
     *
     * @param element Fix object
     * @param text    hint information
     */
    protected DeleteElementFix(@NotNull PsiElement element, @NotNull String text) {
        // The superclass keeps the target element and passes it back to invoke as startElement.
        super(element);
        myText = text;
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
        // Only startElement is removed and endElement is ignored. Subclasses remove an adjacent
        // JSON comma before calling this.
        startElement.delete();
    }

    /**
     * Get corresponding presentation.
     *
     * @return presentation
     */
    @NotNull
    @Override
    public String getText() {
        return myText == null ? getFamilyName() : myText;
    }

    /**
     * Get fix element family name.
     *
     * @return fix element family name
     */
    @NotNull
    @Override
    public String getFamilyName() {
        return ResourceEditorBundle.message("harmony.editor.unused.resources.delete.default.family.name");
    }
}
