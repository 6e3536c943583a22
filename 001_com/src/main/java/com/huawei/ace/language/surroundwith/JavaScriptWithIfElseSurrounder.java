/*
 * Surrounds code with an if statement that has an else branch. It supplies templates for wrapping
 * the selection either as the body or as the condition. The inherited hasProcessingCondition flag
 * is fixed at construction and chooses the label.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptBundle;

/**
 * surround with if else statement.
 */
public class JavaScriptWithIfElseSurrounder extends JavaScriptWithIfSurrounder {
    public JavaScriptWithIfElseSurrounder() {
        this(false);
    }

    public JavaScriptWithIfElseSurrounder(boolean hasProcessingCondition) {
        super(hasProcessingCondition);
    }

    /**
     * Each instance reports one of two labels, so two instances with different flags can appear as
     * separate entries.
     */
    @Override
    public String getTemplateDescription() {
        return hasProcessingCondition
            ? JavaScriptBundle.message("javascript.surround.with.if.else.cond")
            : JavaScriptBundle.message("javascript.surround.with.if.else");
    }

    @Override
    protected String getStatementTemplateWhenWrappingBody() {
        return "if (a) { } else { }";
    }

    /**
     * Unlike the body template, the parentheses here are empty and the placeholder sits inside the
     * then block.
     */
    @Override
    protected String getStatementTemplateWhenWrappingCondition() {
        return "if () { a  } else { }";
    }
}
