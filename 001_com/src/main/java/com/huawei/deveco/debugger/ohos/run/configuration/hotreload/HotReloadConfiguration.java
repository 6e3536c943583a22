/*
 * Defines a Hot Reload run configuration that extends the common OpenHarmony run configuration
 * with one extra setting, the name of the module to hot-reload. The setting is saved as a
 * HOT_RELOAD_MODULE_NAME child element after the base settings are written, and read back after
 * the base settings are read. It is edited through HotReloadConfigurationEditor. The constructor
 * replaces the inherited debugger context with one built for the JS debugger, and
 * getHarmonyDebuggerContext returns that context.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.hotreload;

import com.huawei.deveco.debugger.ohos.ace.OpenHarmonyJsDebugger;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.editor.HotReloadConfigurationEditor;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class HotReloadConfiguration extends OpenHarmonyRunConfiguration {
    private String hotReloadModuleName;

    public HotReloadConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
        // Runs after the base constructor, so this JS debugger context overrides whatever context
        // the superclass set up.
        myOpenHarmonyDebuggerContext = new OpenHarmonyDebuggerContext(OpenHarmonyJsDebugger.DISPLAY_NAME);
    }

    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        super.readExternal(element);
        Element hotReloadModuleNameEle = element.getChild("HOT_RELOAD_MODULE_NAME");
        // A missing element leaves the current value untouched instead of clearing it; for a fresh
        // configuration that value is null.
        if (hotReloadModuleNameEle == null) {
            return;
        }
        hotReloadModuleName = hotReloadModuleNameEle.getText();
    }

    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        super.writeExternal(element);
        Element hotReloadModuleNameEle = new Element("HOT_RELOAD_MODULE_NAME").setText(hotReloadModuleName);
        element.addContent(hotReloadModuleNameEle);
    }

    @NotNull
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        Project project = getProject();
        // Each call creates a new editor bound to this configuration.
        return new HotReloadConfigurationEditor<>(project, this);
    }

    @Override
    public OpenHarmonyDebuggerContext getHarmonyDebuggerContext() {
        return myOpenHarmonyDebuggerContext;
    }

    public String getHotReloadModuleName() {
        return hotReloadModuleName;
    }

    public void setHotReloadModuleName(String hotReloadModuleName) {
        this.hotReloadModuleName = hotReloadModuleName;
    }
}
