/*
 * Stand-in for the platform's FindSymbolParameters: what a go-to-class or go-to-symbol search asks for (the typed
 * pattern, the scope and its project, an optional file-id filter).
 */
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FindSymbolParameters {
    private final String completePattern;
    private final GlobalSearchScope searchScope;
    private final IdFilter idFilter;

    public FindSymbolParameters(@NotNull String completePattern, @NotNull GlobalSearchScope searchScope,
        @Nullable IdFilter idFilter) {
        this.completePattern = completePattern;
        this.searchScope = searchScope;
        this.idFilter = idFilter;
    }

    @NotNull
    public String getCompletePattern() {
        return completePattern;
    }

    @NotNull
    public GlobalSearchScope getSearchScope() {
        return searchScope;
    }

    @Nullable
    public IdFilter getIdFilter() {
        return idFilter;
    }

    public Project getProject() {
        return searchScope.getProject();
    }
}
