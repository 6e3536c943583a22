// Stand-in for the host's CommonActionsManager: the shared toolbar actions; here the next and previous occurrence
// actions, which step the navigator they are given, and the expand-all and collapse-all actions of a tree.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public final class CommonActionsManager {
    private static final CommonActionsManager INSTANCE = new CommonActionsManager();

    public static CommonActionsManager getInstance() {
        return INSTANCE;
    }

    public AnAction createNextOccurenceAction(OccurenceNavigator navigator) {
        return new AnAction("Next Occurrence") {
            @Override
            public void update(@NotNull AnActionEvent event) {
                event.getPresentation().setEnabled(navigator.hasNextOccurence());
            }

            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                // The occurrence that goNextOccurence returns is dropped, so nothing is navigated
                // to, unlike the host's action, which navigates to the returned occurrence. The
                // text stays fixed rather than taken from the navigator's action name.
                navigator.goNextOccurence();
            }
        };
    }

    public AnAction createPrevOccurenceAction(OccurenceNavigator navigator) {
        return new AnAction("Previous Occurrence") {
            @Override
            public void update(@NotNull AnActionEvent event) {
                event.getPresentation().setEnabled(navigator.hasPreviousOccurence());
            }

            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                // As with the next-occurrence action, the returned occurrence is dropped, so
                // nothing is navigated to.
                navigator.goPreviousOccurence();
            }
        };
    }

    public AnAction createExpandAllHeaderAction(javax.swing.JTree tree) {
        return new AnAction("Expand All") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                com.intellij.util.ui.tree.TreeUtil.expandAll(tree);
            }
        };
    }

    public AnAction createCollapseAllHeaderAction(javax.swing.JTree tree) {
        return new AnAction("Collapse All") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                for (int row = tree.getRowCount() - 1; row >= 0; row--) {
                    tree.collapseRow(row);
                }
            }
        };
    }
}
