/*
 * Feeds a choose-by-name popup with symbols from language servers instead of from a list of known
 * names. processNames reports the popup's current search pattern as the only name. The platform
 * then calls processElementsWithName with that text. That method asks
 * ExtendWorkspaceSymbolProvider for SYMBOLS-kind workspace symbols and passes on those whose file
 * the search scope accepts. Nothing is produced outside a native project.
 */
package com.huawei.ideacpp.psi.contribution;

import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.huawei.histudio.cpp.trace.TraceUtils;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.search.EverythingGlobalScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.symbol.LSPNavigationItem;
import org.wso2.lsp4intellij.contributors.symbol.WorkspaceSymbolProvider;

public class CPPSymbolNameContributor implements ChooseByNameContributorEx {

    private final ExtendWorkspaceSymbolProvider workspaceSymbolProvider = new ExtendWorkspaceSymbolProvider();

    @Override
    public void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope globalSearchScope,
                             @Nullable IdFilter idFilter) {
        TraceUtils.trace("searchEverywhere");
        // Reads the text typed so far from the project's user data. With no project or no stored
        // pattern, the reported name falls back to the empty string.
        String pattern = Optional.ofNullable(globalSearchScope.getProject())
                .map(p -> p.getUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN))
                .orElse("");
        // Only this single name is reported, so the later lookup is driven by the raw pattern
        // rather than by a set of indexed names.
        processor.process(pattern);

    }

    @Override
    public void processElementsWithName(@NotNull String symbols, @NotNull Processor<? super NavigationItem> processor,
                                        @NotNull FindSymbolParameters findSymbolParameters) {
        // For non-native projects the processor is never called, so this contributor adds no items
        // to the popup.
        if (!DevEcoStudioLspConfiguration.isNativeProject()) {
            return;
        }
        // When libraries are included, the scope is widened to EverythingGlobalScope so symbols in
        // files outside the project are kept; otherwise the caller's own scope filters them.
        GlobalSearchScope searchScope = findSymbolParameters.getSearchScope().isSearchInLibraries()
                ? new EverythingGlobalScope() : findSymbolParameters.getSearchScope();
        List<LSPNavigationItem> result = workspaceSymbolProvider
                .workspaceSymbols(symbols, findSymbolParameters.getProject(), WorkspaceSymbolProvider.QueryKind.SYMBOLS);
        // The processor's boolean result is ignored, so every in-scope item is offered even if the
        // processor asks to stop.
        result.stream().filter(ni -> searchScope.accept(ni.getFile())).forEach(processor::process);
    }
}
