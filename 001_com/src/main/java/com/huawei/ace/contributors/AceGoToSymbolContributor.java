/*
 * Supplies the IDE's go-to-symbol search with names and elements drawn from a fixed set of stub
 * indexes covering JavaScript declarations, ETS-style structures and decorators, and CSS
 * selectors. A static map pairs each stub index key with the PSI element class stored under it. It
 * is filled once when the class loads and is read by both entry points. The platform calls
 * processNames to collect candidate names from every mapped index. It calls
 * processElementsWithName to resolve a chosen name, which goes to the shared base-contributor
 * logic together with the same map. Adding a new symbol kind to the search means adding one
 * key/class pair to the static block.
 */
package com.huawei.ace.contributors;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.index.CssStubIndexKeys;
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
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Navigate to Symbol analysis preprocessing class.
 */
public class AceGoToSymbolContributor implements ChooseByNameContributorEx, AceBaseGoToContributor {
    /**
     * Keys are the stub indexes to search, and each value names the PSI class whose instances that
     * index stores. As a HashMap its iteration order is unspecified, so names from different
     * indexes reach the processor in no fixed order.
     */
    private static final Map<StubIndexKey<String, ? extends PsiElement>, Class<? extends PsiElement>>
            STUB_INDEX_KEY_CLASS_MAP = new HashMap<>();

    static {
        // Runs once at class load, before either method can be called. A key put twice would keep
        // only its last class, so each index key is added exactly once.
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.IDENTIFIER_NAME, JavaScriptIdentifierName.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.KEY, JavaScriptKey.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.METHOD_DEFINITION, JavaScriptMethodDefinition.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ASYNC_METHOD, JavaScriptAsyncMethod.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.VARIABLE_DECLARATION, JavaScriptVariableDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.CLASS_DECLARATION, JavaScriptClassDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.CLASS_EXPRESSION, JavaScriptClassExpression.class);
        // CSS selector indexes sit in the same map as the script indexes, so class and id
        // selectors are listed and resolved in the same search as functions, classes and
        // variables.
        STUB_INDEX_KEY_CLASS_MAP.put(CssStubIndexKeys.CLASS_SELECTOR, CssClassSelector.class);
        STUB_INDEX_KEY_CLASS_MAP.put(CssStubIndexKeys.ID_SELECTOR, CssIdSelector.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.FUNCTION_DECLARATION, JavaScriptFunctionDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.FUNCTION_EXPRESSION, JavaScriptFunctionExpression.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.FUNCTION_X_DECLARATION,
                JavaScriptFunctionXDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.FUNCTION_X_EXPRESSION,
                JavaScriptFunctionXExpression.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ASYNC_FUNCTION_DECLARATION,
                JavaScriptAsyncFunctionDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ASYNC_FUNCTION_EXPRESSION,
                JavaScriptAsyncFunctionExpression.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ASYNC_GENERATOR_DECLARATION,
                JavaScriptAsyncGeneratorDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ASYNC_GENERATOR_EXPRESSION,
                JavaScriptAsyncGeneratorExpression.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.MODULE_DECLARATION, JavaScriptModuleDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.NAMESPACE_DECLARATION,
                JavaScriptNamespaceDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.INTERFACE_DECLARATION,
                JavaScriptInterfaceDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ENUM_DECLARATION, JavaScriptEnumDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.TYPE_ALIAS_DECLARATION,
                JavaScriptTypeAliasDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.FILED_DEFINITION, JavaScriptFieldDefinition.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.METHOD_SIGNATURE, JavaScriptMethodSignature.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.PROPERTY_SIGNATURE, JavaScriptPropertySignature.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ENUM_MEMBER, JavaScriptEnumMember.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.STRUCT_DECLARATION, JavaScriptStructDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.COMPONENT_STATEMENT, JavaScriptComponentStatement.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ETS_CLASS_DECLARATION,
                JavaScriptEtsClassDeclaration.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.COMPONENT_FUNCTION, JavaScriptComponentFunction.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.COMPONENT_METHOD, JavaScriptComponentMethod.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.IMPORTED_BINDING, JavaScriptImportedBinding.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.EXPORT_SPECIFIER, JavaScriptExportSpecifier.class);
        STUB_INDEX_KEY_CLASS_MAP.put(JavaScriptStubIndexKeys.ETS_DECORATOR, JavaScriptEtsDecorator.class);
    }

    @Override
    public void processElementsWithName(@NotNull final String name,
                                        @NotNull final Processor<? super NavigationItem> processor,
                                        @NotNull final FindSymbolParameters parameters) {
        // Passes the name, the platform's processor and the search parameters straight through
        // with the shared map. Any index/class pair added above is therefore handed to element
        // lookup as well as being enumerated for names in processNames.
        baseProcessElementsWithName(name, processor, parameters, STUB_INDEX_KEY_CLASS_MAP);
    }

    /**
     * Feeds the processor every key of every mapped index within the given scope and filter. The
     * same name can occur in several indexes, for example a function declaration and an imported
     * binding of it. Such a name is offered once per index, so the processor may see it more than
     * once.
     */
    @Override
    public void processNames(@NotNull final Processor<? super String> processor,
                             @NotNull final GlobalSearchScope scope, @Nullable final IdFilter filter) {
        // StubIndex is the platform's application-wide service, fetched once before the loop
        // rather than on each pass.
        final StubIndex stubIndex = StubIndex.getInstance();
        for (StubIndexKey<String, ? extends PsiElement> indexKey : STUB_INDEX_KEY_CLASS_MAP.keySet()) {
            // processAllKeys returns false when the processor asks to stop. Returning at once
            // honours that, so the remaining indexes are not scanned; a true result moves on to
            // the next index.
            if (!stubIndex.processAllKeys(indexKey, processor, scope, filter)) {
                return;
            }
        }
    }
}
