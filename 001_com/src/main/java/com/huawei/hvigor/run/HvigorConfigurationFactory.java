/*
 * Creates the Hvigor run configurations that the IDE's run-configuration framework asks for, and
 * names HvigorRunConfigurationOptions as the class of their persisted state. A new configuration
 * copies four settings from its template when the template is itself a HvigorRunConfiguration.
 * Template configurations get the brand's default template name, or a name the caller passes in.
 */
package com.huawei.hvigor.run;

import com.huawei.hvigor.utils.HvigorBrandUtil;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HvigorConfigurationFactory extends ConfigurationFactory {
    public HvigorConfigurationFactory(ConfigurationType type) {
        super(type);
    }

    @NotNull
    @Override
    public String getId() {
        // Saved configurations refer back to their factory by this id, so changing it would leave
        // existing ones unmatched.
        return "HvigorRunConfiguration";
    }

    @Override
    public @NotNull RunConfiguration createConfiguration(@Nullable String name, @NotNull RunConfiguration template) {
        // The new configuration takes the template's settings, and name may be null. It is made
        // anew, not cloned, so it shares no listeners, callbacks or messages with the template.
        HvigorRunConfiguration configuration = new HvigorRunConfiguration(template.getProject(), this, name);
        // A template of any other type gives a configuration with only its project, factory and
        // name set.
        if (template instanceof HvigorRunConfiguration) {
            HvigorRunConfiguration source = (HvigorRunConfiguration) template;
            configuration.setNodeInterpreter(source.getNodeInterpreter());
            configuration.setWorkingDirectory(source.getWorkingDirectory());
            configuration.setScriptFile(source.getScriptFile());
            configuration.setApplicationParameters(source.getApplicationParameters());
        }
        return configuration;
    }

    @NotNull
    @Override
    public HvigorRunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HvigorRunConfiguration(project, this, HvigorBrandUtil.HVIGOR_RUN_CONFIGURATION_TEMPLATE_NAME);
    }

    @NotNull
    public HvigorRunConfiguration createTemplateConfiguration(@NotNull Project project, String name) {
        return new HvigorRunConfiguration(project, this, name);
    }

    @Override
    public @Nullable Class<? extends BaseState> getOptionsClass() {
        // The platform uses this class to hold and persist the settings of configurations made
        // here.
        return HvigorRunConfigurationOptions.class;
    }
}
