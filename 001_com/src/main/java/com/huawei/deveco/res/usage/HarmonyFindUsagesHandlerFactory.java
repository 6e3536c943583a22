/*
 * Hooks resource references into the platform's find usages. An element qualifies only if
 * ResourceReferencePsiElement.create can wrap it, and the handler is built on that wrapper rather
 * than on the original element, with the highlighting flag passed through.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
    @Override
    public boolean canFindUsages(@NotNull PsiElement element) {
        return ResourceReferencePsiElement.create(element) != null;
    }

    @Nullable
    @Override
    public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement originalElement, boolean isHighlightUsages) {
        // create is called again here rather than reusing the result from canFindUsages; a null
        // wrapper means no handler is returned.
        ResourceReferencePsiElement resourceReferencePsiElement = ResourceReferencePsiElement.create(originalElement);
        return resourceReferencePsiElement != null
                ? new HarmonyFindUsagesHandler(resourceReferencePsiElement, isHighlightUsages) : null;
    }
}
