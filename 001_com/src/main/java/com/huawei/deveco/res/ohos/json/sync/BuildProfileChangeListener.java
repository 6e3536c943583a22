/*
 * Flags build-profile.json5 as changed after any children change. There is no content comparison,
 * so every edit to that file triggers the notification refresh.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import org.jetbrains.annotations.NotNull;

/**
 * build profile change listener
 *
 */
public class BuildProfileChangeListener extends BaseFileChangeListener {
    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (!isAvailableFileName(psiFile, "build-profile.json5")) {
            return;
        }
        notifyStateChanged(psiTreeChangeEvent);
    }
}
