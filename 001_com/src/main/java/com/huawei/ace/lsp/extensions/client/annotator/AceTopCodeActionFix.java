/*
 * Behaves exactly like AceCodeActionFix but reports TOP priority, so the IDE ranks this fix above
 * normal-priority actions in the list.
 */
package com.huawei.ace.lsp.extensions.client.annotator;

import com.intellij.codeInsight.intention.PriorityAction;

import org.eclipse.lsp4j.CodeAction;
import org.jetbrains.annotations.NotNull;

/**
 * Declares AceCodeActionFix with target top.
 */
public class AceTopCodeActionFix extends AceCodeActionFix implements PriorityAction {
    public AceTopCodeActionFix(final String uri, @NotNull final CodeAction codeAction) {
        super(uri, codeAction);
    }

    @Override
    public @NotNull Priority getPriority() {
        return Priority.TOP;
    }
}
