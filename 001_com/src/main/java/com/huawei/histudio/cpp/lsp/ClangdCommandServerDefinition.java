/*
 * Builds the two option maps sent to clangd: initialization options with fixed diagnostic and
 * multi-module flags plus an optional compilation database path and progress flag, and system
 * capability options filled from SysCapManager. Each method builds a new map per call and does not
 * use rootUri.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.extended.CppProgressManager;
import com.huawei.histudio.cpp.extended.SysCapManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.RawCommandServerDefinition;

/**
 * Server definition for clangd, passing clangd specific initialization options.
 */
public class ClangdCommandServerDefinition extends RawCommandServerDefinition {
    /**
     * Passed to clangd as compilationDatabasePath; it must not be null because
     * getInitializationOptions calls isEmpty on it, and an empty string means the key is left out.
     */
    private final String compileCommandPath;

    public ClangdCommandServerDefinition(@NotNull String ext, String[] command, String compileCommandPath) {
        super(ext, command);
        this.compileCommandPath = compileCommandPath;
    }

    @Override
    @Nullable
    public Object getInitializationOptions(@Nullable URI rootUri) {
        Map<String, Object> options = new HashMap<>();
        options.put("clangdPublishDiagnostics", true);
        options.put("supportDevEcoMultiModule", true);
        if (!compileCommandPath.isEmpty()) {
            options.put("compilationDatabasePath", compileCommandPath);
        }
        // The progress flag is only added when reporting is needed, so otherwise the key is absent
        // rather than false.
        if (CppProgressManager.needProgressReport()) {
            options.put("clangdWorkDoneProgressReport", true);
        }
        return options;
    }

    @Override
    @Nullable
    public Object getSystemCapabilitiesOptions(@Nullable URI rootUri) {
        Map<String, Object> options = new HashMap<>();
        boolean isNeedSysCapCheck = SysCapManager.getInstance().needSysCapCheck();
        // When no check is needed the returned map is empty, never null.
        if (isNeedSysCapCheck) {
            options.put("needSysCapCheck", true);
            options.put("baseCapabilities", SysCapManager.getInstance().getBaseSystemCapalibities());
            options.put("extCapabilities", SysCapManager.getInstance().getExtSystemCapalibities());
            options.put("path", SysCapManager.getInstance().getNdkPath());
            // sysCapConfig is left out when null, while the capability lists and NDK path are put
            // even if they are null.
            if (SysCapManager.getInstance().getNdkSysCapConfig() != null) {
                options.put("sysCapConfig", SysCapManager.getInstance().getNdkSysCapConfig());
            }
        }
        return options;
    }
}
