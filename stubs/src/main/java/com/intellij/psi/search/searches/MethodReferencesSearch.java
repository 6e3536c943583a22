/*
 * Stand-in for the host's MethodReferencesSearch: the references to a method in a scope (the references that resolve
 * to it, as ReferencesSearch finds them; no overriding methods are searched).
 */
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class MethodReferencesSearch {
    private MethodReferencesSearch() {
    }

    public static Query<PsiReference> search(PsiMethod method, SearchScope scope, boolean strictSignatureSearch) {
        return ReferencesSearch.search(method, scope);
    }
}
