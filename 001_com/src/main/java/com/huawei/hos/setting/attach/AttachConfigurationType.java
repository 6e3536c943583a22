package com.huawei.hos.setting.attach;

import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleConfigurationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;

/**
 * The type, and its own factory, of the native debugger's attach configurations ({@link HosAttachConfiguration}),
 * made when the native debugger attaches to a process of the device.
 */
public class AttachConfigurationType extends SimpleConfigurationType {
    public AttachConfigurationType() {
        super("HosNativeAttachConfigurationType", "Native Attach", "Native Attach Configuration",
            NotNullLazyValue.createValue(() -> ResourceLoader.SINGLE_DEVICE));
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        return new HosAttachConfiguration(project, this);
    }
}
