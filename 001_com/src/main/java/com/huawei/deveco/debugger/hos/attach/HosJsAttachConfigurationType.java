package com.huawei.deveco.debugger.hos.attach;

import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Implementation class for HosJsConfiguration, which represents configuration type a named factory.
 */
public class HosJsAttachConfigurationType implements ConfigurationType {
    /**
     * The constructor is public, so other instances can exist besides this one. Each builds its
     * own factory.
     */
    private static final HosJsAttachConfigurationType INSTANCE = new HosJsAttachConfigurationType();

    private final ConfigurationFactory myConfigurationFactory;

    /**
     * Constructor, creates the HarmonyJsAttachConfigurationFactory.
     */
    public HosJsAttachConfigurationType() {
        // The factory keeps a reference to this type. Its display name therefore also supplies the
        // factory id.
        myConfigurationFactory = new HarmonyJsAttachConfigurationFactory(this);
    }

    /**
     * single instance to get config type.
     *
     * @return single config type
     */
    public static HosJsAttachConfigurationType getInstance() {
        return INSTANCE;
    }

    /**
     * get configuration type name.
     *
     * @return String
     */
    @NotNull
    @Override
    public String getDisplayName() {
        return "Hos Js Attach";
    }

    /**
     * get configuration type description.
     *
     * @return String
     */
    @Nls
    @Override
    public String getConfigurationTypeDescription() {
        return "Hos Js Attach Configuration";
    }

    /**
     * get configuration type icon.
     *
     * @return Icon
     */
    @Override
    public Icon getIcon() {
        return ResourceLoader.SINGLE_DEVICE;
    }

    /**
     * get configuration type id.
     *
     * @return String
     */
    @NotNull
    @Override
    public String getId() {
        // Identifies this type in saved run configurations. Changing it orphans configurations
        // already stored.
        return "HosJsAttachConfigurationType";
    }

    /**
     * get configuration factory.
     *
     * @return ConfigurationFactory
     */
    public ConfigurationFactory getConfigurationFactory() {
        return myConfigurationFactory;
    }

    /**
     * get configuration factory list.
     *
     * @return ConfigurationFactory[]
     */
    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // A new array on each call, always holding the single factory.
        return new ConfigurationFactory[]{myConfigurationFactory};
    }

    /**
     * Inner configuration factory class.
     */
    public static class HarmonyJsAttachConfigurationFactory extends ConfigurationFactory {
        /**
         * to construct method.
         *
         * @param type configuration type
         */
        protected HarmonyJsAttachConfigurationFactory(@NotNull ConfigurationType type) {
            super(type);
        }

        /**
         * to create template configuration.
         *
         * @param project intellij project
         * @return RunConfiguration
         */
        @NotNull
        @Override
        public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
            // Each template is a fresh config. Client, OhosClient, module wrapper and debugger
            // state start as null.
            return new HosJsAttachConfig(project, this);
        }

        /**
         * to configuration factory id.
         *
         * @return configuration factory id
         */
        @NotNull
        @Override
        public String getId() {
            // The factory name defaults to the type's display name, so the id is "Hos Js Attach"
            // and changes if that name changes.
            return getName();
        }
    }
}
