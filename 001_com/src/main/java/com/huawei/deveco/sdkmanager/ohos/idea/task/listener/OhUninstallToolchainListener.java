/*
 * Uninstall listener for toolchain components that resolves the hdc_std executable inside the
 * component's install location, using the file name for the current operating system.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.task.listener;

import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.idea.task.listener.AbstractUninstallToolchainListener;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.messages.Topic;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * OhUninstallToolchainListener
 */
public class OhUninstallToolchainListener extends AbstractUninstallToolchainListener {
    public OhUninstallToolchainListener(Topic<? extends SdkUninstallListener> topic) {
        // The raw cast lets a topic of any SdkUninstallListener subtype pass to the superclass
        // constructor.
        super((Topic) topic);
    }

    @Override
    protected String getHdc(Component component) {
        if (component == null) {
            return "";
        }

        // Windows and any system not detected as Linux or macOS use the .exe name; e.g. location
        // /sdk/toolchains on Linux yields /sdk/toolchains/hdc_std.
        String hdc = "hdc_std.exe";
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdc = "hdc_std";
        }

        Path path = Paths.get(component.getLocation().toString(), hdc);
        // An empty string, as in the null-component case, means no executable was found.
        if (!path.toFile().exists()) {
            return "";
        }
        return path.normalize().toString();
    }
}
