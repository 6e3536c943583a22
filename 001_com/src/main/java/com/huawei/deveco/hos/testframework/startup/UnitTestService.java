/*
 * Unregisters the IDE's built-in JUnit run-configuration producers and JUnit configuration types
 * from their extension points, while keeping the Harmony subclasses, so JUnit runs can only be
 * created through the Harmony variants. Producers are cleared first, then configuration types, and
 * each pass walks the extensions registered at the time of the call.
 */
package com.huawei.deveco.hos.testframework.startup;

import com.huawei.deveco.hos.testframework.run.junit.HarmonyJUnitConfigurationProducer;
import com.huawei.deveco.hos.testframework.run.junit.HarmonyJUnitConfigurationType;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.junit.JUnitConfigurationProducer;
import com.intellij.execution.junit.JUnitConfigurationType;
import com.intellij.openapi.extensions.ExtensionPoint;

/**
 * ohos UnitTestService
 *
 */
public class UnitTestService {
    /**
     * Remove the Idea JUnit run configuration and its relevant configuration-producers from extension-points.
     */
    public void disableIdeaJUnitConfigurations() {
        // Clean the JUnit-run configuration producers
        ExtensionPoint<RunConfigurationProducer> configurationProducerExtensionPoint = RunConfigurationProducer.EP_NAME.getPoint();
        for (RunConfigurationProducer runConfigurationProducer : configurationProducerExtensionPoint.getExtensions()) {
            // HarmonyJUnitConfigurationProducer is itself a JUnitConfigurationProducer, so the
            // second check keeps it from being removed along with the stock producers.
            if ((runConfigurationProducer instanceof JUnitConfigurationProducer) &&
                !(runConfigurationProducer instanceof HarmonyJUnitConfigurationProducer)) {
                // Unregistration is keyed by the producer's class rather than by the instance.
                configurationProducerExtensionPoint.unregisterExtension(runConfigurationProducer.getClass());
            }
        }
        // Clean the JUnit-run configuration
        ExtensionPoint<ConfigurationType> configurationTypeExtensionPoint = ConfigurationType.CONFIGURATION_TYPE_EP.getPoint();
        for (ConfigurationType configurationType : configurationTypeExtensionPoint.getExtensions()) {
            // This is the same filter as for producers: HarmonyJUnitConfigurationType is a
            // JUnitConfigurationType but must stay registered.
            if ((configurationType instanceof JUnitConfigurationType) && !(configurationType instanceof HarmonyJUnitConfigurationType)) {
                configurationTypeExtensionPoint.unregisterExtension(configurationType.getClass());
            }
        }
    }
}
