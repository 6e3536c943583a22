package com.huawei.ideacpp.psi.contribution;

import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.EverythingGlobalScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers files from the workspace symbol provider. The only "name" it reports is the whole typed
 * pattern, which CPPGotoFileItemProvider stores in the project user data.
 */
public class CPPFileNameContributor implements ChooseByNameContributorEx {
    private final ExtendWorkspaceSymbolProvider workspaceSymbolProvider = new ExtendWorkspaceSymbolProvider();

    /**
     * The internal method of IntelliJ to retrieve the pattern user typed.
     *
     * @param processor         called back with the pattern the user typed.
     * @param globalSearchScope global search scope.
     * @param idFilter          id filter(ignored).
     */
    @Override
    public void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope globalSearchScope,
                             @Nullable IdFilter idFilter) {
        // The pattern is read from the project user data. With no project or no stored pattern,
        // the empty string is reported.
        String text = Optional.ofNullable(globalSearchScope.getProject())
                .map(project -> project.getUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN))
                .orElse("");
        processor.process(text);
    }

    @Override
    public void processElementsWithName(@NotNull String uri, @NotNull Processor<? super NavigationItem> processor,
                                        @NotNull FindSymbolParameters findSymbolParameters) {
        // The processNames() returns the full pattern that user typed. Just ignore most of them, only filter out
        // libraries when 'Include non-project items' is not chosen by ide.
        if (!DevEcoStudioLspConfiguration.isNativeProject()) {
            return;
        }
        // Including non-project items widens the scope to everything; otherwise the dialog scope
        // filters the files.
        GlobalSearchScope searchScope = findSymbolParameters.getSearchScope().isSearchInLibraries() ?
                new EverythingGlobalScope() : findSymbolParameters.getSearchScope();
        List<PsiFile> files = this.workspaceSymbolProvider.workspaceFiles(uri, findSymbolParameters.getProject());
        // Files whose virtual file lies outside the scope are dropped before the processor sees
        // them.
        files = files.stream().filter(item -> searchScope.accept(item.getVirtualFile())).collect(Collectors.toList());
        for (PsiFile file : files) {
            processor.process(file);
        }
    }
}
