/*
 * Builds a component's directory relative to the HarmonyOS SDK root from its comma-separated path
 * and its api version, which HosVersionMapper maps to an OS-version directory name.
 */
package com.huawei.deveco.sdkmanager.hos.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosVersionMapper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

/**
 * Harmonyos component location mapper.
 *
 */
public final class HosLocationMapper {
    /**
     * Commas in a component path become platform separators: for example, "a,b" resolves to a/b on
     * Unix-like systems.
     */
    private static final String SEMICOLON = ",";
    /**
     * For these api versions, the api number is appended to the OS-version directory name.
     */
    private static final List<Integer> EXCEPTION_API_VERSION = List.of(7, 8);

    /**
     * path generatePath
     *
     * @param component component
     * @return path
     */
    public static Path generatePath(Component component) {
        // A null path gives an empty relative path, so resolving it against a root yields the root
        // itself.
        if (component.getPath() == null) {
            return Path.of("");
        }
        if (component.hasApiVersion()) {
            // Example: if getOsVersion(7) returns V and the path is "toolchains", the result is
            // V_7/toolchains; with api 9, the mapped version alone is followed by toolchains.
            if (EXCEPTION_API_VERSION.contains(component.getApiVersion())) {
                return Paths.get(
                        String.format(Locale.ROOT, "%s_%s", HosVersionMapper.INSTANCE.getOsVersion(component.getApiVersion()),
                                component.getApiVersion()), resolveComponentPath(component.getPath()));
            }
            return Paths.get(HosVersionMapper.INSTANCE.getOsVersion(component.getApiVersion()),
                    resolveComponentPath(component.getPath()));
        }
        return Paths.get(resolveComponentPath(component.getPath()));
    }

    private static String resolveComponentPath(String componentPath) {
        return componentPath.replace(SEMICOLON, File.separator);
    }
}
