package com.huawei.deveco.common.message.editor;

import com.intellij.openapi.project.Project;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

/**
 * the listener of sdk js dir change
 *
 */
public interface SdkJsChangedListener extends EventListener {

    /**
     * Sdk js changed
     *
     * @param project current project
     */
    default void sdkJsChanged(@NotNull Project project) {
    }
}
