package com.huawei.deveco.hos.harmony.common;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The lowest hap Gradle plug-in version that reports each feature of the module model. The model fields of a
 * feature are read only from plug-ins at least this new.
 */
public final class Version {
    /**
     * Features of the hap Gradle plug-in's module model that came after its first versions.
     */
    public enum Feature {
        EXTRA_SOURCE_SET,
        MULTI_FLAVOR_SUPPORT,
        INTERMEDIATE_OUTPUT_PATH
    }

    /**
     * Each feature is taken as reported from the lowest hap version the IDE still updates
     * (lowest.update.hap.version in HosProjectMgmtConfig.properties); no newer minimum is known.
     */
    public static final Map<Feature, String> CURRENT_VERSION;

    static {
        Map<Feature, String> versions = new EnumMap<>(Feature.class);
        versions.put(Feature.EXTRA_SOURCE_SET, "2.0.0.6");
        versions.put(Feature.MULTI_FLAVOR_SUPPORT, "2.0.0.6");
        versions.put(Feature.INTERMEDIATE_OUTPUT_PATH, "2.0.0.6");
        CURRENT_VERSION = Collections.unmodifiableMap(versions);
    }

    private Version() {
    }
}
