/*
 * When run, unregisters the OhosDiagnosticLauncher extension from the point named by
 * HosDiagnosticLauncher.EP, so that point no longer supplies it.
 */
package com.huawei.deveco.doctor.hos.ide.component;

import com.huawei.deveco.doctor.hos.ide.extensions.HosDiagnosticLauncher;
import com.huawei.deveco.doctor.ohos.ide.extensions.OhosDiagnosticLauncher;

/**
 * Unregisters the ohos diagnostic launcher extension
 */

public class ExtensionPointInitialization implements Runnable {
    @Override
    public void run() {
        unregisterExtensionPoint();
    }

    private void unregisterExtensionPoint() {
        HosDiagnosticLauncher.EP.getPoint().unregisterExtension(OhosDiagnosticLauncher.class);
    }
}
