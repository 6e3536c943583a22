/*
 * Defines the expression conditions that decide where JavaScript postfix templates apply, each
 * with an id and a display name. The fqn condition accepts any expression that the shared PSI
 * error filter accepts. The forin condition rejects array literals and any expression inside one.
 */
package com.huawei.ace.language.postfix;

import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public interface JsPostfixTemplateExpressionCondition extends
        PostfixTemplateExpressionCondition<JavaScriptExpression> {

    class JsPostfixTemplateExpressionFqnCondition implements JsPostfixTemplateExpressionCondition {
        public static final String ID = "fqn";

        private final String myFqn;

        public JsPostfixTemplateExpressionFqnCondition(@NotNull String fqn) {
            myFqn = fqn;
        }

        /**
         * The stored name plays no part in this check; it is only returned as the display name.
         */
        @Override
        public boolean value(@NotNull JavaScriptExpression element) {
            return JavaScriptPostfixTemplatesUtils.PSI_ERROR_FILTER.value(element);
        }

        @Override
        public @NotNull String getId() {
            return ID;
        }

        @Override
        public String getPresentableName() {
            return myFqn;
        }
    }

    class JsPostfixTemplateExpressionForinCondition implements JsPostfixTemplateExpressionCondition {
        public static final String ID = "forin";

        @Override
        public @NotNull String getPresentableName() {
            return ID;
        }

        @Override
        public boolean value(@NotNull JavaScriptExpression expression) {
            // The non-strict lookup starts at the expression itself, so [1, 2] is rejected as a
            // whole, and so is the 1 inside it.
            final PsiElement parent = PsiTreeUtil.getNonStrictParentOfType(expression, JavaScriptArrayLiteral.class);
            return !(parent instanceof JavaScriptArrayLiteral);
        }

        @Override
        public @NotNull String getId() {
            return ID;
        }
    }
}
