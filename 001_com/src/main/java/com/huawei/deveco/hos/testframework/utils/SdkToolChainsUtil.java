/*
 * Finds the hdc tool inside the local HarmonyOS SDK toolchains component with the highest API
 * version. getHdcPath asks getSdkToolChainsPath for that component's directory, picks the file
 * name for the current operating system, and returns the file only if it exists on disk; each step
 * yields an empty Optional when nothing is found.
 */
package com.huawei.deveco.hos.testframework.utils;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

/**
 * HDC工具类
 *
 */
public final class SdkToolChainsUtil {
    private static final String TOOLCHAINS = "toolchains";
    private static final String HDC_EXE = "hdc.exe";
    private static final String HDC = "hdc";

    private SdkToolChainsUtil() {
    }

    /**
     * 获取API版本最高的本地SDK toolchains目录路径
     *
     * @return toolchains目录路径
     */
    private static Optional<String> getSdkToolChainsPath() {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.HARMONYOS);
        final Map<PathAndApiVersion, Component> localSdks = sdkInfoHandler.getLocalSdks();
        Collection<Component> components = localSdks.values();
        Component target = null;
        for (Component component : components) {
            if (component.getPath().equals(TOOLCHAINS)) {
                // Ties are skipped, so among equal API versions the first toolchains component
                // seen is kept; for versions 8, 9, 9 the first 9 wins.
                if (target != null && component.getApiVersion() <= target.getApiVersion()) {
                    continue;
                }
                target = component;
            }
        }
        // Empty when no local component has the path "toolchains".
        return target == null ? Optional.empty() : Optional.of(target.getLocation().toString());
    }

    /**
     * 获取hdc文件路径
     *
     * @return Optional HDC工具路径
     */
    public static Optional<File> getHdcPath() {
        Optional<String> path = getSdkToolChainsPath();
        if (path.isEmpty()) {
            return Optional.empty();
        }
        // Windows uses hdc.exe, other systems the bare hdc name.
        String hdc = SystemInfo.isWindows ? HDC_EXE : HDC;
        File hdcFile = new File(path.get(), File.separator + hdc);
        // A path that is missing on disk becomes empty, so callers can treat any present value as
        // an existing file.
        return hdcFile.exists() ? Optional.of(hdcFile) : Optional.empty();
    }
}
