/*
 * Supplies the settings editor for HarmonyJUnitConfiguration by reusing the standard JUnit
 * configurable, which it builds for the given project.
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.execution.junit2.configuration.JUnitConfigurable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Harmony Instrumented JUnit configurable
 *
 */
public class HarmonyJUnitConfigurable extends JUnitConfigurable<HarmonyJUnitConfiguration> {
    public HarmonyJUnitConfigurable(@NotNull Project project) {
        super(project);
    }
}
