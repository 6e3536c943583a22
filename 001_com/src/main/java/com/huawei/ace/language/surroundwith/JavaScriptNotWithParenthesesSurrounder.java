/*
 * Reuses the parenthesis surrounder with its own message key and a template that turns a selected
 * a && b into !(a && b).
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.psi.JavaScriptExpression;

/**
 * Surrounds the expression with "!(...)".
 */
public class JavaScriptNotWithParenthesesSurrounder extends JavaScriptWithParenthesesSurrounder {
    @Override
    protected String getTemplateText(JavaScriptExpression expr) {
        return "!(" + expr.getText() + ")";
    }

    @Override
    protected String getMessageKey() {
        return "javascript.surround.with.not.parenthesis";
    }
}
