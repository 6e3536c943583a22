/*
 * Stand-in for the host's call hierarchy view: the callers and the callees of a function.
 */
package com.intellij.ide.hierarchy;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class CallHierarchyBrowserBase extends HierarchyBrowserBaseEx {
    protected CallHierarchyBrowserBase(@NotNull Project project, @NotNull PsiElement method) {
        super(project, method);
    }

    public static String getCalleeType() {
        return "Callees of {0}";
    }

    public static String getCallerType() {
        return "Callers of {0}";
    }

    /** The action that shows the call hierarchy of the function chosen in the view (run by its keys). */
    protected static class BaseOnThisMethodAction extends AnAction {
        public BaseOnThisMethodAction() {
            super("Base on This Method");
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
        }
    }
}
