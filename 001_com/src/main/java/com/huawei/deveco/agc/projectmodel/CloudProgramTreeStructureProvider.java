/*
 * Rewrites the project view's child lists so that the cloud program directory and the directories
 * under it are shown as dedicated node types with their own icons. Each call to modify runs four
 * handlers in turn, and each handler returns its input unchanged unless the parent node is of the
 * type it handles. At the project root, a qualifying directory is wrapped in
 * CloudProgramDirectoryNode. When that node expands, its database and functions subdirectories are
 * wrapped in turn. Those wrapped nodes then cause their own children to be re-typed in later
 * calls. Every wrapper keeps the original directory and filter and changes only the icon, picking
 * the dark or light variant from the current theme.
 */
package com.huawei.deveco.agc.projectmodel;

import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.ProjectViewProjectNode;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileSystemItemFilter;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CloudProgramTreeStructureProvider implements TreeStructureProvider, DumbAware {
    @NotNull
    @Override
    public Collection<AbstractTreeNode<?>> modify(@NotNull AbstractTreeNode<?> parent,
        @NotNull Collection<AbstractTreeNode<?>> children, ViewSettings settings) {
        // The four handlers match different parent types (the root node,
        // CloudProgramDirectoryNode, CloudFunctionsDirectoryNode and CloudDBDirectoryNode), so for
        // any one parent at most one of them changes the list. The chaining order therefore does
        // not affect the result.
        Collection<AbstractTreeNode<?>> nodes = children;
        nodes = handleCloudProgramNode(parent, nodes, settings);
        nodes = handleCloudProgramChildrenNode(parent, nodes, settings);
        nodes = handleCloudFunctionNode(parent, nodes, settings);
        nodes = handleCloudDBChildrenNode(parent, nodes, settings);
        return nodes;
    }

    private Collection<AbstractTreeNode<?>> handleCloudDBChildrenNode(AbstractTreeNode<?> parent,
        Collection<AbstractTreeNode<?>> children, ViewSettings settings) {
        // Without a project the wrapper nodes cannot be built, so the children are passed through
        // untouched.
        if (parent.getProject() == null) {
            return children;
        }
        if (!(parent instanceof CloudDBDirectoryNode)) {
            return children;
        }
        // The new list keeps the original order, and each replacement takes the position of the
        // node it replaces.
        Collection<AbstractTreeNode<?>> nodes = new ArrayList<>();
        for (AbstractTreeNode<?> child : children) {
            if (!(child instanceof PsiDirectoryNode)) {
                nodes.add(child);
                continue;
            }
            // A directory node without a backing file cannot be matched by name, so it is kept as
            // it was.
            VirtualFile childVirtualFile = ((PsiDirectoryNode) child).getVirtualFile();
            if (childVirtualFile == null) {
                nodes.add(child);
                continue;
            }
            String fileName = childVirtualFile.getName();
            // Names are compared exactly and case-sensitively. The wrapper reuses the original
            // node's directory and filter, so the same files stay visible and only the icon
            // changes.
            if (Constant.CLOUD_DB_DATA_DIR_NAME.equals(fileName)) {
                nodes.add(new DataEntryDirectoryNode(parent.getProject(), ((PsiDirectoryNode) child).getValue(), settings, ((PsiDirectoryNode) child).getFilter()));
                continue;
            }
            if (Constant.CLOUD_PROJECT_OBJECTTYPE_DIR_NAME.equals(fileName)) {
                nodes.add(new ObjectTypeDirectoryNode(parent.getProject(), ((PsiDirectoryNode) child).getValue(), settings, ((PsiDirectoryNode) child).getFilter()));
                continue;
            }
            nodes.add(child);
        }
        return nodes;
    }

    private Collection<AbstractTreeNode<?>> handleCloudFunctionNode(AbstractTreeNode<?> parent, Collection<AbstractTreeNode<?>> children, ViewSettings settings) {
        if (parent.getProject() == null) {
            return children;
        }
        if (!(parent instanceof CloudFunctionsDirectoryNode)) {
            return children;
        }
        Collection<AbstractTreeNode<?>> nodes = new ArrayList<>();
        for (AbstractTreeNode<?> child : children) {
            // Every subdirectory of the functions directory is re-typed whatever its name; plain
            // file nodes are kept as they are.
            if (child instanceof PsiDirectoryNode) {
                nodes.add(new CloudFunctionDirectoryNode(parent.getProject(), ((PsiDirectoryNode) child).getValue(), settings, ((PsiDirectoryNode) child).getFilter()));
                continue;
            }
            nodes.add(child);
        }
        return nodes;
    }

    private Collection<AbstractTreeNode<?>> handleCloudProgramChildrenNode(AbstractTreeNode<?> parent, Collection<AbstractTreeNode<?>> children, ViewSettings settings) {
        // Children are only re-typed when the cloud program node sits directly under the project
        // root node, which is the only place handleCloudProgramNode creates it.
        if (parent.getProject() == null || !(parent.getParent() instanceof ProjectViewProjectNode)) {
            return children;
        }
        if (!(parent instanceof CloudProgramDirectoryNode)) {
            return children;
        }
        // The cast cannot fail, because CloudProgramDirectoryNode extends PsiDirectoryNode.
        VirtualFile parentVirtualFile = ((PsiDirectoryNode) parent).getVirtualFile();
        if (parentVirtualFile == null) {
            return children;
        }
        if (!Constant.CLOUD_PROJECT_DIR_NAME.equals(parentVirtualFile.getName())) {
            return children;
        }

        AbstractTreeNode<?> cloudDB = null;
        AbstractTreeNode<?> cloudFunctions = null;
        ArrayList<AbstractTreeNode<?>> nodes = new ArrayList<>();
        for (AbstractTreeNode<?> child : children) {
            // Every child is copied first. Matching directories are only remembered here and
            // swapped for their wrappers after the loop.
            nodes.add(child);
            if (!(child instanceof PsiDirectoryNode)) {
                continue;
            }
            VirtualFile childVirtualFile = ((PsiDirectoryNode) child).getVirtualFile();
            if (childVirtualFile == null) {
                continue;
            }
            if (Constant.CLOUD_DB_DIR_NAME.equals(childVirtualFile.getName())) {
                cloudDB = child;
            }
            if (Constant.CLOUD_FUNCTIONS_DIR.equals(childVirtualFile.getName())) {
                cloudFunctions = child;
            }
        }
        // remove followed by add moves the wrapped node to the end. For example, children [cloud
        // DB dir, functions dir, file] become [file, CloudDBDirectoryNode,
        // CloudFunctionsDirectoryNode].
        if (cloudDB != null) {
            nodes.remove(cloudDB);
            nodes.add(new CloudDBDirectoryNode(parent.getProject(), ((PsiDirectoryNode) cloudDB).getValue(), settings, ((PsiDirectoryNode) cloudDB).getFilter()));
        }
        if (cloudFunctions != null) {
            nodes.remove(cloudFunctions);
            nodes.add(new CloudFunctionsDirectoryNode(parent.getProject(), ((PsiDirectoryNode) cloudFunctions).getValue(), settings, ((PsiDirectoryNode) cloudFunctions).getFilter()));
        }
        return nodes;
    }

    @NotNull
    private Collection<AbstractTreeNode<?>> handleCloudProgramNode(@NotNull AbstractTreeNode<?> parent,
        @NotNull Collection<AbstractTreeNode<?>> children, ViewSettings settings) {
        // Only the project root node's children are examined; every other parent passes straight
        // through.
        if (parent.getProject() == null || !(parent instanceof ProjectViewProjectNode)) {
            return children;
        }
        AbstractTreeNode<?> cloudProgram = null;
        AbstractTreeNode<?> application = null;
        ArrayList<AbstractTreeNode<?>> nodes = new ArrayList<>();
        for (AbstractTreeNode<?> child : children) {
            nodes.add(child);
            if (!(child instanceof PsiDirectoryNode)) {
                continue;
            }
            VirtualFile virtualFile = ((PsiDirectoryNode) child).getVirtualFile();
            if (virtualFile == null) {
                continue;
            }
            if (Constant.CLOUD_PROJECT_DIR_NAME.equals(virtualFile.getName())) {
                // A directory with the cloud program name qualifies only if it has both a database
                // subdirectory and a functions subdirectory. If either is missing, it stays an
                // ordinary directory node.
                boolean hasCloudFunctions = false, hasCloudDB = false;
                // This builds the candidate's child nodes right away, while the root is being
                // expanded, so that its subdirectory names can be checked.
                Collection<? extends AbstractTreeNode<?>> cloudProgramChildren = child.getChildren();
                for (AbstractTreeNode<?> cloudProgramChild : cloudProgramChildren) {
                    if (!(cloudProgramChild instanceof PsiDirectoryNode)) {
                        continue;
                    }
                    VirtualFile cloudProgramChildVirtualFile = ((PsiDirectoryNode) cloudProgramChild).getVirtualFile();
                    if (cloudProgramChildVirtualFile == null) {
                        continue;
                    }
                    if (Constant.CLOUD_DB_DIR_NAME.equals(cloudProgramChildVirtualFile.getName())) {
                        hasCloudDB = true;
                    }
                    if (Constant.CLOUD_FUNCTIONS_DIR.equals(cloudProgramChildVirtualFile.getName())) {
                        hasCloudFunctions = true;
                    }
                }
                if (hasCloudDB && hasCloudFunctions) {
                    cloudProgram = child;
                }
            }
            // The sibling named exactly "Application" is checked separately from the cloud program
            // directory.
            if ("Application".equals(virtualFile.getName())) {
                application = child;
            }
        }
        // Both a qualifying cloud program directory and an "Application" directory are required.
        // Otherwise a copy of the children is returned in its original order.
        if (cloudProgram == null || application == null) {
            return nodes;
        }
        nodes.remove(cloudProgram);
        // The wrapper is appended at the end. For example, [Application, cloud dir, settings file]
        // becomes [Application, settings file, CloudProgramDirectoryNode].
        nodes.add(new CloudProgramDirectoryNode(parent.getProject(), ((PsiDirectoryNode) cloudProgram).getValue(), settings, ((PsiDirectoryNode) cloudProgram).getFilter()));
        return nodes;
    }

    /**
     * Marks the cloud program directory. Its type is what handleCloudProgramChildrenNode tests for
     * when this node is expanded.
     */
    public static class CloudProgramDirectoryNode extends PsiDirectoryNode {
        public CloudProgramDirectoryNode(Project project, @NotNull PsiDirectory value, ViewSettings viewSettings,
            @Nullable PsiFileSystemItemFilter filter) {
            super(project, value, viewSettings, filter);
        }

        @Override
        protected void updateImpl(@NotNull PresentationData data) {
            // The default presentation is built first, so text and other attributes stay unchanged
            // and only the icon is replaced after it.
            super.updateImpl(data);
            data.setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.CLOUD_PROGRAM_DIR : CloudDevelopIconUtil.CLOUD_PROGRAM_DIR_LIGHT);
        }
    }

    /**
     * Marks the cloud database directory; handleCloudDBChildrenNode re-types its children.
     */
    public static class CloudDBDirectoryNode extends PsiDirectoryNode {
        public CloudDBDirectoryNode(Project project, @NotNull PsiDirectory value, ViewSettings viewSettings,
                @Nullable PsiFileSystemItemFilter filter) {
            super(project, value, viewSettings, filter);
        }

        @Override
        protected void updateImpl(@NotNull PresentationData data) {
            super.updateImpl(data);
            data.setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.CLOUD_DB_DIR : CloudDevelopIconUtil.CLOUD_DB_DIR_LIGHT);
        }
    }

    /**
     * Marks the functions directory; handleCloudFunctionNode wraps each subdirectory under it.
     */
    public static class CloudFunctionsDirectoryNode extends PsiDirectoryNode {
        public CloudFunctionsDirectoryNode(Project project, @NotNull PsiDirectory value, ViewSettings viewSettings,
                                      @Nullable PsiFileSystemItemFilter filter) {
            super(project, value, viewSettings, filter);
        }

        @Override
        protected void updateImpl(@NotNull PresentationData data) {
            super.updateImpl(data);
            data.setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.CLOUD_FUNCTIONS_DIR : CloudDevelopIconUtil.CLOUD_FUNCTIONS_DIR_LIGHT);
        }
    }

    /**
     * Used for every subdirectory of the functions directory, with a per-function icon.
     */
    public static class CloudFunctionDirectoryNode extends PsiDirectoryNode {
        public CloudFunctionDirectoryNode(Project project, @NotNull PsiDirectory value, ViewSettings viewSettings,
                                      @Nullable PsiFileSystemItemFilter filter) {
            super(project, value, viewSettings, filter);
        }

        @Override
        protected void updateImpl(@NotNull PresentationData data) {
            super.updateImpl(data);
            data.setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS : CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS_LIGHT);
        }
    }

    /**
     * Used for the data directory found directly under the cloud database directory.
     */
    public static class DataEntryDirectoryNode extends PsiDirectoryNode {
        public DataEntryDirectoryNode(Project project, @NotNull PsiDirectory value, ViewSettings viewSettings,
                                      @Nullable PsiFileSystemItemFilter filter) {
            super(project, value, viewSettings, filter);
        }

        @Override
        protected void updateImpl(@NotNull PresentationData data) {
            super.updateImpl(data);
            data.setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_DATE_ENTRY : CloudDevelopIconUtil.MENU_DATE_ENTRY_LIGHT);
        }
    }

    /**
     * Used for the object type directory found directly under the cloud database directory.
     */
    public static class ObjectTypeDirectoryNode extends PsiDirectoryNode {
        public ObjectTypeDirectoryNode(Project project, @NotNull PsiDirectory value, ViewSettings viewSettings,
                                      @Nullable PsiFileSystemItemFilter filter) {
            super(project, value, viewSettings, filter);
        }

        @Override
        protected void updateImpl(@NotNull PresentationData data) {
            super.updateImpl(data);
            data.setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_OBJECT_TYPE : CloudDevelopIconUtil.MENU_OBJECT_TYPE_LIGHT);
        }
    }
}
