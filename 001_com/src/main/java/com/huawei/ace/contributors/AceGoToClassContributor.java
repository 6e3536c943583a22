/*
 * Feeds class-like declarations into the IDE's go-to-class search: classes, class expressions,
 * interfaces, enums, structs and ets classes. processNames gathers the names from every stub index
 * in the shared map. processElementsWithName resolves a chosen name by handing the same map to the
 * inherited helper, so both phases cover exactly the same indexes. Supporting another declaration
 * kind takes one more map entry.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ArkUI 导航跳转class索引类
 */
class AceGoToClassContributor implements ChooseByNameContributorEx, AceBaseGoToContributor {
    /**
     * Maps each stub index key to the PSI class stored under it. It is filled once in the static
     * block and only read afterwards; as a HashMap, it visits indexes in no set order.
     */
    private static final Map<StubIndexKey<String, ? extends PsiElement>, Class<? extends PsiElement>> STUB_INDEX_KEY_CLASS_MAP = new HashMap<>();

    static {
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.CLASS_DECLARATION, JavaScriptClassDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.CLASS_EXPRESSION, JavaScriptClassExpression.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.INTERFACE_DECLARATION, JavaScriptInterfaceDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ENUM_DECLARATION, JavaScriptEnumDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.STRUCT_DECLARATION, JavaScriptStructDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ETS_CLASS_DECLARATION, JavaScriptEtsClassDeclaration.class);
    }

    /**
     * Passes every key of each index in the scope and id filter to the processor. A name found in
     * several indexes is passed once for each of them. Once processAllKeys returns false because
     * the processor has stopped, the remaining indexes are skipped.
     */
    public void processNames(@NotNull Processor<? super String> processor,
        @NotNull GlobalSearchScope searchScope,
        @Nullable IdFilter idFilter) {
        StubIndex stubIndex = StubIndex.getInstance();
        Iterator<StubIndexKey<String, ? extends PsiElement>> iterator = STUB_INDEX_KEY_CLASS_MAP.keySet().iterator();
        while (iterator.hasNext()) {
            StubIndexKey<String, ? extends PsiElement> stubIndexKey = iterator.next();
            if (!stubIndex.processAllKeys(stubIndexKey, processor, searchScope, idFilter)) {
                break;
            }
        }
    }

    /**
     * 通过修改逻辑覆盖 ChooseByNameContributorEx 基类方法
     *
     * @param name       索引key
     * @param processor  processor
     * @param parameters parameters
     */
    public void processElementsWithName(@NotNull String name,
        @NotNull Processor<? super NavigationItem> processor,
        @NotNull FindSymbolParameters parameters) {
        // Uses the same map as processNames, so every name offered there can be resolved to its
        // declarations here.
        baseProcessElementsWithName(name, processor, parameters, STUB_INDEX_KEY_CLASS_MAP);
    }
}
