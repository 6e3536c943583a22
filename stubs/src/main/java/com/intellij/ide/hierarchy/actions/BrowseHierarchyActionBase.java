/*
 * Stand-in for the host's actions that show a hierarchy (Navigate > Call Hierarchy, Type Hierarchy): the provider
 * registered for the file's language gives the element at hand; its view is made and activated (it builds and
 * prints the hierarchy); the input's `hierarchy` picks another of its views after.
 */
package com.intellij.ide.hierarchy.actions;

import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BrowseHierarchyActionBase extends AnAction {
    private final LanguageExtension<HierarchyProvider> myExtension;

    protected BrowseHierarchyActionBase(String pointName) {
        myExtension = new LanguageExtension<>(pointName);
    }

    private @Nullable HierarchyProvider provider(AnActionEvent e) {
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (file == null) {
            return null;
        }
        for (HierarchyProvider provider : myExtension.allForLanguage(file.getLanguage())) {
            if (provider.getTarget(e.getDataContext()) != null) {
                return provider;
            }
        }
        return null;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabled(provider(e) != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        HierarchyProvider provider = provider(e);
        PsiElement target = provider == null ? null : provider.getTarget(e.getDataContext());
        if (target != null) {
            HierarchyBrowser browser = provider.createHierarchyBrowser(target);
            provider.browserActivated(browser);
            // the view the user then picks with the view's tool bar (the input's `hierarchy = Callees`)
            String view = com.intellij.idea.UserInput.value("hierarchy");
            if (view != null && browser instanceof com.intellij.ide.hierarchy.HierarchyBrowserBaseEx) {
                ((com.intellij.ide.hierarchy.HierarchyBrowserBaseEx) browser).changeViewTo(view);
            }
        }
    }

    /** Navigate > Call Hierarchy. */
    public static class BrowseCallHierarchyAction extends BrowseHierarchyActionBase {
        public BrowseCallHierarchyAction() {
            super("com.intellij.callHierarchyProvider");
        }
    }

    /** Navigate > Type Hierarchy. */
    public static class BrowseTypeHierarchyAction extends BrowseHierarchyActionBase {
        public BrowseTypeHierarchyAction() {
            super("com.intellij.typeHierarchyProvider");
        }
    }
}
