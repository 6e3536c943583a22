/*
 * Stand-in for the host's QuickFixActionRegistrar: where the fixes of an unresolved reference are registered, and
 * those that do not apply are taken out again.
 */
package com.intellij.codeInsight.daemon;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.util.Condition;

public interface QuickFixActionRegistrar {
    void register(IntentionAction action);

    void unregister(Condition<? super IntentionAction> condition);
}
