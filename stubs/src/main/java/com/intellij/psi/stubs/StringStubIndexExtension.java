/*
 * Stand-in for the platform's StringStubIndexExtension: a stub index keyed by name. The plug-in's index classes
 * declare their key and version through it; a look-up asks the stub index (StubIndex) for the key's elements.
 */
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class StringStubIndexExtension<Psi extends PsiElement> {
    public int getVersion() {
        return 2;
    }

    @NotNull
    public abstract StubIndexKey<String, Psi> getKey();

    /** The elements indexed under the key in the scope. */
    @NotNull
    @SuppressWarnings("unchecked")
    public Collection<Psi> get(@NotNull String key, @NotNull Project project, @NotNull GlobalSearchScope scope) {
        List<Psi> found = new ArrayList<>();
        StubIndex.getInstance().processElements(getKey(), key, project, scope, null,
            (Class<Psi>) (Class<?>) PsiElement.class, found::add);
        return found;
    }

    /** Hands each key indexed in the project's files to the processor, until it answers false. */
    public boolean processAllKeys(@NotNull Project project, @NotNull Processor<? super String> processor) {
        return StubIndex.getInstance().processAllKeys(getKey(), processor, GlobalSearchScope.allScope(project), null);
    }

    /** The keys indexed in the project's files. */
    @NotNull
    public Collection<String> getAllKeys(@NotNull Project project) {
        Collection<String> keys = new LinkedHashSet<>();
        processAllKeys(project, keys::add);
        return keys;
    }
}
