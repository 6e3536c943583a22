/*
 * Provides the Gradle settings UI builders by reusing the standard ones with controls removed. The
 * system page drops the store-externally checkbox, which is the option DevEcoStudioGradleSettings
 * forces off. The project page drops the controls for the options that class pins (test runner,
 * per-source-set resolution, Gradle JDK, and the wrapper and bundled distribution choices), plus
 * external annotations and build delegation.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.settings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.service.settings.GradleProjectSettingsControlBuilder;
import org.jetbrains.plugins.gradle.service.settings.GradleSettingsControlProvider;
import org.jetbrains.plugins.gradle.service.settings.GradleSystemSettingsControlBuilder;
import org.jetbrains.plugins.gradle.service.settings.IdeaGradleProjectSettingsControlBuilder;
import org.jetbrains.plugins.gradle.service.settings.IdeaGradleSystemSettingsControlBuilder;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

public class JvmGradleSettingsControlProvider extends GradleSettingsControlProvider {
    @Override
    public String getPlatformPrefix() {
        // The Gradle plugin picks this provider when the running IDE's platform prefix equals this
        // string.
        return "DevEcoStudio";
    }

    @Override
    public GradleSystemSettingsControlBuilder getSystemSettingsControlBuilder(@NotNull GradleSettings gradleSettings) {
        return new IdeaGradleSystemSettingsControlBuilder(gradleSettings)
                .dropStoreExternallyCheckBox();
    }

    @Override
    public GradleProjectSettingsControlBuilder getProjectSettingsControlBuilder(@NotNull GradleProjectSettings gradleProjectSettings) {
        return new IdeaGradleProjectSettingsControlBuilder(gradleProjectSettings)
                .dropResolveExternalAnnotationsCheckBox()
                .dropDelegateBuildCombobox()
                .dropTestRunnerCombobox()
                .dropCustomizableWrapperButton()
                .dropUseBundledDistributionButton()
                .dropResolveModulePerSourceSetCheckBox()
                .dropGradleJdkComponents();
    }
}
