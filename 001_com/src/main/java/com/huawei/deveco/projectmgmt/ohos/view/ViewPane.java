/*
 * Registers a custom project-view tab whose tree is rooted at a ViewProjectNode for the current
 * project. createStructure supplies that root through a ProjectTreeStructure keyed by ID. The
 * platform reads the title, icon, weight and select-in target from the remaining overrides. The
 * tab is never chosen as the default pane.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.icons.AllIcons;
import com.intellij.ide.SelectInTarget;
import com.intellij.ide.projectView.BaseProjectTreeBuilder;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.AbstractProjectViewPSIPane;
import com.intellij.ide.projectView.impl.ProjectAbstractTreeStructureBase;
import com.intellij.ide.projectView.impl.ProjectTreeStructure;
import com.intellij.ide.projectView.impl.ProjectViewTree;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

/**
 * 目录
 *
 */
public class ViewPane extends AbstractProjectViewPSIPane {
    /**
     * ID
     */
    public static final String ID = "OhosView";

    /**
     * Resolved from the message bundle once, when the class is loaded.
     */
    private static final String TITLE = ProjectMgmtBundle.message("ohos.view.title");

    /**
     * ViewPane
     *
     * @param project project
     */
    protected ViewPane(@NotNull Project project) {
        super(project);
    }

    @NotNull
    @Override
    protected ProjectAbstractTreeStructureBase createStructure() {
        // The pane ID passed here ties the tree structure to this pane. The root node builds the
        // module, AppScope, EntryCard and configuration nodes below it.
        return new ProjectTreeStructure(myProject, ID) {
            @NotNull
            @Override
            protected AbstractTreeNode<?> createRoot(@NotNull Project project, @NotNull ViewSettings settings) {
                return new ViewProjectNode(project, project, settings);
            }
        };
    }

    /**
     * 创建project视图树
     *
     * @param defaultTreeModel defaultTreeModel
     * @return project视图树
     */
    @NotNull
    @Override
    protected ProjectViewTree createTree(@NotNull DefaultTreeModel defaultTreeModel) {
        return new ProjectViewTree(defaultTreeModel);
    }

    @Override
    protected AbstractTreeUpdater createTreeUpdater(@NotNull AbstractTreeBuilder abstractTreeBuilder) {
        return new AbstractTreeUpdater(abstractTreeBuilder);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public Icon getIcon() {
        return AllIcons.General.ProjectTab;
    }

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @Override
    public int getWeight() {
        return 100;
    }

    @NotNull
    @Override
    public SelectInTarget createSelectInTarget() {
        // Select-in actions aimed at this tab go through a PaneSelectInTarget built for this
        // project.
        return new PaneSelectInTarget(myProject);
    }

    @Override
    protected BaseProjectTreeBuilder createBuilder(@NotNull DefaultTreeModel treeModel) {
        return null;
    }

    @Override
    public boolean isDefaultPane(@NotNull Project project) {
        return false;
    }
}
