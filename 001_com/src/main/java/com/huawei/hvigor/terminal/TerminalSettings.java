/*
 * Application-level persistent holder of the terminal PATH flag. The IDE stores the SettingsState
 * bean in other.xml without roaming and calls loadState with the saved values; the accessors read
 * and write through whichever state object is current.
 */
package com.huawei.hvigor.terminal;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * settings state component
 */
@State(
    name = "HvigorLocalTerminalCustomizer",
    storages = {@Storage(value = "other.xml", roamingType = RoamingType.DISABLED)}
)
public class TerminalSettings implements PersistentStateComponent<SettingsState> {
    // This object is used until loadState runs, so the flag defaults to true from SettingsState.
    private SettingsState state = new SettingsState();

    @Override
    @Nullable
    public SettingsState getState() {
        return state;
    }

    @Override
    public void loadState(@NotNull SettingsState settingsState) {
        // Replaces the object rather than copying fields; later getters and setters act on the
        // loaded one.
        this.state = settingsState;
    }

    /**
     * Get is add bin to env
     */
    public boolean isAddBinToEnv() {
        return state.getIsAddBinToEnv();
    }

    /**
     * Set is add bin to env
     */
    public void setAddToEnv(boolean isAddBinToEnv) {
        state.setIsAddBinToEnv(isAddBinToEnv);
    }

    @NotNull
    public static TerminalSettings getInstance() {
        return ApplicationManager.getApplication().getService(TerminalSettings.class);
    }
}
