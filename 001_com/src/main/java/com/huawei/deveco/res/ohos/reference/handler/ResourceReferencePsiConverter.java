package com.huawei.deveco.res.ohos.reference.handler;

import com.google.common.collect.Sets;
import com.huawei.deveco.res.ohos.reference.base.ResourceReferencePsiElement;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The position of the resource referencePsiElement is defined to convert the psiElement.
 *
 */
public class ResourceReferencePsiConverter {
    /**
     * A HashSet has no defined iteration order and the first available handler wins. Results are
     * stable only while the handlers' isAvailable checks stay disjoint, as the current two are.
     */
    private static final Set<ResourceReferenceHandler> CONVERTER_SET =
        Sets.newHashSet(new ResourceRefPsiElementHandler(), new PsiFileResourceRefHandler());

    private ResourceReferencePsiConverter() {
    }

    /**
     * The specific 。element is converted to 。{@link ResourceReferencePsiElement}
     *
     * @param psiElement The elements to be converted
     * @return the element that has been converted
     */
    @Nullable
    public static ResourceReferencePsiElement toElement(@NotNull PsiElement psiElement) {
        for (ResourceReferenceHandler handler : CONVERTER_SET) {
            if (handler.isAvailable(psiElement)) {
                // The first matching handler's result is returned even when it is null. Later
                // handlers are not tried.
                return handler.toElement(psiElement);
            }
        }
        return null;
    }
}
