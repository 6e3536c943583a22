package com.huawei.deveco.res.common.config;

import java.lang.reflect.Constructor;

import org.jetbrains.annotations.NotNull;

/**
 * One qualifier of a resource folder's name (locale, orientation, device, night mode, density, MCC/MNC). A
 * qualifier reads its segment of a folder name into a {@link FolderProperty}; the null qualifier of a kind stands
 * for "not given".
 */
public abstract class ResourceQualifier implements Comparable<ResourceQualifier> {
    public abstract String getName();

    public abstract String getShortName();

    public int since() {
        return 1;
    }

    /**
     * Whether the qualifier has a value.
     *
     * @return true if it has
     */
    public abstract boolean isValid();

    /**
     * Whether its value only stands for "not given".
     *
     * @return true for a placeholder value
     */
    public boolean hasFakeValue() {
        return false;
    }

    /**
     * The qualifier's segment of a folder name, e.g. "zh_CN".
     *
     * @return the segment, empty without a value
     */
    public abstract String getFolderSegment();

    /**
     * Reads a segment of a folder name; if it is of this kind, sets a qualifier with its value in the configuration.
     *
     * @param qualifierString the segment, in lower case
     * @param config the configuration to set
     * @return true if the segment was of this kind
     */
    public abstract boolean checkAndSet(String qualifierString, FolderProperty config);

    /**
     * The qualifier of this kind that stands for "not given".
     *
     * @return a qualifier without a value
     */
    public ResourceQualifier getNullQualifier() {
        try {
            Constructor<? extends ResourceQualifier> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no null qualifier for " + getClass().getName(), e);
        }
    }

    @Override
    public int compareTo(@NotNull ResourceQualifier other) {
        return getFolderSegment().compareTo(other.getFolderSegment());
    }

    @Override
    public String toString() {
        return getFolderSegment();
    }
}
