/*
 * Adds a conversion step for a project's stored run configurations that retypes each JUnit
 * configuration as a HarmonyOS JUnit one.
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.conversion.ConversionProcessor;
import com.intellij.conversion.ProjectConverter;
import com.intellij.conversion.RunManagerSettings;

import org.jdom.Element;

/**
 * Turns a project's stored JUnit run configurations into HarmonyOS JUnit ones.
 */
public class HarmonyJUnitConfigurationConverter extends ProjectConverter {
    private static final String TYPE = "type";

    private static final String JUNIT = "JUnit";

    @Override
    public ConversionProcessor<RunManagerSettings> createRunConfigurationsConverter() {
        return new ConversionProcessor<RunManagerSettings>() {
            @Override
            public boolean isConversionNeeded(RunManagerSettings settings) {
                // Conversion is offered only if at least one configuration's type attribute is
                // exactly "JUnit"; configurations with no type attribute never match.
                return settings.getRunConfigurations().stream()
                    .anyMatch(element -> JUNIT.equals(element.getAttributeValue(TYPE)));
            }

            @Override
            public void process(RunManagerSettings settings) {
                for (Element element : settings.getRunConfigurations()) {
                    if (JUNIT.equals(element.getAttributeValue(TYPE))) {
                        // Only the type attribute is changed, in place; the configuration's other
                        // attributes and options stay as stored.
                        element.setAttribute(TYPE, HarmonyJUnitConfigurationType.ID);
                    }
                }
            }
        };
    }
}
