package com.huawei.deveco.hos.testframework.run.junit;

import com.huawei.deveco.hos.testframework.utils.IconUtills;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.junit.JUnitConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;

/**
 * The local JUnit tests of a HarmonyOS module (its src/test/java), run on the computer; it takes the place of the
 * IDE's JUnit type (see UnitTestService).
 */
public final class HarmonyJUnitConfigurationType extends JUnitConfigurationType {
    /**
     * The id the build step checks to compile Java only.
     */
    public static final String ID = "HarmonyOSJUnit";

    public HarmonyJUnitConfigurationType() {
        super(ID, "HarmonyOS JUnit", "HarmonyOS JUnit test configuration",
            NotNullLazyValue.lazy(() -> IconUtills.HARMONYOS_UNIT_TEST_SVG));
        addFactory(new ConfigurationFactory(this) {
            @Override
            public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
                return new HarmonyJUnitConfiguration(project, this);
            }
        });
    }

    public static HarmonyJUnitConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(HarmonyJUnitConfigurationType.class);
    }
}
