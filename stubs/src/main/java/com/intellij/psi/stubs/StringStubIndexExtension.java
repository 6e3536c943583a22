/*
 * Stand-in for the platform's StringStubIndexExtension: a stub index keyed by name. No index is built here;
 * the plug-in's index classes declare their key and version through it.
 */
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class StringStubIndexExtension<Psi extends PsiElement> {
    public int getVersion() {
        return 2;
    }

    @NotNull
    public abstract StubIndexKey<String, Psi> getKey();
}
