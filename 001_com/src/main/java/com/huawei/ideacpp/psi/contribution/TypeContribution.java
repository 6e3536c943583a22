/*
 * Gathers type names and navigation items from three stub indexes: CPPStructTypeIndex,
 * CPPEnumTypeIndex and CPPTypedefIndex, walked in that order. contributeTypeNames adds every key
 * of each index into the caller's collection. contributeTypeNavigationItems walks each index's
 * keys with a CPPNameMatcher and appends the elements of matching keys to the caller's list. All
 * three walks share that one list, so its size cap applies to the combined total.
 */
package com.huawei.ideacpp.psi.contribution;

import com.huawei.ideacpp.psi.stub.index.CPPEnumTypeIndex;
import com.huawei.ideacpp.psi.stub.index.CPPStructTypeIndex;
import com.huawei.ideacpp.psi.stub.index.CPPTypedefIndex;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;

import java.util.Collection;
import java.util.List;

public class TypeContribution {

    public static void contributeTypeNames(Project project, Collection<String> allNames) {
        // A name present in several indexes is added once per index unless the caller passes a
        // Set.
        allNames.addAll(CPPStructTypeIndex.getInstance().getAllKeys(project));
        allNames.addAll(CPPEnumTypeIndex.getInstance().getAllKeys(project));
        allNames.addAll(CPPTypedefIndex.getInstance().getAllKeys(project));
    }

    public static void contributeTypeNavigationItems(Project project,
                                                     List<NavigationItem> results,
                                                     CPPNameMatcher matcher,
                                                     boolean isIncludeNonProjectItems) {
        addItemsFromIndex(project, results, matcher,
                CPPStructTypeIndex.getInstance(), isIncludeNonProjectItems);
        addItemsFromIndex(project, results, matcher,
                CPPEnumTypeIndex.getInstance(), isIncludeNonProjectItems);
        addItemsFromIndex(project, results, matcher,
                CPPTypedefIndex.getInstance(), isIncludeNonProjectItems);
    }

    private static void addItemsFromIndex(Project project,
                                          List<NavigationItem> results,
                                          CPPNameMatcher matcher,
                                          StringStubIndexExtension<? extends NavigatablePsiElement> index,
                                          boolean isIncludeNonProjectItems) {
        // Including non-project items widens the search to allScope, which covers libraries;
        // otherwise only project files are searched.
        GlobalSearchScope scope = isIncludeNonProjectItems ? GlobalSearchScope.allScope(project)
                : GlobalSearchScope.projectScope(project);
        index.processAllKeys(project, key -> {
            if (matcher.doesMatch(key)) {
                // All elements for a matching key are added at once, so the list can exceed 1000
                // by up to the size of the last batch.
                results.addAll(index.get(key, project, scope));
            }
            // Returning false stops the key walk once 1000 results are held. Because results is
            // shared, if the struct walk fills the list, the enum and typedef walks each stop
            // after their first key.
            return results.size() < 1000;
        });
    }
}
