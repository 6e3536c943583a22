package com.huawei.ace.hos.library;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Import ArkUi library into project.
 */
public interface AceUiLibraryService {
    /**
     * Import ace sdk library into project.
     *
     * @param module the module of it.
     */
    void importAceLibrary(@NotNull Module module);
}
