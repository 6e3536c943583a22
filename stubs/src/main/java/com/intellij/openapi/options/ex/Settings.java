// Stand-in for the host's settings dialog model: outside a settings dialog (always, here) the data key finds none.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.Configurable;

public abstract class Settings {
    public static final DataKey<Settings> KEY = DataKey.create("settings.editor");

    public abstract Configurable find(String id);

    public abstract void select(Configurable configurable);
}
