/*
 * Gives qualifiers backed by a ResourceEnum their shared behaviour. Validity, folder segment,
 * display values, equality and hashing all come from the one value a subclass returns from
 * getEnumValue, with null meaning no value. Subclasses supply only that value, their names and
 * parsing.
 */
package com.huawei.deveco.res.common.config;

import java.lang.reflect.Constructor;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A qualifier whose value is one of an enum's (see {@link ResourceEnum}); its null qualifier has no value.
 */
public abstract class EnumBasedResourceQualifier extends ResourceQualifier {
    @Nullable
    abstract ResourceEnum getEnumValue();

    @Override
    public boolean isValid() {
        return getEnumValue() != null;
    }

    @Override
    public boolean hasFakeValue() {
        return getEnumValue() != null && getEnumValue().isFakeValue();
    }

    @Override
    public String getFolderSegment() {
        ResourceEnum value = getEnumValue();
        // With no value, the folder segment is empty.
        return value != null ? value.getResourceValue() : "";
    }

    public String getShortDisplayValue() {
        ResourceEnum value = getEnumValue();
        return value != null ? value.getShortDisplayValue() : "";
    }

    public String getLongDisplayValue() {
        ResourceEnum value = getEnumValue();
        return value != null ? value.getLongDisplayValue() : "";
    }

    @Override
    public ResourceQualifier getNullQualifier() {
        // Looks for a one-argument constructor taking a ResourceEnum subtype and calls it with
        // null. For example, DensityQualifier(Density) yields a DensityQualifier with no value.
        for (Constructor<?> constructor : getClass().getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 1 && ResourceEnum.class.isAssignableFrom(types[0])) {
                try {
                    // Lets non-public constructors be used too.
                    constructor.setAccessible(true);
                    return (ResourceQualifier) constructor.newInstance(new Object[] {null});
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("no null qualifier for " + getClass().getName(), e);
                }
            }
        }
        // Without such a constructor, the superclass's null qualifier is used.
        return super.getNullQualifier();
    }

    @Override
    public boolean equals(Object other) {
        // Requires the exact same class, so two different subclasses never compare equal; hashCode
        // includes the class to stay consistent with this.
        return other != null && other.getClass() == getClass()
            && Objects.equals(getEnumValue(), ((EnumBasedResourceQualifier) other).getEnumValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getEnumValue());
    }
}
