package com.huawei.deveco.res.folding;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application level config model for collapsing resource references,
 * and it contains accessor function for resource references only.
 */
@State(name = "OhosFoldingSettings", storages = @Storage("editor.xml"))
public class ResourceFoldingSettings implements PersistentStateComponent<ResourceFoldingSettings> {
    /**
     * Defaults to true, so references start collapsed until the user turns the option off.
     */
    private boolean isCollapseHarmonyReferences = true;

    /**
     * obtain settings' instance of application
     * @return settings instance
     */
    public static ResourceFoldingSettings getInstance() {
        return ApplicationManager.getApplication().getService(ResourceFoldingSettings.class);
    }

    /**
     * get folding info from settings
     * @return folding state of resource references
     */
    public boolean isCollapseHarmonyReferences() {
        return isCollapseHarmonyReferences;
    }

    /**
     * update config value of resource references folding
     * @param collapseHarmonyReferences folding state of resource references
     */
    public void setCollapseHarmonyReferences(boolean collapseHarmonyReferences) {
        isCollapseHarmonyReferences = collapseHarmonyReferences;
    }

    @Nullable
    @Override
    public ResourceFoldingSettings getState() {
        // The component is its own state: the platform serializes this object's bean properties
        // into editor.xml.
        return this;
    }

    @Override
    public void loadState(@NotNull ResourceFoldingSettings state) {
        // Copies the loaded values onto this instance, so code already holding the service sees
        // them without fetching it again.
        XmlSerializerUtil.copyBean(state, this);
    }
}
