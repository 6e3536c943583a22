/*
 * Stand-in for the platform's ChooseByNameContributorEx: a contributor of the go-to-class and go-to-symbol searches
 * (extension points com.intellij.gotoClassContributor and gotoSymbolContributor): it names what it has, then gives
 * the items of a name.
 */
package com.intellij.navigation;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChooseByNameContributorEx {
    void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope,
        @Nullable IdFilter filter);

    void processElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor,
        @NotNull FindSymbolParameters parameters);
}
