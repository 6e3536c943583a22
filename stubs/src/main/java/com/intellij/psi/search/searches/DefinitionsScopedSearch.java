/*
 * Stand-in for the host's search of an element's definitions and implementations (absent from intellij-core): its
 * executors come from the extension point definitionsScopedSearch, with the host's own one (the Java plug-in's,
 * which finds nothing in this plug-in's languages).
 */
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;

public final class DefinitionsScopedSearch extends ExtensibleQueryFactory<PsiElement, PsiElement> {
    public static final DefinitionsScopedSearch INSTANCE = new DefinitionsScopedSearch();

    private DefinitionsScopedSearch() {
        registerExecutor((element, consumer) -> true);
    }
}
