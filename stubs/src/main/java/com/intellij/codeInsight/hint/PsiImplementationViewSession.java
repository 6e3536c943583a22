/*
 * Stand-in for the host's implementation view session of PSI elements: the element, the implementations found for
 * it and the text of the view; and how the host finds the editor and the element of a data context.
 */
package com.intellij.codeInsight.hint;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiImplementationViewSession implements ImplementationViewSession {
    private final Project project;
    private final PsiElement[] impls;
    private final String text;

    public PsiImplementationViewSession(@NotNull Project project, @Nullable PsiElement element, PsiElement[] impls,
        String text, @Nullable Editor editor, @Nullable VirtualFile file, boolean isSearchDeep,
        boolean alwaysIncludeSelf) {
        this.project = project;
        this.impls = impls;
        this.text = text;
    }

    /** The editor of the data context. */
    protected static @Nullable Editor getEditor(@NotNull DataContext dataContext) {
        return CommonDataKeys.EDITOR.getData(dataContext);
    }

    /** The element asked about: the context's, else the named element at the editor's caret. */
    protected static @Nullable PsiElement getElement(Project project, PsiFile file, Editor editor,
        PsiElement element) {
        if (element != null || editor == null || file == null) {
            return element;
        }
        int offset = editor.getCaretModel().getOffset();
        PsiElement leaf = file.findElementAt(offset);
        return leaf == null ? null
            : TargetElementUtil.getInstance().getNamedElement(leaf, offset - leaf.getTextRange().getStartOffset());
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public List<PsiElement> getImplementationElements() {
        return Arrays.asList(impls);
    }
}
