/*
 * Registers a project converter provider that converts JUnit run configurations into
 * HarmonyJUnitConfiguration, as its description states. A new HarmonyJUnitConfigurationConverter
 * is created on each createConverter call.
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.conversion.ConversionContext;
import com.intellij.conversion.ConverterProvider;
import com.intellij.conversion.ProjectConverter;

import org.jetbrains.annotations.NotNull;

/**
 * Provide config converter
 *
 */
public class HarmonyJUnitConfigurationConverterProvider extends ConverterProvider {
    @Deprecated
    protected HarmonyJUnitConfigurationConverterProvider() {
        // The conversion framework identifies this provider by the id passed to super.
        super("junit-to-harmony-junit-configurations");
    }

    @NotNull
    public String getConversionDescription() {
        return "RunConfigurations of type JUnitConfiguration will be converted to "
                + "HarmonyJUnitConfiguration. JUnit tests and Harmony Instrumented tests will"
                + " work properly together.";
    }

    @NotNull
    public ProjectConverter createConverter(@NotNull ConversionContext context) {
        return new HarmonyJUnitConfigurationConverter();
    }
}
