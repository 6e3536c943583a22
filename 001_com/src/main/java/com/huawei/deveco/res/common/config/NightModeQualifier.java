/*
 * Holds one night-mode value for a resource folder. checkAndSet looks the segment up through
 * NightMode.getEnum and, on a match, stores a new qualifier in the FolderProperty. The no-argument
 * constructor leaves the value null to mean "not given".
 */
package com.huawei.deveco.res.common.config;

import java.util.Optional;

/**
 * Night mode (dark or light) qualifier.
 */
public class NightModeQualifier extends EnumBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Night Mode";

    private final NightMode value;

    public NightModeQualifier() {
        this(null);
    }

    public NightModeQualifier(NightMode value) {
        this.value = value;
    }

    public NightMode getValue() {
        return value;
    }

    @Override
    public String getShortName() {
        return "Night Mode";
    }

    @Override
    ResourceEnum getEnumValue() {
        return value;
    }

    @Override
    public String getName() {
        return QUALIFIER_NAME;
    }

    @Override
    public boolean checkAndSet(String qualifierString, FolderProperty config) {
        // The match is exact and case-sensitive against "dark" and "light". Any other segment
        // returns false and leaves the config unchanged.
        Optional<NightMode> found = NightMode.getEnum(qualifierString);
        if (!found.isPresent()) {
            return false;
        }
        config.setNightModeQualifier(new NightModeQualifier(found.get()));
        return true;
    }
}
