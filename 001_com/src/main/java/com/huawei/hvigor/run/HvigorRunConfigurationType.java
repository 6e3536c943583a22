/*
 * Run configuration type for hvigor tasks. It is found through the configurationType extension
 * point and holds one factory that creates its configurations.
 */
package com.huawei.hvigor.run;

import com.huawei.hvigor.utils.HvigorBrandUtil;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The run configuration type of hvigor tasks, registered as a configurationType.
 */
public class HvigorRunConfigurationType implements ConfigurationType {
    /**
     * Id of this type.
     */
    public static final String ID = "HvigorRunConfigurationType";

    /**
     * Created once per instance and returned as is by getConfigurationFactories; the factory gets
     * this type as its owner.
     */
    private final ConfigurationFactory[] factories = {new HvigorConfigurationFactory(this)};

    /**
     * The registered instance.
     *
     * @return hvigor run configuration type
     */
    @NotNull
    public static HvigorRunConfigurationType getInstance() {
        // Looks up the registered extension instead of constructing a new one, and fails if the
        // type is not registered.
        return CONFIGURATION_TYPE_EP.findExtensionOrFail(HvigorRunConfigurationType.class);
    }

    @Override
    public String getDisplayName() {
        return HvigorBrandUtil.HVIGOR_NAME;
    }

    @Override
    public String getConfigurationTypeDescription() {
        return HvigorBrandUtil.HVIGOR_NAME + " task";
    }

    @Override
    public Icon getIcon() {
        // Returns null, so the type supplies no icon of its own.
        return null;
    }

    @Override
    public String getId() {
        // Stored run configurations refer to their type by this id, so it must stay stable.
        return ID;
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        return factories;
    }
}
