package com.huawei.deveco.res.ohos.reference.handler;

import com.huawei.deveco.res.ohos.reference.base.ResourceReferencePsiElement;
import com.intellij.psi.PsiElement;

/**
 * The interface for handling psiElement reference conversion to
 * {@link ResourceReferencePsiElement}.
 *
 */
public interface ResourceReferenceHandler {
    /**
     * returns true if this handler handles the given element
     *
     * @param psiElement Psi元素
     * @return 当前handler是否支持psiElement的处理
     */
    boolean isAvailable(PsiElement psiElement);

    /**
     * 获取psiElement对应的引用
     *
     * @param psiElement 文件
     * @return PsiElement对应的引用，如果psiElement不是此引用，则为空
     */
    ResourceReferencePsiElement toElement(PsiElement psiElement);
}
