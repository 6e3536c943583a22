/*
 * Lets the platform build the Hvigor settings page for a project: each createConfigurable call
 * returns a new HvigorProjectConfigurable bound to the stored project, and canCreateConfigurable
 * always allows it.
 */
package com.huawei.hvigor.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class HvigorProjectConfigurableProvider extends ConfigurableProvider {
    private final Project project;

    public HvigorProjectConfigurableProvider(@NotNull Project project) {
        this.project = project;
    }

    @NotNull
    public Configurable createConfigurable() {
        return new HvigorProjectConfigurable(this.project);
    }

    public boolean canCreateConfigurable() {
        return true;
    }
}
