/*
 * Stand-in for the host's TemplateEditingAdapter: told when a started template is finished (here, at once, as there
 * is no template session).
 */
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public abstract class TemplateEditingAdapter {
    public void templateFinished(@NotNull Template template, boolean brokenOff) {
    }
}
