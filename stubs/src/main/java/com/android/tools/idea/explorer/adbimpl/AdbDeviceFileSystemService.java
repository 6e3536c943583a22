// Stand-in for the Android plug-in's device file system service: only its logger, which device listeners log to.
package com.android.tools.idea.explorer.adbimpl;

import com.intellij.openapi.diagnostic.Logger;

public final class AdbDeviceFileSystemService {
    public static final Logger LOGGER = Logger.getInstance(AdbDeviceFileSystemService.class);

    private AdbDeviceFileSystemService() {
    }
}
