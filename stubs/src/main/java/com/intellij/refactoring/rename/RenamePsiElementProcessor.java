/*
 * Stand-in for the host's rename processor of an element kind (extension point com.intellij.renamePsiElementProcessor):
 * which elements it renames, the dialog that asks for the new name, the references found and the rename itself (by
 * default in a write command: each reference takes the new name, then a named element is given it); before it, the
 * other elements renamed with it (prepareRenaming) and the names that already exist (findExistingNameConflicts); after
 * it, the processor's callback.
 */
package com.intellij.refactoring.rename;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RenamePsiElementProcessor {
    public static final String EP_NAME = "com.intellij.renamePsiElementProcessor";

    private static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
        @Override
        public boolean canProcessElement(@NotNull PsiElement element) {
            return true;
        }
    };

    public abstract boolean canProcessElement(@NotNull PsiElement element);

    /** The first registered processor that renames the element, else the host's default one. */
    public static @NotNull RenamePsiElementProcessor forElement(@NotNull PsiElement element) {
        var point = ApplicationManager.getApplication().getExtensionArea().getExtensionPointIfRegistered(EP_NAME);
        if (point != null) {
            for (Object processor : point.getExtensionList()) {
                if (((RenamePsiElementProcessor) processor).canProcessElement(element)) {
                    return (RenamePsiElementProcessor) processor;
                }
            }
        }
        return DEFAULT;
    }

    public @NotNull RenameDialog createRenameDialog(@NotNull Project project, @NotNull PsiElement element,
        @Nullable PsiElement nameSuggestionContext, @Nullable Editor editor) {
        return new RenameDialog(project, element, nameSuggestionContext, editor);
    }

    /** Whether the rename dialog of the element searches in comments and strings at first. */
    public boolean isToSearchInComments(@NotNull PsiElement element) {
        return false;
    }

    /** Adds to allRenames the elements renamed together with this one (or puts another in its place). */
    public void prepareRenaming(@NotNull PsiElement element, @NotNull String newName,
        @NotNull Map<PsiElement, String> allRenames) {
    }

    /** The elements that already have the new name, each with its message (none by default). */
    public void findExistingNameConflicts(@NotNull PsiElement element, @NotNull String newName,
        @NotNull MultiMap<PsiElement, String> conflicts) {
    }

    /** What runs once the rename is done (nothing by default). */
    public @Nullable Runnable getPostRenameCallback(@NotNull PsiElement element, @NotNull String newName,
        @NotNull RefactoringElementListener elementListener) {
        return null;
    }

    public @NotNull Collection<PsiReference> findReferences(@NotNull PsiElement element,
        @NotNull SearchScope searchScope, boolean searchInCommentsAndStrings) {
        return ReferencesSearch.search(element, searchScope).findAll();
    }

    public void renameElement(@NotNull PsiElement element, @NotNull String newName, UsageInfo @NotNull [] usages,
        @Nullable RefactoringElementListener listener) {
        CommandProcessor.getInstance().executeCommand(element.getProject(), () ->
            ApplicationManager.getApplication().runWriteAction(() -> {
                for (UsageInfo usage : usages) {
                    PsiReference reference = usage.getReference();
                    if (reference != null) {
                        reference.handleElementRename(newName);
                    }
                }
                if (element instanceof PsiNamedElement) {
                    ((PsiNamedElement) element).setName(newName);
                }
                if (listener != null) {
                    listener.elementRenamed(element);
                }
            }), "Rename", null);
    }
}
