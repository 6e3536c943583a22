/*
 * Describes the Js Attach configuration type and owns one factory that creates
 * JsAttachConfiguration templates. OpenHarmonyJsDebugger gets that factory through the static
 * instance and getConfigurationFactory. getConfigurationFactories exposes the same factory to the
 * platform as a one-element array. The display name, description, icon and id are fixed constants.
 */
package com.huawei.deveco.debugger.ohos.ace;

import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * JsAttach的配置类型，单例模式
 *
 */
public class JsAttachConfigurationType implements ConfigurationType {

    /**
     * 私有单例
     */
    private static final JsAttachConfigurationType INSTANCE = new JsAttachConfigurationType();

    /**
     * Created once per type object in the constructor. Both getConfigurationFactory and
     * getConfigurationFactories return this same factory instance.
     */
    private final ConfigurationFactory myConfigurationFactory;

    public static JsAttachConfigurationType getInstance() {
        return INSTANCE;
    }

    public JsAttachConfigurationType() {
        myConfigurationFactory = new JsAttachConfigurationFactory(this);
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "Js Attach";
    }

    @Nls
    @Override
    public String getConfigurationTypeDescription() {
        return "Js Attach Configuration";
    }

    @Override
    public Icon getIcon() {
        return ResourceLoader.SINGLE_DEVICE;
    }

    @Override
    @NotNull
    public String getId() {
        return "JsAttachConfigurationType";
    }

    public ConfigurationFactory getConfigurationFactory() {
        return myConfigurationFactory;
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // A new array is built on each call, but it always wraps the single factory created in the
        // constructor.
        return new ConfigurationFactory[]{myConfigurationFactory};
    }

    public static class JsAttachConfigurationFactory extends ConfigurationFactory {
        protected JsAttachConfigurationFactory(@NotNull ConfigurationType type) {
            super(type);
        }

        @NotNull
        @Override
        public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
            // Each template is a JsAttachConfiguration bound to this factory. Its debug client and
            // debugger state stay null until the caller sets them.
            return new JsAttachConfiguration(project, this);
        }

        @NotNull
        @Override
        public String getId() {
            // The factory id is whatever getName returns from ConfigurationFactory, so renaming
            // the factory also changes its id.
            return getName();
        }
    }
}
