/*
 * Reacts to the SDK emulator uninstall notification. It first shuts down the local emulator tool
 * through a new LocalDeviceConnection, then clears the shared manager connection's cache and
 * service.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkEmulatorUninstallListener;

/**
 * Sdk Emulator Uninstall Listener
 *
 */

public class LocalEmulatorCloserListener implements SdkEmulatorUninstallListener {

    @Override
    public void actionPerformed(Context context) {
        LocalDeviceConnection localDeviceConnection = new LocalDeviceConnection();
        localDeviceConnection.exitEmulatorTool();
        HvdManagerConnection.getInstance().clearCacheAndService();
    }
}
