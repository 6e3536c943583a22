/*
 * Stand-in for the host's extended documentation provider: also picks the element documented at the caret and
 * images the documentation shows.
 */
package com.intellij.lang.documentation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.Image;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DocumentationProviderEx implements DocumentationProvider {
    public @Nullable PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file,
        @Nullable PsiElement contextElement, int targetOffset) {
        return null;
    }

    public @Nullable Image getLocalImageForElement(@NotNull PsiElement element, @NotNull String imageSpec) {
        return null;
    }
}
