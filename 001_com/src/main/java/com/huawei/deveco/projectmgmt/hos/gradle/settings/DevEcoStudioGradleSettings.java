/*
 * Gradle settings service that pins several project options no matter what is stored. Every
 * project settings object returned by either getter first passes through configureProjectSettings,
 * which overwrites five fields in place, so changes to those fields made elsewhere are replaced on
 * the next read. Storing project files externally is always forced off.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.settings;

import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.settings.DistributionType;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.jetbrains.plugins.gradle.settings.TestRunner;

public class DevEcoStudioGradleSettings extends GradleSettings {
    public DevEcoStudioGradleSettings(@NotNull Project project) {
        super(project);
    }

    @Override
    public void setStoreProjectFilesExternally(boolean storeExternally) {
        // The argument is ignored; the superclass always receives false.
        super.setStoreProjectFilesExternally(false);
    }

    @Nullable
    @Override
    public GradleProjectSettings getLinkedProjectSettings(@NotNull String linkedProjectPath) {
        GradleProjectSettings result = super.getLinkedProjectSettings(linkedProjectPath);
        // A null result for an unknown path passes through unchanged.
        configureProjectSettings(result);
        return result;
    }

    @NotNull
    @Override
    public Collection<GradleProjectSettings> getLinkedProjectsSettings() {
        Collection<GradleProjectSettings> result = super.getLinkedProjectsSettings();
        // Each element of the superclass collection is modified in place; no new collection is
        // built.
        for (GradleProjectSettings projectSettings : result) {
            configureProjectSettings(projectSettings);
        }
        return result;
    }

    private void configureProjectSettings(GradleProjectSettings projectSettings) {
        if (projectSettings == null) {
            return;
        }
        projectSettings.setResolveModulePerSourceSet(false);
        projectSettings.setTestRunner(TestRunner.PLATFORM);
        projectSettings.setUseQualifiedModuleNames(false);
        projectSettings.setGradleJvm("#JAVA_INTERNAL");
        projectSettings.setDistributionType(DistributionType.DEFAULT_WRAPPED);
    }
}
