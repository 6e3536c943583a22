/*
 * Flags CMakeLists.txt as changed after any children change. Nothing is compared, so every edit to
 * that file refreshes its editor notifications.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import org.jetbrains.annotations.NotNull;

/**
 * CMake change listener
 *
 */
public class CMakeListsChangeListener extends BaseFileChangeListener {
    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (!isAvailableFileName(psiFile, "CMakeLists.txt")) {
            return;
        }
        notifyStateChanged(psiTreeChangeEvent);
    }
}
