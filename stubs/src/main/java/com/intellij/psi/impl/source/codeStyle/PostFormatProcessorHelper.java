/*
 * Stand-in for the host's PostFormatProcessorHelper: keeps the range a post-format step works on up to date
 * while the step changes the text, and tells whether an element lies in it.
 */
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class PostFormatProcessorHelper {
    private final CommonCodeStyleSettings settings;

    private TextRange resultTextRange;

    public PostFormatProcessorHelper(CommonCodeStyleSettings settings) {
        this.settings = settings;
    }

    public CommonCodeStyleSettings getSettings() {
        return settings;
    }

    public void setResultTextRange(TextRange resultTextRange) {
        this.resultTextRange = resultTextRange;
    }

    public TextRange getResultTextRange() {
        return resultTextRange;
    }

    /** The range grows or shrinks at its end by what a change added or removed. */
    public void updateResultRange(int oldTextLength, int newTextLength) {
        if (resultTextRange != null) {
            resultTextRange = new TextRange(resultTextRange.getStartOffset(),
                resultTextRange.getEndOffset() + newTextLength - oldTextLength);
        }
    }

    /** With no range set, every element counts as in it. */
    public boolean isElementPartlyInRange(PsiElement element) {
        if (resultTextRange == null) {
            return true;
        }
        TextRange range = element.getTextRange();
        return range.getEndOffset() >= resultTextRange.getStartOffset()
            && range.getStartOffset() <= resultTextRange.getEndOffset();
    }

    public static boolean isMultiline(PsiElement statement) {
        return statement != null && statement.getText().indexOf('\n') >= 0;
    }
}
