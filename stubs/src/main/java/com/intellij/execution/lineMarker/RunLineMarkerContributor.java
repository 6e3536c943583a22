// Stand-in for the host's RunLineMarkerContributor: gives the run icon of an element in the gutter, with the
// actions it offers (registered as runLineMarkerContributor for a language).
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

public abstract class RunLineMarkerContributor {
    public abstract Info getInfo(PsiElement element);

    /** The run icon with the run actions of the executors. */
    protected static Info withExecutorActions(Icon icon) {
        return new Info(icon, null, ExecutorAction.getActions());
    }

    /** A run icon, its tooltip and actions. */
    public static class Info {
        public final Icon icon;

        public final AnAction[] actions;

        public final Function<? super PsiElement, String> tooltipProvider;

        public Info(Icon icon, Function<? super PsiElement, String> tooltipProvider, AnAction... actions) {
            this.icon = icon;
            this.actions = actions;
            this.tooltipProvider = tooltipProvider;
        }

        public Info(Icon icon, AnAction[] actions, java.util.function.Function<? super PsiElement, String> tooltip) {
            this(icon, tooltip == null ? null : tooltip::apply, actions);
        }
    }
}
