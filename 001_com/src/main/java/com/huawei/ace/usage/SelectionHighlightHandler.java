/*
 * Supplies local usage highlighting for a PSI element. It fetches highlight locations for that
 * element through ArkFindUsagesUtil. It then converts those locations into platform references
 * through LSPRefactorUtil, which the IDE uses to highlight occurrences.
 */
package com.huawei.ace.usage;

import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 实现PsiReference查找用法接口，支持局部高亮功能
 *
 */
public class SelectionHighlightHandler extends FindUsagesHandler {
    private static final Logger LOGGER = LogThreshold.getLogger(SelectionHighlightHandler.class);

    protected SelectionHighlightHandler(@NotNull PsiElement myPsiElement) {
        super(myPsiElement);
    }

    @NotNull
    @Override
    public Collection<PsiReference> findReferencesToHighlight(@NotNull PsiElement target,
        @NotNull SearchScope searchScope) {
        // Locations are computed for the element given at construction; the target and searchScope
        // arguments do not affect the result.
        List<? extends LspLocation> highlightLocations = ArkFindUsagesUtil.getHighLightLocations(myPsiElement);
        LOGGER.debug("findReferencesToHighlight: get highlight locations success, return references to platform");
        return LSPRefactorUtil.references(highlightLocations, myPsiElement);
    }
}
