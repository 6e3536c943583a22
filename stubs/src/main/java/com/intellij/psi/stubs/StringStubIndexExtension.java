/*
 * Stand-in for the platform's StringStubIndexExtension: a stub index keyed by name. No index is built here;
 * the plug-in's index classes declare their key and version through it, and a look-up finds nothing.
 */
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public abstract class StringStubIndexExtension<Psi extends PsiElement> {
    public int getVersion() {
        return 2;
    }

    @NotNull
    public abstract StubIndexKey<String, Psi> getKey();

    /** The elements indexed under the key in the scope: none, as no index is built. */
    @NotNull
    public Collection<Psi> get(@NotNull String key, @NotNull Project project, @NotNull GlobalSearchScope scope) {
        return Collections.emptyList();
    }
}
