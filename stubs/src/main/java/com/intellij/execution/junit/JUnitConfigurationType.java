// Stand-in for the host's JUnitConfigurationType (JUnit plug-in): the JUnit run configurations, with one factory.
package com.intellij.execution.junit;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;

import javax.swing.Icon;

public class JUnitConfigurationType extends ConfigurationTypeBase {
    public JUnitConfigurationType() {
        // The icon is null in this stub, unlike the host's JUnit type, which shows the JUnit icon
        // for these configurations.
        this("JUnit", "JUnit", "JUnit test configuration", null);
        addFactory(new ConfigurationFactory(this) {
            @Override
            public RunConfiguration createTemplateConfiguration(Project project) {
                return new JUnitConfiguration("", project, this);
            }
        });
    }

    protected JUnitConfigurationType(String id, String displayName, String description,
                                     NotNullLazyValue<? extends Icon> icon) {
        super(id, displayName, description, icon);
    }

    public ConfigurationFactory getConfigurationFactory() {
        return getConfigurationFactories()[0];
    }
}
