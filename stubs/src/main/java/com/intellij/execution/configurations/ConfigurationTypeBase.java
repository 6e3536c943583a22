// Stand-in for the host's ConfigurationTypeBase: a configuration type with an id, a name, a description, a lazily made
// icon and the factories its subclass adds.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.NotNullLazyValue;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public abstract class ConfigurationTypeBase implements ConfigurationType {
    private final String id;
    private final String displayName;
    private final String description;
    private final NotNullLazyValue<? extends Icon> icon;
    private final List<ConfigurationFactory> factories = new ArrayList<>();

    protected ConfigurationTypeBase(String id, String displayName, String description,
                                    NotNullLazyValue<? extends Icon> icon) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
    }

    protected void addFactory(ConfigurationFactory factory) {
        factories.add(factory);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getConfigurationTypeDescription() {
        return description;
    }

    @Override
    public Icon getIcon() {
        return icon == null ? null : icon.getValue();
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        return factories.toArray(new ConfigurationFactory[0]);
    }
}
