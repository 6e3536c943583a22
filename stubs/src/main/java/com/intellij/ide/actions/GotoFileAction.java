/*
 * Stand-in for the platform's Navigate > File action (id GotoFile): as GotoActionBase, with the items of the first
 * registered go-to-file customizer's item provider, else of the host's.
 */
package com.intellij.ide.actions;

import com.intellij.idea.HostActions;
import com.intellij.ide.util.gotoByName.GotoFileCustomizer;
import com.intellij.ide.util.gotoByName.GotoFileModel;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FindSymbolParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects every file the provider matches into a list, in the order it reports them and with
 * their weights ignored, where the platform's action shows the matches in a popup.
 */
public class GotoFileAction extends GotoActionBase {
    public GotoFileAction() {
        super("com.intellij.gotoFileContributor", "Go to File");
    }

    @Override
    protected List<NavigationItem> find(Project project, String pattern) {
        GotoFileModel model = new GotoFileModel(project);
        GotoFileItemProvider provider = null;
        for (GotoFileCustomizer customizer
            : HostActions.extensions("com.intellij.gotoFileCustomizer", null, GotoFileCustomizer.class)) {
            provider = provider != null ? provider : customizer.createItemProvider(project, null, model);
        }
        provider = provider != null ? provider : new GotoFileItemProvider(project, null, model);
        List<NavigationItem> items = new ArrayList<>();
        provider.filterElementsWithWeights(() -> project,
            new FindSymbolParameters(pattern, GlobalSearchScope.projectScope(project), null), new EmptyProgressIndicator(),
            found -> items.add((NavigationItem) found.getItem()));
        return items;
    }
}
