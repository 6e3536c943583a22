/*
 * Plugs the SysCap completion provider into the base contributor and ties it to positions matched
 * by the canIUse pattern.
 */
package com.huawei.ace.ohos.syscap;

import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

/**
 * SysCap 补全脚本
 *
 */
public class CanIUseCompletionContributor extends AceCompletionContributor {
    /**
     * 构造函数
     */
    public CanIUseCompletionContributor() {
        super(new CanIUseCompletionProvider());
    }

    @Override
    protected ElementPattern<? extends PsiElement> usePattern() {
        return CanIUseElementPattern.CAN_I_USE_COMPLETION_PATTERN;
    }
}
