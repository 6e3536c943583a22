/*
 * Supplies a project settings service in which every open method has an empty body and every
 * can-open query returns false. Callers that ask first are told that no settings page is
 * available, and direct open calls have no effect.
 */
package com.huawei.deveco.projectmgmt.hos.component.service;

import com.intellij.compiler.actions.ArtifactAwareProjectSettingsService;
import com.intellij.ide.projectView.impl.ModuleGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.ui.configuration.ProjectSettingsService;
import com.intellij.packaging.artifacts.Artifact;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Because it also implements the artifact-aware interface, artifact settings requests reach this
 * class and are ignored like the rest.
 */
public class LegacyProjectStructureService extends ProjectSettingsService implements ArtifactAwareProjectSettingsService {
    @Override
    public void openProjectSettings() {

    }

    @Override
    public void openGlobalLibraries() {

    }

    @Override
    public void openLibrary(@NotNull Library library) {

    }

    @Override
    public boolean canOpenModuleSettings() {
        // Returning false tells callers that check first not to offer module settings.
        // openModuleSettings below does nothing either way.
        return false;
    }

    @Override
    public void openModuleSettings(Module module) {

    }

    @Override
    public boolean canOpenModuleLibrarySettings() {
        return false;
    }

    @Override
    public void openModuleLibrarySettings(Module module) {

    }

    @Override
    public boolean canOpenContentEntriesSettings() {
        return false;
    }

    @Override
    public void openContentEntriesSettings(Module module) {

    }

    @Override
    public boolean canOpenModuleDependenciesSettings() {
        return false;
    }

    @Override
    public void openModuleDependenciesSettings(@NotNull Module module, @Nullable OrderEntry orderEntry) {

    }

    @Override
    public boolean canOpenLibraryOrSdkSettings(OrderEntry orderEntry) {
        // The order entry argument is not read, so the answer is false for any entry.
        return false;
    }

    @Override
    public void openLibraryOrSdkSettings(@NotNull OrderEntry orderEntry) {

    }

    @Override
    public boolean processModulesMoved(Module[] modules, @Nullable ModuleGroup targetGroup) {
        // Reports the move as not handled. Neither the modules array nor the target group is read,
        // so nothing is moved.
        return false;
    }

    @Override
    public void showModuleConfigurationDialog(String moduleToSelect, String editorNameToSelect) {

    }

    @Override
    public void openArtifactSettings(@Nullable Artifact artifact) {

    }
}
