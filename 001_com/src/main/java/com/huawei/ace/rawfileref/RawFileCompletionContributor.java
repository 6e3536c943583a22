/*
 * Registers raw file completion: RwaFileCompletionProvider supplies the items, and usePattern
 * restricts it to positions matching ElementPatternUtil.RAW_FILE_COMPLETION_PATTERN.
 */
package com.huawei.ace.rawfileref;

import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

public class RawFileCompletionContributor extends AceCompletionContributor {
    public RawFileCompletionContributor() {
        super(new RwaFileCompletionProvider());
    }

    @Override
    protected ElementPattern<? extends PsiElement> usePattern() {
        return ElementPatternUtil.RAW_FILE_COMPLETION_PATTERN;
    }
}
