/*
 * Holds one Density value as a folder qualifier. checkAndSet parses a folder-name segment through
 * Density.getEnum and, on a match, stores a new qualifier in the given FolderProperty.
 */
package com.huawei.deveco.res.common.config;

import java.util.Optional;

/**
 * Pixel density qualifier.
 */
public class DensityQualifier extends EnumBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Density";

    private final Density value;

    /**
     * Has no value; isValid in the base class reports it invalid.
     */
    public DensityQualifier() {
        this(null);
    }

    public DensityQualifier(Density value) {
        this.value = value;
    }

    public Density getValue() {
        return value;
    }

    @Override
    public String getShortName() {
        return "Density";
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
        Optional<Density> found = Optional.ofNullable(Density.getEnum(qualifierString));
        // A segment that is not a density returns false and leaves the config unchanged.
        if (!found.isPresent()) {
            return false;
        }
        config.setDensityQualifier(new DensityQualifier(found.get()));
        return true;
    }
}
