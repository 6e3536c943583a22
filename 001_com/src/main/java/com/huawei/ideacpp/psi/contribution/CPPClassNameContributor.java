/*
 * Feeds class names from the language server's workspace-symbol query into the IDE's go-to-class
 * search, and only for native projects. Each query is sent with the `CLASSES` kind, and the
 * results are filtered by the search scope before they reach the processor.
 */
package com.huawei.ideacpp.psi.contribution;

import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.search.EverythingGlobalScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.symbol.LSPNavigationItem;
import org.wso2.lsp4intellij.contributors.symbol.WorkspaceSymbolProvider;

public class CPPClassNameContributor extends CPPSymbolNameContributor {
    private final ExtendWorkspaceSymbolProvider workspaceSymbolProvider = new ExtendWorkspaceSymbolProvider();

    @Override
    public void processElementsWithName(@NotNull String str, @NotNull Processor<? super NavigationItem> processor, @NotNull FindSymbolParameters findSymbolParameters) {
        //  use WorkspaceSymbolProvider resolve elements
        if (!DevEcoStudioLspConfiguration.isNativeProject()) {
            // For a project that is not native, no items are produced at all.
            return;
        }
        // When libraries are included, an `EverythingGlobalScope` lets every returned item
        // through. Otherwise the caller's narrower scope filters them.
        GlobalSearchScope searchScope = findSymbolParameters.getSearchScope().isSearchInLibraries() ?
                new EverythingGlobalScope() : findSymbolParameters.getSearchScope();
        List<LSPNavigationItem> items = this.workspaceSymbolProvider.workspaceSymbols(str,
                findSymbolParameters.getProject(), WorkspaceSymbolProvider.QueryKind.CLASSES);
        // The processor's boolean result is ignored, so every in-scope item is passed even if the
        // processor asks to stop.
        items.stream().filter(item -> searchScope.accept(item.getFile())).forEach(processor::process);
    }
}
