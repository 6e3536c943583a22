/*
 * Stand-in for the host's target-element finder: the named element that an element at an offset names or declares
 * (as the language's registered target element evaluator says, else its named parent), and the element at an editor's
 * caret: what the reference there resolves to, else the named element there, as the flags accept.
 */
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

public class TargetElementUtil {
    private static final TargetElementUtil INSTANCE = new TargetElementUtil();

    public static final int REFERENCED_ELEMENT_ACCEPTED = 0x01;

    public static final int ELEMENT_NAME_ACCEPTED = 0x02;

    public static TargetElementUtil getInstance() {
        return INSTANCE;
    }

    /** The reference at the offset of the editor's file (or just before it), else null. */
    public static @Nullable com.intellij.psi.PsiReference findReference(com.intellij.openapi.editor.Editor editor,
        int offset) {
        com.intellij.psi.PsiFile file = editor.getProject() == null ? null
            : com.intellij.psi.PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
        if (file == null) {
            return null;
        }
        com.intellij.psi.PsiReference reference = file.findReferenceAt(offset);
        return reference != null || offset == 0 ? reference : file.findReferenceAt(offset - 1);
    }

    /** The element a reference stands for when the language says so; no language here does, so null. */
    public @Nullable PsiElement adjustReference(com.intellij.psi.PsiReference reference) {
        return null;
    }

    /** The element or its first parent that is named and whose name identifier (if it has one) holds the element. */
    public @Nullable PsiElement getNamedElement(@Nullable PsiElement element, int offsetInElement) {
        // the language's own rule first (extension point com.intellij.targetElementEvaluator)
        for (TargetElementEvaluatorEx2 evaluator : element == null ? java.util.List.<TargetElementEvaluatorEx2>of()
            : com.intellij.idea.HostActions.extensions("com.intellij.targetElementEvaluator", element.getLanguage(),
                TargetElementEvaluatorEx2.class)) {
            PsiElement named = evaluator.getNamedElement(element);
            if (named != null) {
                return named;
            }
        }
        for (PsiElement current = element; current != null && !(current instanceof com.intellij.psi.PsiFile);
            current = current.getParent()) {
            if (current instanceof PsiNameIdentifierOwner) {
                PsiElement identifier = ((PsiNameIdentifierOwner) current).getNameIdentifier();
                return identifier != null && identifier.getTextRange().contains(element.getTextRange()) ? current : null;
            }
            if (current instanceof PsiNamedElement) {
                return current;
            }
        }
        return null;
    }

    /** The target at the editor's caret: the resolved element of its reference, else the named element there. */
    public static @Nullable PsiElement findTargetElement(com.intellij.openapi.editor.Editor editor, int flags) {
        return findTargetElement(editor, flags, editor.getCaretModel().getOffset());
    }

    /** The target at an offset of the editor's file, as {@link #findTargetElement(com.intellij.openapi.editor.Editor, int)}. */
    public static @Nullable PsiElement findTargetElement(com.intellij.openapi.editor.Editor editor, int flags,
        int offset) {
        com.intellij.openapi.project.Project project = editor.getProject();
        com.intellij.psi.PsiFile file = project == null ? null
            : com.intellij.psi.PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (file == null) {
            return null;
        }
        if ((flags & REFERENCED_ELEMENT_ACCEPTED) != 0) {
            com.intellij.psi.PsiReference reference = file.findReferenceAt(offset);
            PsiElement resolved = reference == null ? null : reference.resolve();
            if (resolved != null) {
                return resolved;
            }
        }
        PsiElement leaf = file.findElementAt(offset);
        return (flags & ELEMENT_NAME_ACCEPTED) != 0 && leaf != null
            ? INSTANCE.getNamedElement(leaf, offset - leaf.getTextRange().getStartOffset()) : null;
    }
}
