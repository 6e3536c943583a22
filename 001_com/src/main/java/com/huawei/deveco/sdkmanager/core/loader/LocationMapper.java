/*
 * Turns a component's path into a location under the SDK root. When the component has an API
 * version, that version is added as a directory: root "/sdk", API 9 and path "a,b" give
 * "/sdk/9/a/b" on Unix.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 *  Location Mapper
 */
public class LocationMapper {
    private static final String SEMICOLON = ",";

    public static Path getLocation(Component component, String sdkRoot) {
        // Without a path there is no location, so null is returned.
        if (component.getPath() == null) {
            return null;
        }
        if (component.hasApiVersion()) {
            return Paths.get(sdkRoot, String.valueOf(component.getApiVersion()), resolveComponentPath(component.getPath()));
        } else {
            return Paths.get(sdkRoot, resolveComponentPath(component.getPath()));
        }
    }

    public static String resolveComponentPath(String componentPath) {
        // Every comma in the component path becomes the platform's directory separator.
        return componentPath.replace(SEMICOLON, File.separator);
    }
}
