/*
 * Stand-in for the host's arrangement helpers: the tokens of a condition, its entry type, and a range widened to
 * whole lines.
 */
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementAtomMatchCondition;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementCompositeMatchCondition;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ArrangementUtil {
    private ArrangementUtil() {
    }

    /** Each atom's token with its value, those of a composite condition included. */
    public static Map<ArrangementSettingsToken, Object> extractTokens(ArrangementMatchCondition condition) {
        Map<ArrangementSettingsToken, Object> tokens = new LinkedHashMap<>();
        if (condition instanceof ArrangementAtomMatchCondition) {
            ArrangementAtomMatchCondition atom = (ArrangementAtomMatchCondition) condition;
            tokens.put(atom.getType(), atom.getValue());
        } else if (condition instanceof ArrangementCompositeMatchCondition) {
            for (ArrangementMatchCondition operand : ((ArrangementCompositeMatchCondition) condition).getOperands()) {
                tokens.putAll(extractTokens(operand));
            }
        }
        return tokens;
    }

    /** The entry type the condition names, else null. */
    public static ArrangementSettingsToken parseType(ArrangementMatchCondition condition) {
        for (ArrangementSettingsToken token : extractTokens(condition).keySet()) {
            if (StdArrangementTokens.EntryType.is(token)) {
                return token;
            }
        }
        return null;
    }

    /** The range over its whole lines where nothing but white space stands beside it on them, else the range. */
    public static TextRange expandToLineIfPossible(TextRange range, Document document) {
        CharSequence text = document.getCharsSequence();
        int lineStart = document.getLineStartOffset(document.getLineNumber(range.getStartOffset()));
        int lineEnd = document.getLineEndOffset(document.getLineNumber(range.getEndOffset()));
        boolean blankBefore = text.subSequence(lineStart, range.getStartOffset()).toString().isBlank();
        boolean blankAfter = text.subSequence(range.getEndOffset(), lineEnd).toString().isBlank();
        return blankBefore && blankAfter ? new TextRange(lineStart, lineEnd) : range;
    }
}
