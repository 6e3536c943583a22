/*
 * Turns one folder-name segment into a Device value and, on a match, stores a new DeviceQualifier
 * in the UI-mode slot of a FolderProperty; the no-argument form holds NORMAL.
 */
package com.huawei.deveco.res.common.config;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Device qualifier.
 */
public class DeviceQualifier extends EnumBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Device";
    private final Device value;

    public DeviceQualifier() {
        this(Device.NORMAL);
    }

    public DeviceQualifier(Device value) {
        this.value = value;
    }

    public Device getValue() {
        return value;
    }

    @Override
    public String getShortName() {
        return "Device";
    }

    @Override
    @Nullable
    ResourceEnum getEnumValue() {
        return value;
    }

    @Override
    public int since() {
        // A null value falls back to 1.
        return value != null ? value.since() : 1;
    }

    @Override
    public String getName() {
        return QUALIFIER_NAME;
    }

    @Override
    public boolean checkAndSet(String qualifierString, FolderProperty config) {

        // Exact match on the resource value; the folder parser lowercases segments first, so "TV"
        // becomes "tv" and yields TELEVISION.
        Optional<Device> mode = Device.getEnum(qualifierString);

        if (!mode.isPresent()) {
            // False lets the parser try the next qualifier index.
            return false;
        }

        final DeviceQualifier qualifier = new DeviceQualifier(mode.get());
        config.setUiModeQualifier(qualifier);

        return true;
    }
}
