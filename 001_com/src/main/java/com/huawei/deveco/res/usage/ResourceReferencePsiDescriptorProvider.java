/*
 * Supplies text for ResourceReferencePsiElement instances: the resource type label in the usage
 * view's type location, and the element's name in every other location. Any other element gets
 * null, which leaves its description to other providers.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageViewTypeLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 为资源引用PSI元素提供描述
 */
public class ResourceReferencePsiDescriptorProvider implements ElementDescriptionProvider {
    @Nullable
    @Override
    public String getElementDescription(@NotNull PsiElement element,
                                        @NotNull ElementDescriptionLocation location) {
        if (!(element instanceof ResourceReferencePsiElement)) {
            return null;
        }
        ResourceReferencePsiElement referencePsiElement = (ResourceReferencePsiElement) element;
        ResourceReference reference = referencePsiElement.getResourceReference();
        // 资源使用界面时显示资源的类型
        if (location instanceof UsageViewTypeLocation) {
            // A resource whose type display name is Color produces "Color Resource".
            return reference.getType().getDisplayName() + " Resource";
        } else {
            // All locations other than the usage view type share the plain name.
            return referencePsiElement.getName();
        }
    }
}
