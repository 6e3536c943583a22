// Stand-in for the host's ResourceUtil: a resource of a class loader, by folder and file name.
package com.intellij.util;

import java.io.InputStream;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static InputStream getResourceAsStream(ClassLoader loader, String basePath, String fileName) {
        String path = (basePath.endsWith("/") ? basePath : basePath + "/") + fileName;
        return loader.getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
    }
}
