package com.huawei.deveco.hos.testframework.run.testrunner;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;

/**
 * The test console's listener of an OpenHarmony test run that goes through the HarmonyOS device path.
 */
public class HarmonyTestForOhListener extends HarmonyTestListener {
    public HarmonyTestForOhListener(ProcessHandlerLaunchStatus launchStatus, ProcessHandlerConsolePrinter consolePrinter,
        String moduleName, LaunchAppInfo launchAppInfo, IDevice device) {
        super(launchStatus, consolePrinter, moduleName, launchAppInfo, device);
    }
}
