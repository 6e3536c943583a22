/*
 * Stand-in for the host's SDK configuration helpers: an SDK of a type made for a home folder (named after the folder)
 * and added to the SDK table.
 */
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SdkConfigurationUtil {
    private SdkConfigurationUtil() {
    }

    public static @Nullable Sdk createAndAddSDK(@NotNull String path, @NotNull SdkType sdkType) {
        if (!new File(path).isDirectory()) {
            return null;
        }
        Sdk sdk = new ProjectJdkImpl(new File(path).getName(), sdkType, path, null);
        WriteAction.run(() -> ProjectJdkTable.getInstance().addJdk(sdk));
        return sdk;
    }
}
