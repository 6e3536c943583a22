/*
 * Registers the "OpenHarmony Test" run configuration type with its id, display name and lazily
 * built icon, and creates OpenHarmonyTestRunConfiguration instances from its factory. The
 * no-argument configuration constructor reaches this type through getInstance and getFactory.
 * Default before-run tasks are narrowed to the OpenHarmony test build task.
 */
package com.huawei.deveco.ohos.testframework.run.configuration;

import com.huawei.deveco.ohos.testframework.build.OpenHarmonyTestBuildTaskProvider;
import com.huawei.deveco.ohos.testframework.utils.IconUtills;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.configurations.ConfigurationFactory;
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

public final class OpenHarmonyTestRunConfigurationType extends SimpleConfigurationType {
    private static final String ID = "OpenHarmonyTest";

    private static final String NAME_OR_DESCRIPTION = "OpenHarmony Test";

    public OpenHarmonyTestRunConfigurationType() {
        // The icon is built on first use as a two-layer LayeredIcon with only layer 0 filled.
        super(ID, NAME_OR_DESCRIPTION, NAME_OR_DESCRIPTION, NotNullLazyValue.lazy(new Supplier<Icon>() {
            @Override
            public Icon get() {
                LayeredIcon icon = new LayeredIcon(2);
                icon.setIcon(IconUtills.OHOS_TEST_JSUNIT_SVG, 0);
                return icon;
            }
        }));
    }

    /**
     * Returns the instance registered with the platform rather than a new object.
     */
    public static OpenHarmonyTestRunConfigurationType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(OpenHarmonyTestRunConfigurationType.class);
    }

    public ConfigurationFactory getFactory() {
        // Takes the type's first factory; OpenHarmonyTestRunConfiguration relies on this in its
        // no-argument constructor.
        return this.getConfigurationFactories()[0];
    }

    @NotNull
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        // The type itself serves as the configuration's factory.
        return new OpenHarmonyTestRunConfiguration(project, this);
    }

    @Override
    public String getHelpTopic() {
        return OpenHarmonyPanelBundle.message("topic.id");
    }

    @Override
    public void configureBeforeRunTaskDefaults(Key<? extends BeforeRunTask> providerID, BeforeRunTask task) {
        // Every before-run task from another provider is switched off by default; the OpenHarmony
        // test build task keeps its own setting.
        if (!OpenHarmonyTestBuildTaskProvider.OBJECT_KEY.equals(providerID)) {
            task.setEnabled(false);
        }
    }
}
