// Stand-in for the host's project service that opens the project's settings (Project Structure) at a place: a
// module, its libraries, content entries or dependencies, a library or SDK. Here no settings dialog opens by
// itself, so the host's own does nothing and can open nothing; a plug-in may register its own in its place.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.ide.projectView.impl.ModuleGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.libraries.Library;

public class ProjectSettingsService {
    public static ProjectSettingsService getInstance(Project project) {
        return project.getService(ProjectSettingsService.class);
    }

    public void openProjectSettings() {
    }

    public void openGlobalLibraries() {
    }

    public void openLibrary(Library library) {
    }

    public boolean canOpenModuleSettings() {
        return false;
    }

    public void openModuleSettings(Module module) {
    }

    public boolean canOpenModuleLibrarySettings() {
        return false;
    }

    public void openModuleLibrarySettings(Module module) {
    }

    public boolean canOpenContentEntriesSettings() {
        return false;
    }

    public void openContentEntriesSettings(Module module) {
    }

    public boolean canOpenModuleDependenciesSettings() {
        return false;
    }

    public void openModuleDependenciesSettings(Module module, OrderEntry orderEntry) {
    }

    public boolean canOpenLibraryOrSdkSettings(OrderEntry orderEntry) {
        return false;
    }

    public void openLibraryOrSdkSettings(OrderEntry orderEntry) {
    }

    public boolean processModulesMoved(Module[] modules, ModuleGroup targetGroup) {
        return false;
    }

    public void showModuleConfigurationDialog(String moduleToSelect, String editorNameToSelect) {
    }
}
