package com.huawei.deveco.res.ohos.reference.handler;

import com.huawei.deveco.res.ohos.reference.base.ResourceReferencePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nullable;

/**
 * 判断比实例{@link PsiElement}是资源{@link PsiElement}并获取实例的策略{@link ResourceReferencePsiElement}
 *
 * <p>
 */
public class ResourceRefPsiElementHandler implements ResourceReferenceHandler {
    public ResourceRefPsiElementHandler() {
    }

    /**
     * 当前实例{@link PsiElement}是资源{@link PsiElement}
     *
     * @return 实例{@link PsiElement}是资源{@link PsiElement}
     */
    @Override
    public boolean isAvailable(PsiElement psiElement) {
        return psiElement instanceof ResourceReferencePsiElement;
    }

    /**
     * 根据{@link ResourceReference} 和 {@link PsiElement} 去转换获取
     * {@link ResourceReferencePsiElement }
     *
     * @param element 待要转换的element
     * @return resourceReferencePsiElement { reference: {@link ResourceReference} psiManager:
     *         {@link PsiManager} psiElement: {@link PsiElement} }
     */
    @Nullable
    @Override
    public ResourceReferencePsiElement toElement(PsiElement element) {
        // The same instance is returned, not a copy, so its writability and prefix flag are kept.
        // Any other type gives null.
        return ObjectUtils.tryCast(element, ResourceReferencePsiElement.class);
    }
}
