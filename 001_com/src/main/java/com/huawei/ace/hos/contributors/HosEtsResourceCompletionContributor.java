/*
 * Offers resource-reference completion in ETS code: the provider supplies the items, and
 * usePattern limits them to positions that match EtsResourcesReferenceUtil.RESOURCE_PATTERN.
 */
package com.huawei.ace.hos.contributors;

import com.huawei.ace.hos.reference.EtsResourceReferencesCompletionProvider;
import com.huawei.ace.hos.reference.EtsResourcesReferenceUtil;
import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

/**
 * 资源文件引用代码补齐
 */
public class HosEtsResourceCompletionContributor extends AceCompletionContributor {
    public HosEtsResourceCompletionContributor() {
        super(new EtsResourceReferencesCompletionProvider());
    }

    @Override
    protected ElementPattern<? extends PsiElement> usePattern() {
        return EtsResourcesReferenceUtil.RESOURCE_PATTERN;
    }
}
