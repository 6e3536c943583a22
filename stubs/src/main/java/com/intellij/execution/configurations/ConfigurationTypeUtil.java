// Stand-in for the host's ConfigurationTypeUtil: finds the registered run configuration type of a class.
package com.intellij.execution.configurations;

public final class ConfigurationTypeUtil {
    private ConfigurationTypeUtil() {
    }

    public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
        return ConfigurationType.CONFIGURATION_TYPE_EP.findExtensionOrFail(configurationTypeClass);
    }
}
