// Stand-in for the host's "Project" pane: the project's folder as a tree of directories and files.
package com.intellij.ide.projectView.impl;

import com.intellij.icons.AllIcons;
import com.intellij.ide.SelectInTarget;
import com.intellij.ide.impl.ProjectViewSelectInTarget;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class ProjectViewPane extends AbstractProjectViewPSIPane {
    public static final String ID = "ProjectPane";

    public ProjectViewPane(Project project) {
        super(project);
    }

    /**
     * Whether a file lies in the project's folder.
     */
    public static boolean canBeSelectedInProjectView(Project project, VirtualFile file) {
        // This stub only checks a path prefix, so a base of /home/app also matches /home/app2/x;
        // the IDE checks the file against the project's content instead.
        String basePath = project.getBasePath();
        return file != null && basePath != null && file.getPath().startsWith(basePath);
    }

    @Override
    public String getTitle() {
        return "Project";
    }

    @Override
    public Icon getIcon() {
        return AllIcons.General.ProjectTab;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public SelectInTarget createSelectInTarget() {
        return new ProjectViewSelectInTarget(myProject) {
            @Override
            public String getMinorViewId() {
                return ID;
            }
        };
    }

    @Override
    protected ProjectAbstractTreeStructureBase createStructure() {
        return new ProjectTreeStructure(myProject, ID) {
            @Override
            protected AbstractTreeNode<?> createRoot(Project project, ViewSettings settings) {
                // The root here is the base folder's directory node, while the IDE's structure
                // roots the tree in a project node.
                VirtualFile baseDir = LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
                return new PsiDirectoryNode(project, PsiManager.getInstance(project).findDirectory(baseDir), settings);
            }
        };
    }

    @Override
    protected ProjectViewTree createTree(DefaultTreeModel treeModel) {
        return new ProjectViewTree(treeModel);
    }

    @Override
    protected AbstractTreeUpdater createTreeUpdater(AbstractTreeBuilder treeBuilder) {
        return new AbstractTreeUpdater(treeBuilder);
    }
}
