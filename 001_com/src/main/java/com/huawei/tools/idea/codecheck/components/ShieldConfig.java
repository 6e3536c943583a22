/*
 * Keeps a per-project merge-keys string that the IDE persists to shield_config.xml. The instance
 * is its own state, so getState hands itself to the serializer and loadState copies a loaded
 * bean's properties back into this service.
 */
package com.huawei.tools.idea.codecheck.components;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PersistentStateComponent implementation class for shield config
 */
@State(name = "ShieldConfig", storages = @Storage("shield_config.xml"))
public class ShieldConfig implements PersistentStateComponent<ShieldConfig> {

    private String mergeKeys;

    public static ShieldConfig getInstance(@NotNull Project project) {
        return project.getService(ShieldConfig.class);
    }

    @Override
    @Nullable
    public ShieldConfig getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull ShieldConfig state) {
        // copyBean copies the properties of state onto this instance, so the service object
        // obtained through getInstance carries the loaded mergeKeys.
        XmlSerializerUtil.copyBean(state, this);
    }

    public String getMergeKeys() {
        return mergeKeys;
    }

    public void setMergeKeys(String mergeKeys) {
        this.mergeKeys = mergeKeys;
    }
}
