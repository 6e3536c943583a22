/*
 * Stand-in for the host's import optimizer extension (lang.importOptimizer): what Optimize Imports runs for a file of
 * its language.
 */
package com.intellij.lang;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface ImportOptimizer {
    boolean supports(@NotNull PsiFile file);

    /**
     * Works out the changes for the file; the returned runnable makes them (in a write action).
     */
    @NotNull Runnable processFile(@NotNull PsiFile file);
}
