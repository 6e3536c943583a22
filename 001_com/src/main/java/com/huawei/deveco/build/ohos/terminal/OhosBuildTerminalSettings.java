/*
 * Holds the two terminal flags in one application-wide service and lets the platform save them to
 * other.xml, excluded from settings roaming. The platform calls getState when saving and loadState
 * when reading. The setters change that same state object, so an edit is stored on the next save.
 */
package com.huawei.deveco.build.ohos.terminal;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 从配置文件other.xml中读取并保存终端定制器的配置状态
 *
 */
@State(name = "OhosBuildLocalTerminalCustomizer", storages = @Storage(value = "other.xml", roamingType = RoamingType.DISABLED))
public class OhosBuildTerminalSettings implements PersistentStateComponent<SettingsState> {
    /**
     * Starts with the defaults of the state class, where both flags are on, until loadState
     * replaces it with the saved values.
     */
    private SettingsState state = new SettingsState();

    @Nullable
    @Override
    public SettingsState getState() {
        return state;
    }

    @Override
    public void loadState(@NotNull SettingsState settingsState) {
        state = settingsState;
    }

    public boolean isAddNodeToEnv() {
        return state.addSettingsNodeToEnv;
    }

    public boolean isAddJavaToEnv() {
        return state.addInnerJavaToEnv;
    }

    public void setNodeToEnv(boolean addSettingsNodeToEnv) {
        state.addSettingsNodeToEnv = addSettingsNodeToEnv;
    }

    public void setJavaToEnv(boolean addInnerJavaToEnv) {
        state.addInnerJavaToEnv = addInnerJavaToEnv;
    }

    @NotNull
    public static OhosBuildTerminalSettings getInstance() {
        // Both customizers and both checkbox pages fetch this one application service, so they all
        // see the same flags.
        return ApplicationManager.getApplication().getService(OhosBuildTerminalSettings.class);
    }
}
