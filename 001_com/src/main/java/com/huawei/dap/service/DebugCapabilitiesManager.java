/*
 * Declares an application service that reports, per project, which optional debug features are
 * enabled, and that takes DAP Capabilities reported for a project to merge.
 */
package com.huawei.dap.service;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import org.eclipse.lsp4j.debug.Capabilities;

public abstract class DebugCapabilitiesManager {
    /**
     * The implementation is resolved through the IntelliJ application service registry.
     */
    public static DebugCapabilitiesManager getInstance() {
        return ApplicationManager.getApplication().getService(DebugCapabilitiesManager.class);
    }

    public abstract CapabilitiesSettings getCapablitiesSettings(Project project);

    public abstract void mergeCapabilities(Project project, Capabilities capabilities);

    public interface CapabilitiesSettings {
        boolean supportEvaluateForHovers();

        boolean supportInlineValue();

        boolean supportSetValue();

        boolean supportRestartFrame();

        boolean supportExceptionOptions();
    }
}
