/*
 * Holds one screen-orientation value for a resource folder. checkAndSet looks the segment up
 * through ScreenOrientation.getEnum and, on a match, stores a new qualifier in the FolderProperty.
 * The no-argument constructor leaves the value null to mean "not given".
 */
package com.huawei.deveco.res.common.config;

import java.util.Optional;

/**
 * Screen orientation (vertical or horizontal) qualifier.
 */
public class ScreenOrientationQualifier extends EnumBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Screen Orientation";

    private final ScreenOrientation value;

    public ScreenOrientationQualifier() {
        this(null);
    }

    public ScreenOrientationQualifier(ScreenOrientation value) {
        this.value = value;
    }

    public ScreenOrientation getValue() {
        return value;
    }

    @Override
    public String getShortName() {
        // The short name is "Orientation", which differs from QUALIFIER_NAME.
        return "Orientation";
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
        // Only the exact strings "vertical" and "horizontal" match. Anything else returns false
        // and sets nothing.
        Optional<ScreenOrientation> found = ScreenOrientation.getEnum(qualifierString);
        if (!found.isPresent()) {
            return false;
        }
        config.setScreenOrientationQualifier(new ScreenOrientationQualifier(found.get()));
        return true;
    }
}
