/*
 * Defines the completion position for canIUse: a leaf PSI element whose fifth ancestor is a call
 * expression whose text begins with "canIUse".
 */
package com.huawei.ace.ohos.syscap;

import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * SysCap 补全脚本，判断是否是 canIUse
 *
 */
public class CanIUseElementPattern {
    private static final String CAN_I_USE_FUNC = "canIUse";

    public static final PsiElementPattern.Capture<LeafPsiElement> CAN_I_USE_COMPLETION_PATTERN;

    private static final PsiElementPattern.Capture<JavaScriptCallExpressionImpl> CALL_EXP = PlatformPatterns.psiElement(
        JavaScriptCallExpressionImpl.class).with(new PatternCondition<JavaScriptCallExpressionImpl>(CAN_I_USE_FUNC) {
        @Override
        public boolean accepts(@NotNull JavaScriptCallExpressionImpl expression, ProcessingContext context) {
            // This is a prefix match on the whole call text, so a call such as "canIUseX(...)"
            // also matches.
            return expression.getText().startsWith(CAN_I_USE_FUNC);
        }
    });

    static {
         // withSuperParent(5, ...) tests exactly the fifth ancestor. A leaf nested at any other
         // depth under the call does not match.
         CAN_I_USE_COMPLETION_PATTERN = PlatformPatterns.psiElement(LeafPsiElement.class).withSuperParent(5,
            CALL_EXP);
    }
}
