// Stand-in for the host's root manager of a project: its file index, the content roots of its modules, and its SDK
// (kept by name; no SDK table here). Order entries (module dependencies) are not kept here.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Setting the project SDK here fires no roots-changed event, unlike the host's manager.
 */
public class ProjectRootManagerImpl extends ProjectRootManager {
    private final Project project;
    private Sdk projectSdk;

    public ProjectRootManagerImpl(Project project) {
        this.project = project;
    }

    @Override
    public ProjectFileIndex getFileIndex() {
        return ProjectFileIndex.getInstance(project);
    }

    @Override
    public OrderEnumerator orderEntries() {
        throw new UnsupportedOperationException("no order entries are kept here");
    }

    @Override
    public OrderEnumerator orderEntries(Collection<? extends Module> modules) {
        throw new UnsupportedOperationException("no order entries are kept here");
    }

    @Override
    public VirtualFile[] getContentRootsFromAllModules() {
        return getContentRoots();
    }

    @Override
    public List<String> getContentRootUrls() {
        return Arrays.stream(getContentRoots()).map(VirtualFile::getUrl).collect(Collectors.toList());
    }

    @Override
    public VirtualFile[] getContentRoots() {
        List<VirtualFile> roots = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            roots.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()));
        }
        return roots.toArray(VirtualFile.EMPTY_ARRAY);
    }

    @Override
    public VirtualFile[] getContentSourceRoots() {
        // Always empty, unlike the host's manager, which gives the source roots of all modules.
        return VirtualFile.EMPTY_ARRAY;
    }

    @Override
    public List<VirtualFile> getModuleSourceRoots(Set<? extends JpsModuleSourceRootType<?>> rootTypes) {
        // Always empty, whatever root types are asked.
        return List.of();
    }

    @Override
    public Sdk getProjectSdk() {
        return projectSdk;
    }

    @Override
    public String getProjectSdkName() {
        return projectSdk == null ? null : projectSdk.getName();
    }

    @Override
    public String getProjectSdkTypeName() {
        return projectSdk == null ? null : projectSdk.getSdkType().getName();
    }

    @Override
    public void setProjectSdk(Sdk sdk) {
        projectSdk = sdk;
    }

    @Override
    public void setProjectSdkName(String name, String sdkTypeName) {
        throw new UnsupportedOperationException("no SDK table is kept here");
    }
}
