/*
 * Stand-in for the host's QuickFixAction: registers fixes on a highlight, which keeps them.
 */
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public final class QuickFixAction {
    private QuickFixAction() {
    }

    public static void registerQuickFixActions(HighlightInfo info, TextRange fixRange, List<IntentionAction> actions) {
        if (info != null && actions != null) {
            info.getQuickFixes().addAll(actions);
        }
    }
}
