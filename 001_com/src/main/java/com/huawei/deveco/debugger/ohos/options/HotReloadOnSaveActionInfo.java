/*
 * Adds a "Perform hot reload" checkbox to the actions-on-save settings. Its state is kept under a
 * property key, and isHotReloadOnSaveEnabled reads that key from the project's properties.
 */
package com.huawei.deveco.debugger.ohos.options;

import com.intellij.codeInsight.actions.onSave.ActionOnSaveInfoBase;
import com.intellij.ide.actionsOnSave.ActionOnSaveContext;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * HotReloadOnSaveActionInfo
 *
 */
public class HotReloadOnSaveActionInfo extends ActionOnSaveInfoBase {
    private static final String HOT_RELOAD_ON_SAVE_PROPERTY = "hot.reload.on.save";
    /**
     * Used when the property has never been set. It matches the false default given to the base
     * constructor.
     */
    private static final boolean IS_HOT_RELOAD_ON_SAVE_DEFAULT = false;

    /**
     * HotReloadOnSaveActionInfo
     *
     * @param context ActionOnSaveContext
     */
    public HotReloadOnSaveActionInfo(@NotNull ActionOnSaveContext context) {
        super(context, "Perform hot reload", HOT_RELOAD_ON_SAVE_PROPERTY, false);
    }

    /**
     * isHotReloadOnSaveEnabled
     *
     * @param project Project
     * @return boolean
     */
    public static boolean isHotReloadOnSaveEnabled(@NotNull Project project) {
        // Reads the property the checkbox writes, so the check returns false until the user turns
        // it on.
        return PropertiesComponent.getInstance(project).getBoolean(HOT_RELOAD_ON_SAVE_PROPERTY, IS_HOT_RELOAD_ON_SAVE_DEFAULT);
    }
}
