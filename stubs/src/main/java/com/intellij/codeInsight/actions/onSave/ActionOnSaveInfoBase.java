// Stand-in for the host's ActionOnSaveInfoBase: an action on save whose check box is kept as a project property.
package com.intellij.codeInsight.actions.onSave;

import com.intellij.ide.actionsOnSave.ActionOnSaveContext;
import com.intellij.ide.actionsOnSave.ActionOnSaveInfo;
import com.intellij.ide.util.PropertiesComponent;

public abstract class ActionOnSaveInfoBase extends ActionOnSaveInfo {
    private final String name;

    private final String propertyName;

    private final boolean enabledByDefault;

    protected ActionOnSaveInfoBase(ActionOnSaveContext context, String actionOnSaveName, String activeStatePropertyName,
                                   boolean enabledByDefault) {
        super(context);
        this.name = actionOnSaveName;
        this.propertyName = activeStatePropertyName;
        this.enabledByDefault = enabledByDefault;
    }

    @Override
    public String getActionOnSaveName() {
        return name;
    }

    @Override
    public boolean isActionOnSaveEnabled() {
        return PropertiesComponent.getInstance(getContext().getProject()).getBoolean(propertyName, enabledByDefault);
    }

    @Override
    public void setActionOnSaveEnabled(boolean enabled) {
        // This writes the project property at once, unlike the platform, which holds the new state
        // until the settings are applied.
        PropertiesComponent.getInstance(getContext().getProject()).setValue(propertyName, enabled, enabledByDefault);
    }
}
