/*
 * Shared regular expressions and fixed strings for component versions and paths.
 */
package com.huawei.deveco.sdkmanager.core.constants;

import java.util.List;
import java.util.regex.Pattern;

public class ComponentConstants {
    public static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(\\.\\d+){3}");
    public static final Pattern STAGE_PATTERN = Pattern.compile("([A-Za-z]+)([0-9]*)");
    /**
     * Matches three-part numbers such as 3.0.0.
     */
    public static final Pattern META_VERSION_PATTERN = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
    public static final String SUPPORT_META_VERSION = "3.0.0";
    public static final String VERSION_3_0_0 = "3.0.0";
    public static final String IMAGE_PATH_PREFIX = "system-image";
    public static final List<String> IGNORE_UPDATE_VERSIONS = List.of("2.2.0.0", "2.2.0.2");
}
