/*
 * Declares the "Cloud Function" run configuration type with its title, description,
 * theme-dependent icon and fixed id. It exposes the shared FunctionConfigurationFactory as its
 * only factory and can be looked up through the platform's registry.
 */
package com.huawei.deveco.projectmgmt.agc.run;

import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * cloud program RunConfigurationType
 */
public class FunctionRunConfigurationType implements ConfigurationType {
    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Title)
    public String getDisplayName() {
        return "Cloud Function";
    }

    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getConfigurationTypeDescription() {
        return "Cloud Function configuration type";
    }

    @Override
    public Icon getIcon() {
        // Checked on every call, so the icon follows the current dark or light theme.
        return UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS : CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS_LIGHT;
    }

    @Override
    public @NotNull @NonNls String getId() {
        // The factory copies this id, so changing it also changes the id under which
        // configurations of this type are known.
        return "CloudFunctionConfiguration";
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // The shared factory keeps the type from its first creation, so this argument only matters
        // on the first call.
        return new ConfigurationFactory[]{FunctionConfigurationFactory.getInstance(this)};
    }

    @NotNull
    public static FunctionRunConfigurationType getInstance() {
        // Returns the type instance that the platform has registered.
        return ConfigurationTypeUtil.findConfigurationType(FunctionRunConfigurationType.class);
    }
}
