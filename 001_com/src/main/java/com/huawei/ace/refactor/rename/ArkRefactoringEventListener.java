package com.huawei.ace.refactor.rename;

import com.huawei.ace.lsp.AceLSPFileEventManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.refactoring.listeners.RefactoringEventListener;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * After a rename of an ArkUI file that changed only its extension (page.ts to page.ets), the files that import it keep
 * their text: the language server is told that they changed, so that it checks their imports again.
 */
public class ArkRefactoringEventListener implements RefactoringEventListener {
    /**
     * The files holding the usages of a file whose rename changes only its extension, kept on the renamed element.
     */
    public static final Key<Set<VirtualFile>> JUST_MODIFY_FILE_EXTENSION_PATH_KEY =
        Key.create("ark.just.modify.file.extension.path");

    private static final String RENAME_REFACTORING_ID = "refactoring.rename";

    @Override
    public void refactoringDone(@NotNull String refactoringId, @Nullable RefactoringEventData afterData) {
        PsiElement element = afterData == null ? null : afterData.getUserData(RefactoringEventData.PSI_ELEMENT_KEY);
        if (!RENAME_REFACTORING_ID.equals(refactoringId) || element == null) {
            return;
        }
        Set<VirtualFile> files = element.getUserData(JUST_MODIFY_FILE_EXTENSION_PATH_KEY);
        element.putUserData(JUST_MODIFY_FILE_EXTENSION_PATH_KEY, null);
        if (files != null) {
            files.stream().filter(VirtualFile::isValid).forEach(AceLSPFileEventManager::fileChanged);
        }
    }
}
