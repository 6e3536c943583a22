// Stand-in for the host's BooleanProperty: a yes/no property kept by a property container.
package com.intellij.util.config;

public class BooleanProperty extends AbstractProperty<Boolean> {
    public BooleanProperty(String name, boolean defaultValue) {
        super(name, defaultValue);
    }

    public boolean value(AbstractPropertyContainer container) {
        return get(container);
    }
}
