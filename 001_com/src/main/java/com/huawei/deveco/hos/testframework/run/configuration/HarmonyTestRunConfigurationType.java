/*
 * Registers the "HarmonyTest" run configuration type, which creates HarmonyTestRunConfiguration
 * instances from a template. The constructor gives the id and display names and an icon that is
 * built only when first needed. The type also turns off, by default, the plain compile step and
 * the HarmonyOS build task before a run.
 */
package com.huawei.deveco.hos.testframework.run.configuration;

import com.huawei.deveco.debugger.hos.gradle.HarmonyBuildTaskProvider;
import com.huawei.deveco.hos.testframework.utils.IconUtills;
import com.intellij.compiler.options.CompileStepBeforeRun;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.ui.LayeredIcon;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class HarmonyTestRunConfigurationType extends SimpleConfigurationType {
    public HarmonyTestRunConfigurationType() {
        super("HarmonyTest", "HarmonyOS Test", "HarmonyOS Test",
            NotNullLazyValue.lazy(new Supplier<Icon>() {
                @Override
                public Icon get() {
                    // Two layers are reserved, but only layer 0 is filled here, so layer 1 stays
                    // empty.
                    LayeredIcon icon = new LayeredIcon(2);
                    icon.setIcon(IconUtills.HARMONYOS_JUNIT_SVG, 0);
                    return icon;
                }
            }));
    }

    /**
     * Returns the single registered instance found through the platform lookup, rather than
     * building a new one.
     */
    public static HarmonyTestRunConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(
            HarmonyTestRunConfigurationType.class);
    }

    @NotNull
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HarmonyTestRunConfiguration(project, this);
    }

    public String getHelpTopic() {
        return "reference.dialogs.rundebug.HarmonyTestRunConfigurationType";
    }

    /**
     * Only these two providers are turned off. Every other before-run task keeps the default the
     * platform gave it.
     */
    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
        if ((CompileStepBeforeRun.ID.equals(providerID)) || (HarmonyBuildTaskProvider.OBJECT_KEY.equals(providerID))) {
            task.setEnabled(false);
        }
    }
}
