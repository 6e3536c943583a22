/*
 * Registers the Cloud Functions run configuration type with the platform. It supplies the display
 * name, description, a theme-dependent icon and a fixed id, and exposes the single shared factory.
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

public class CloudFunctionsRunConfigurationType implements ConfigurationType {
    public CloudFunctionsRunConfigurationType() {
    }

    /**
     * Looks up the instance registered with the platform instead of constructing a new one.
     */
    public static ConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(CloudFunctionsRunConfigurationType.class);
    }

    @Override
    @NotNull
    @Nls(capitalization = Nls.Capitalization.Title)
    public String getDisplayName() {
        return "Cloud Functions";
    }

    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getConfigurationTypeDescription() {
        return "Cloud Functions configuration type";
    }

    @Override
    public Icon getIcon() {
        // The dark-theme icon is chosen under Darcula, and the light one otherwise.
        return UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS : CloudDevelopIconUtil.MENU_CLOUD_FUNCTIONS_LIGHT;
    }

    @Override
    @NotNull
    @NonNls
    public String getId() {
        // Also serves as the factory's id, because the factory copies it at construction.
        return "CloudFunctionsConfiguration";
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // Passing this only matters on the first call; afterwards the same factory is returned.
        return new ConfigurationFactory[]{CloudFunctionsRunConfigurationFactory.getInstance(this)};
    }
}
