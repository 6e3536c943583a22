/*
 * Locates the hdc executable inside the newest local HarmonyOS toolchains component. getHdcPath
 * asks the SDK manager for the local SDKs and keeps the toolchains component with the highest API
 * version. It then checks that the platform-specific hdc file exists in that folder. A single
 * shared instance is created lazily with double-checked locking.
 */
package com.huawei.hos.log.utils;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

/**
 * IdeaSdkUtil
 *
 */
public class IdeaSdkUtil {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(IdeaSdkUtil.class);

    /**
     * This is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile IdeaSdkUtil instance;

    /**
     * get Instance
     *
     * @return IdeaSdkUtil
     */
    public static IdeaSdkUtil getInstance() {
        if (instance == null) {
            synchronized (IdeaSdkUtil.class) {
                if (instance == null) {
                    instance = new IdeaSdkUtil();
                }
            }
        }
        return instance;
    }

    // picks the local toolchains component with the highest API version
    private Optional<String> getSdkToolChainsPath() {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        Collection<Component> components = localSdks.values();
        Component target = null;
        for (Component component : components) {
            if ("toolchains".equals(component.getPath())) {
                // The strict greater-than keeps the first component seen when API versions tie.
                // For example, components with versions 8, 9 and 9 leave the first 9 as the
                // target.
                if (target == null || component.getApiVersion() > target.getApiVersion()) {
                    target = component;
                }
            }
        }
        // The result is empty when no component has the path toolchains, and getHdcPath turns that
        // into an empty result.
        return target == null ? Optional.empty() : Optional.of(target.getLocation().toString());
    }

    /**
     * get Hdc Path
     *
     * @return Optional
     */
    public Optional<File> getHdcPath() {
        Optional<String> path = getSdkToolChainsPath();
        if (path.isEmpty()) {
            return Optional.empty();
        }

        // An empty result covers both cases: no toolchains component, or no hdc file in its
        // folder.
        String hdc = SystemInfo.isWindows ? "hdc.exe" : "hdc";
        File hdcFile = new File(path.get(), File.separator + hdc);
        if (hdcFile.exists()) {
            return Optional.of(hdcFile);
        } else {
            return Optional.empty();
        }
    }
}
