/*
 * Root node of the custom project tree. It lists top-level modules, an AppScope node, an EntryCard
 * folder and a configuration node built from files in the project base directory. getChildren
 * reads the module list from ProjectModelManager and rebuilds all nodes on each call. isConfigFile
 * is the shared test that module nodes also use to decide which loose files go under
 * configuration.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.ProjectViewPane;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.util.PlatformIcons;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ViewProjectNode extends ProjectViewNode<Project> {
    /**
     * ViewProjectNode
     *
     * @param project project
     * @param value project
     * @param viewSettings viewSettings
     */
    protected ViewProjectNode(Project project, @NotNull Project value, ViewSettings viewSettings) {
        super(project, value, viewSettings);
    }

    @Override
    public boolean contains(@NotNull VirtualFile virtualFile) {
        if (myProject == null) {
            return false;
        }
        return ProjectViewPane.canBeSelectedInProjectView(myProject, virtualFile);
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildren() {
        // Disposed or default projects have no model or base directory to show, so the tree stays
        // empty.
        if (myProject == null || myProject.isDisposed() || myProject.isDefault()) {
            return Collections.emptyList();
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(myProject);
        List<AbstractTreeNode<?>> nodes = new ArrayList<>();
        if (projectModel != null) {
            for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
                // Only modules whose directory sits directly in the project directory are listed
                // here; deeper modules are reached through their parent module node.
                if (!FileUtil.filesEqual(new File(moduleModel.getModulePath()).getParentFile(), new File(projectModel.getProjectPath()))) {
                    continue;
                }
                nodes.add(new ViewModuleNode(getProject(), moduleModel, getSettings()));
            }
        }
        String baseDirPath = myProject.getBasePath();
        addAppScopeNode(baseDirPath, nodes);
        // Without a base path or base directory, only module and AppScope nodes are returned, and
        // no configuration node is added.
        VirtualFile baseDir = baseDirPath == null ? null : LocalFileSystem.getInstance().findFileByPath(baseDirPath);
        if (baseDir == null || baseDir.getChildren() == null) {
            return nodes;
        }
        VirtualFile[] files = baseDir.getChildren();
        List<VirtualFile> configurations = new ArrayList<>();
        // Only direct children of the base directory are checked. Each non-directory config file
        // is collected, and an entry named EntryCard becomes its own folder node.
        for (VirtualFile file : files) {
            if (!file.isDirectory() && isConfigFile(file)) {
                configurations.add(file);
            }
            if ("EntryCard".equals(file.getName())) {
                handingEntryCard(nodes, file);
            }
        }
        addGradleWrapperProperties(baseDirPath, configurations);
        // The configuration node is added even when no config file was found.
        nodes.add(new ConfigurationNode(myProject, "configuration", getSettings(), configurations, null));
        return nodes;
    }

    private void addAppScopeNode(String baseDirPath, List<AbstractTreeNode<?>> nodes) {
        if (baseDirPath == null) {
            return;
        }
        // AppScope is looked up under the base path with a refreshing lookup; if it is absent, no
        // node is added.
        String appScopePath = FileUtil.toCanonicalPath(Paths.get(baseDirPath, "AppScope").toString());
        VirtualFile appScopeFile = VfsUtil.findFileByIoFile(new File(appScopePath), true);
        if (appScopeFile != null) {
            nodes.add(new AppScopeNode(myProject, appScopeFile, getSettings()));
        }
    }

    private void addGradleWrapperProperties(String baseDirPath, List<VirtualFile> configurations) {
        // Called only after baseDir was found, so baseDirPath is not null here; the wrapper
        // properties file is listed under configuration when present.
        String gradleWrapperPropPath = FileUtil.toCanonicalPath(
            Paths.get(baseDirPath, "gradle", "wrapper", "gradle-wrapper.properties").toString());
        VirtualFile gradleWrapperProp = VfsUtil.findFileByIoFile(new File(gradleWrapperPropPath), true);
        if (gradleWrapperProp != null) {
            configurations.add(gradleWrapperProp);
        }
    }

    private void handingEntryCard(List<AbstractTreeNode<?>> nodes, VirtualFile file) {
        // Each child of EntryCard becomes a folder node holding every file below it in one flat
        // list, so nested directories do not show as folders.
        VirtualFile[] children = file.getChildren();
        if (children == null) {
            return;
        }
        List<AbstractTreeNode<?>> cardChildren = new ArrayList<>();
        for (VirtualFile child : children) {
            List<VirtualFile> allFile = getAllFile(child);
            cardChildren.add(new ViewDirNode(myProject, child.getName(), getSettings(), allFile, null, null));
        }
        nodes.add(new ViewDirNode(myProject, "EntryCard", getSettings(), null, cardChildren, null));
    }

    @Override
    protected void update(@NotNull PresentationData presentationData) {
        presentationData.setIcon(PlatformIcons.PROJECT_ICON);
        Project project = getProject();
        if (project != null) {
            presentationData.setPresentableText(project.getName());
        }
    }

    /**
     * is Config File
     *
     * @param virtualFile virtualFile
     * @return true is Config File,false is not config file
     */
    public static boolean isConfigFile(VirtualFile virtualFile) {
        // Matching is by name only: module.json5, app.json, hvigorfile.ts and gradle.properties
        // all match, while .gradle and .pro files match only when add-on plugin support is on.
        boolean isConfigFile =
            virtualFile.getName().endsWith(".json5") || virtualFile.getName().equals("hvigorfile.js") || virtualFile
                .getName().endsWith(".properties");
        isConfigFile =
            isConfigFile || virtualFile.getName().endsWith(".json") || virtualFile.getName().equals("hvigorfile.ts");
        if (ProjectUtil.isAddOnPluginSupport()) {
            isConfigFile =
                isConfigFile || virtualFile.getName().endsWith(".gradle") || virtualFile.getName().endsWith(".pro");
        }
        return isConfigFile;
    }

    private List<VirtualFile> getAllFile(VirtualFile virtualFile) {
        List<VirtualFile> result = new ArrayList<>();
        // Collects files at any depth below virtualFile, leaving out the root itself; returning
        // true for directories keeps the walk going into them.
        VfsUtilCore.visitChildrenRecursively(virtualFile, new VirtualFileVisitor(VirtualFileVisitor.SKIP_ROOT) {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file == null) {
                    return false;
                }
                if (!file.isDirectory()) {
                    result.add(file);
                    return false;
                }
                return true;
            }
        });
        return result;
    }
}
