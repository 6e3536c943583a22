/*
 * Builds the Find Usages target for a resource, either from the element under the editor caret or
 * from a given element. Both entry points wrap the element in a ResourceReferencePsiElement and
 * pass it, with a context element, to getUsageTargets. That method attaches the context element
 * and a resource search scope as copyable user data, then returns a single adapter. When no
 * wrapper exists, the result is an empty array rather than null.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageTargetProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyUsagesTargetProvider implements UsageTargetProvider {

    @Nullable
    @Override
    public UsageTarget[] getTargets(@NotNull Editor editor, @NotNull PsiFile file) {
        PsiElement contextElement = file.findElementAt(editor.getCaretModel().getOffset());
        if (contextElement == null) {
            return UsageTarget.EMPTY_ARRAY;
        }
        // The caret element stays as the context even though the target is resolved separately
        // here; a null target or a null wrapper leads to an empty result.
        PsiElement targetElement = TargetElementUtil.findTargetElement(editor, 1);
        ResourceReferencePsiElement originReferenceElement = null;
        if (targetElement != null) {
            originReferenceElement = ResourceReferencePsiElement.create(targetElement);
        }
        return getUsageTargets(contextElement, originReferenceElement);
    }

    @Nullable
    @NotNull
    private UsageTarget[] getUsageTargets(PsiElement contextElement, ResourceReferencePsiElement originReferenceElement) {
        if (originReferenceElement == null) {
            return UsageTarget.EMPTY_ARRAY;
        }
        // The context element is stored first and is also passed to getResourceSearchScope, so the
        // scope is computed from where the search started.
        originReferenceElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_ELEMENT, contextElement);

        // 设置搜索域
        SearchScope scope = ResourceRepositoryToPsiResolver.INSTANCE.getResourceSearchScope(
                originReferenceElement.getResourceReference(), contextElement);
        originReferenceElement.putCopyableUserData(ResourceReferencePsiElement.RESOURCE_CONTEXT_SCOPE, scope);

        UsageTarget[] elementUsageTargets = {new PsiElement2UsageTargetAdapter(originReferenceElement, true)};
        return elementUsageTargets;
    }

    @Nullable
    @Override
    public UsageTarget[] getTargets(@NotNull PsiElement psiElement) {
        // An element that is already a resource wrapper yields no targets, so it is never wrapped
        // twice; otherwise the element itself serves as the context.
        if (psiElement instanceof ResourceReferencePsiElement) {
            return UsageTarget.EMPTY_ARRAY;
        }
        ResourceReferencePsiElement originReferenceElement = ResourceReferencePsiElement.create(psiElement);

        return getUsageTargets(psiElement, originReferenceElement);
    }
}
