/*
 * Gives go-to contributors a default way to look up one name across several stub indexes. The
 * caller passes a map from each index key to the PSI class expected under it. Each index is
 * queried with the project, search scope and id filter taken from the parameters, and each match
 * goes straight to the caller's processor.
 */
package com.huawei.ace.contributors;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * ArkUI 导航跳转基类
 */
public interface AceBaseGoToContributor {
    /**
     * 寻找元素，并将结果放入processor中
     *
     * @param name             索引key
     * @param processor        processor
     * @param parameters       parameters
     * @param stubIndexKeyType keytype
     */
    default void baseProcessElementsWithName(@NotNull String name,
        @NotNull Processor<? super NavigationItem> processor,
        @NotNull FindSymbolParameters parameters,
        Map<StubIndexKey<String, ? extends PsiElement>, Class<? extends PsiElement>> stubIndexKeyType) {
        StubIndex stubIndex = StubIndex.getInstance();
        Project project = parameters.getProject();
        GlobalSearchScope searchScope = parameters.getSearchScope();
        IdFilter idFilter = parameters.getIdFilter();
        Iterator<StubIndexKey<String, ? extends PsiElement>> iterator = stubIndexKeyType.keySet().iterator();
        while (iterator.hasNext()) {
            StubIndexKey<String, ? extends PsiElement> stubIndexKey = iterator.next();
            // The raw Class lets the mapped class be passed to processElements whatever the key's
            // element type is.
            Class stubIndexClass = stubIndexKeyType.getOrDefault(stubIndexKey, PsiElement.class);
            // processElements returns false once the processor asks to stop; breaking here skips
            // the remaining indexes, so one stop request ends the whole search. Indexes are
            // visited in the map's iteration order.
            if (!stubIndex.processElements(stubIndexKey, name, project, searchScope, idFilter, stubIndexClass,
                processor)) {
                break;
            }
        }
    }
}
