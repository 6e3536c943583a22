/*
 * Keeps, per project, the debugger features that the debug adapter reports and the IDE can use.
 * mergeCapabilities turns an adapter's capability reply into a new settings object and stores it
 * for the project. getCapablitiesSettings reads the stored object, or defaults when none exist.
 * The map is concurrent, so updates and reads from different threads touch a single entry at a
 * time.
 */
package com.huawei.deveco.ace.debug.service;

import com.huawei.dap.service.DebugCapabilitiesManager;
import com.intellij.openapi.project.Project;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.eclipse.lsp4j.debug.Capabilities;

/**
 * DebugCapabilitiesMangerImpl
 *
 */
public class DebugCapabilitiesMangerImpl extends DebugCapabilitiesManager {
    private ConcurrentMap<Project, DebugCapabilitiesSettings> projectSettings = new ConcurrentHashMap<>();

    @Override
    public CapabilitiesSettings getCapablitiesSettings(Project project) {
        // When nothing is stored, a new default object is returned each time and is not saved, so
        // changes to it are lost.
        return projectSettings.get(project) == null ? new DebugCapabilitiesSettings() : projectSettings.get(project);
    }

    /**
     * A null capabilities argument leaves any earlier entry in place. Otherwise the earlier entry
     * is replaced, not combined with the new reply.
     */
    public void mergeCapabilities(Project project, Capabilities capabilities) {
        if (capabilities != null) {
            DebugCapabilitiesSettings debugCapabilitiesSettings = projectSettings.get(project);
            if (debugCapabilitiesSettings != null) {
                projectSettings.remove(project);
            }
            // Each flag below is the adapter's answer ANDed with this fresh object's default, and
            // a null answer counts as false.
            debugCapabilitiesSettings = new DebugCapabilitiesSettings();
            // Inline values do not depend on the adapter; this keeps the default of true.
            debugCapabilitiesSettings.setShowInlineValue(debugCapabilitiesSettings.supportInlineValue());
            boolean isSupportsEvaluateForHovers = false;
            if (capabilities.getSupportsEvaluateForHovers() != null) {
                isSupportsEvaluateForHovers = capabilities.getSupportsEvaluateForHovers();
            }
            debugCapabilitiesSettings.setEvaluateForHovers(isSupportsEvaluateForHovers && debugCapabilitiesSettings
                    .supportEvaluateForHovers());
            boolean isSupportsSetVariable = false;
            if (capabilities.getSupportsSetVariable() != null) {
                isSupportsSetVariable = capabilities.getSupportsSetVariable();
            }
            // Example: supportsSetVariable true gives true && true = true, and a null value gives
            // false && true = false.
            debugCapabilitiesSettings.setSetValue(isSupportsSetVariable && debugCapabilitiesSettings
                    .supportSetValue());

            boolean isSupportsRestartFrame = false;
            if (capabilities.getSupportsRestartFrame() != null) {
                isSupportsRestartFrame = capabilities.getSupportsRestartFrame();
            }
            debugCapabilitiesSettings.setRestartFrame(isSupportsRestartFrame && debugCapabilitiesSettings
                    .supportRestartFrame());

            boolean isSupportsExceptionOptions = false;
            if (capabilities.getSupportsExceptionOptions() != null) {
                isSupportsExceptionOptions = capabilities.getSupportsExceptionOptions();
            }
            // The default for exception options is false, so this flag is always false whatever
            // the adapter reports.
            debugCapabilitiesSettings.setExceptionOptions(isSupportsExceptionOptions && debugCapabilitiesSettings
                    .supportExceptionOptions());
            projectSettings.put(project, debugCapabilitiesSettings);
        }
    }
}
