/*
 * Pairs a resource type with a name as a value for comparison and hashing. equals needs the same
 * type and an equal name, and hashCode mixes the two hashes through HashCodeUtil.mix, so equal
 * pairs hash alike.
 */
package com.huawei.deveco.res.ohos.reference.base;

import com.google.common.base.MoreObjects;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.HashCodeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Resource reference
 */
public class ResourceReference {
    @NotNull
    private final ResourceType myType;
    @NotNull
    private final String myName;

    /**
     * construction method
     *
     * @param resourceType type
     * @param name  resource name
     */
    public ResourceReference(@NotNull ResourceType resourceType, @NotNull String name) {
        myType = resourceType;
        myName = name;
    }

    public String getName() {
        return myName;
    }

    @NotNull
    public ResourceType getType() {
        return myType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ResourceReference that = (ResourceReference) o;

        // Types are compared by identity, so two references are equal only when they hold the very
        // same ResourceType object.
        if (myType != that.myType) {
            return false;
        }
        return myName.equals(that.myName);
    }

    @Override
    public int hashCode() {
        return HashCodeUtil.mix(myType.hashCode(), myName.hashCode());
    }

    @Override
    public String toString() {
        // Prints the class name with the type and name fields, for logs and debugging.
        return MoreObjects.toStringHelper(this)
                .add("type", myType)
                .add("name", myName)
                .toString();
    }
}
