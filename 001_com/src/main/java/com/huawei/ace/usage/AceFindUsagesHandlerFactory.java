/*
 * Handles find-usages for the elements LSPRefactorUtil accepts, whatever forHighlightUsages is.
 * Each handler treats the element as both definition and origin, reads references through the FILE
 * source, and carries an empty LSP location list.
 */
package com.huawei.ace.usage;

import com.huawei.ace.refactor.LSPRefactorUtil;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AceFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
    @Override
    public boolean canFindUsages(@NotNull PsiElement element) {
        return LSPRefactorUtil.canProcessFileOrDirectoryFindUsage(element);
    }

    @Nullable
    @Override
    public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
        return new AceFindUsagesHandler(element, element, ReferencesTypes.FILE, new ArrayList<>());
    }
}
