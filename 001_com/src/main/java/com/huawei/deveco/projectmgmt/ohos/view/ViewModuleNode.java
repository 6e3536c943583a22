/*
 * Builds the children of one module in the custom project tree from the module's directory on
 * disk. getChildren finds the module directory and walks it once with setConfigAndResource to
 * collect loose config files and resources folders. It then lists directory children that are
 * themselves modules as nested module nodes. Finally it appends a resources folder node, a
 * configuration node and any nodes added by registered ViewNodeProvider extensions. Nested module
 * roots are skipped during the walk, so their files appear only under their own node.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.view.provider.ViewNodeProvider;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ViewModuleNode
 *
 */
public class ViewModuleNode extends AbstractModuleNode {
    /**
     * ViewModuleNode
     *
     * @param project project
     * @param moduleModel moduleModel
     * @param viewSettings viewSettings
     */
    protected ViewModuleNode(Project project, @NotNull ModuleModel moduleModel, ViewSettings viewSettings) {
        super(project, moduleModel, viewSettings);
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        ModuleModel moduleModel = getValue();
        String modulePath = moduleModel.getModulePath();
        // If the module directory cannot be found, the walk and the nested-module scan are
        // skipped, and only extension nodes can appear.
        VirtualFile contentRoot = VfsUtil.findFileByIoFile(new File(modulePath), true);
        List<VirtualFile> configurations = new ArrayList<>();
        List<AbstractTreeNode<?>> resourceNodes = new ArrayList<>();
        List<AbstractTreeNode<?>> result = new ArrayList<>();
        if (contentRoot != null) {
            setConfigAndResource(configurations, contentRoot, resourceNodes);
            addSubModuleNodes(contentRoot, result);
        }
        // Grouping nodes are added only when non-empty; the result order is nested modules,
        // resources, configuration, then extension nodes.
        if (CollectionUtils.isNotEmpty(resourceNodes)) {
            result.add(
                new ViewDirNode(myProject, "resources", getSettings(), null, resourceNodes, AllIcons.Modules.ResourcesRoot));
        }
        if (CollectionUtils.isNotEmpty(configurations)) {
            result.add(new ConfigurationNode(myProject, "configuration", getSettings(), configurations, null));
        }
        // Provide the extension for the plug-in to add nodes
        ViewNodeProvider.VIEW_NODE_PROVIDER_EXTENSION_LIST.forEachExtensionSafe(viewNodeProvider ->
            viewNodeProvider.addNode(moduleModel, result, getSettings()));
        return result;
    }

    /**
     * Fixed weight and type-sort weight that the platform uses when ordering sibling nodes.
     */
    @Override
    public int getWeight() {
        return 100;
    }

    @Override
    public int getTypeSortWeight(final boolean sortByType) {
        return 2;
    }

    /**
     * Only direct children of the content root are checked. A directory counts as a nested module
     * only when the module model found for it has exactly that directory as its path, so a folder
     * that merely lies inside some module is not listed.
     */
    private void addSubModuleNodes(VirtualFile contentRoot, List<AbstractTreeNode<?>> result) {
        List<ModuleModel> moduleModels = new ArrayList<>();
        for (VirtualFile virtualFile : contentRoot.getChildren()) {
            if (virtualFile.isDirectory()) {
                ModuleModel moduleModel = CommonProjectUtil.getSelectFileModuleModel(myProject, virtualFile);
                if (moduleModel != null && StringUtil.isNotEmpty(moduleModel.getModulePath())
                    && FileUtil
                    .filesEqual(new File(moduleModel.getModulePath()), new File(virtualFile.getPath()))) {
                    moduleModels.add(moduleModel);
                }
            }
        }
        for (ModuleModel subModuleModel : moduleModels) {
            result.add(new ViewModuleNode(myProject, subModuleModel, getSettings()));
        }
    }

    private void setConfigAndResource(List<VirtualFile> configurations, VirtualFile contentRoot,
        List<AbstractTreeNode<?>> resourceNodes) {
        // SKIP_ROOT keeps the module directory itself out of visitFile; returning false from
        // visitFile stops descent into that entry, and true continues it.
        VfsUtilCore.visitChildrenRecursively(contentRoot, new VirtualFileVisitor(VirtualFileVisitor.SKIP_ROOT) {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file == null) {
                    return false;
                }

                // The list of module root directories is rebuilt for every visited entry and is
                // used to stop the walk at nested modules.
                List<VirtualFile> moduleFile = ProjectModelManager.getInstance()
                    .getTargetProjectModel(myProject)
                    .getModuleModelList()
                    .stream()
                    .map(ele -> VfsUtil.findFileByIoFile(new File(ele.getModulePath()), true))
                    .collect(Collectors.toList());

                // Directories are entered only when they are named src or have an ancestor named
                // src, so /p/entry/src/main is walked while /p/entry/build is dropped; plain files
                // are not affected by this rule. Entries named js or ets are dropped wherever they
                // are.
                boolean isExcluded = "js".equals(file.getName()) || "ets".equals(file.getName())
                    || (file.isDirectory() && !isSameOrParent(file, "src"));
                // The order of checks matters: exclusions win over the config check. A config file
                // is taken only if no ancestor is named resources, so config files inside
                // resources stay under the resources node.
                if (moduleFile.contains(file) || isExcluded) {
                    return false;
                } else if (!file.isDirectory() && ViewProjectNode.isConfigFile(file)
                    && !isSameOrParent(file, "resources")) {
                    configurations.add(file);
                    return false;
                } else if ("java".equals(file.getName())) {
                    return false;
                } else if ("resources".equals(file.getName()) && "src".equals(file.getParent().getParent().getName())) {
                    // A resources directory whose grandparent is src, such as src/main/resources,
                    // becomes one resource node and is not walked further.
                    handlingResources(file, resourceNodes);
                    return false;
                }
                return true;
            }
        });
    }

    private void handlingResources(VirtualFile file, List<AbstractTreeNode<?>> resourceNodes) {
        if (file == null) {
            return;
        }
        VirtualFile parent = file.getParent();
        if (parent == null) {
            return;
        }
        String pName = parent.getName();
        // The resource node receives the name of the folder holding resources, for example main
        // for src/main/resources.
        ResNode viewResNode = new ResNode(myProject, file, getSettings(), pName, null);
        resourceNodes.add(viewResNode);
    }

    /**
     * isSameOrParent
     *
     * @param file file
     * @param dirName dirName
     * @return is Same boolean
     */
    public static boolean isSameOrParent(VirtualFile file, String dirName) {
        // Walks up to the file system root, so an ancestor named dirName above the module also
        // matches. For /p/entry/src/main/ets with src it checks ets, main, then src, and returns
        // true.
        if (dirName.equals(file.getName())) {
            return true;
        }
        if (file.getParent() != null) {
            return isSameOrParent(file.getParent(), dirName);
        } else {
            return false;
        }
    }

    public static boolean checkTestFile(VirtualFile file, VirtualFile testFileDir) {
        // True only when the test directory is on the local file system and is the local file for
        // file or one of its ancestors, using a non-strict ancestor check.
        return testFileDir != null && testFileDir.getFileSystem() instanceof LocalFileSystem
            && VfsUtilCore.isAncestor(testFileDir, VfsUtil.getLocalFile(file), false);
    }
}
