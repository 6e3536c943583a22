/*
 * When the build system asks for the SDK, reads the configured SDK location and, if one is set,
 * creates the HarmonyOS SDK entry from that directory. An empty or null location does nothing.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.common.message.buildsystem.ExternalLibrarySetupListener;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

/**
 * The crated idea external library listener.
 *
 */
public class ExternalLibraryListener implements ExternalLibrarySetupListener {
    @Override
    public void createSdk() {
        String sdkLocation = SdkUtil.getSdkLocationFromCfg();
        if (StringUtil.isNotEmpty(sdkLocation)) {
            IdeHarmonySdk.getInstance().createHwSdk(new File(sdkLocation));
        }
    }
}
