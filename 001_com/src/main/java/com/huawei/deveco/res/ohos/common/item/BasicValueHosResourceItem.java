package com.huawei.deveco.res.ohos.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.ResourceValueImpl;
import com.huawei.deveco.res.ohos.common.item.base.BasicValueHosResourceItemBase;
import com.huawei.deveco.res.ohos.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.utils.HashCodeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Basic resource item which contains a simple value.
 */
public class BasicValueHosResourceItem extends BasicValueHosResourceItemBase {
    @NotNull
    private final ResourceType myType;
    @NotNull
    private final String myName;

    @Nullable
    private final String myValue;

    /**
     * Constructs a new value resource item.
     *
     * @param type the type of the item
     * @param originalName the name of the item
     * @param sourceFile file containing the resource origin
     * @param value the textual value of the resource item
     */
    public BasicValueHosResourceItem(@NotNull ResourceType type, @NotNull String originalName,
                                     ResourceSourceFile sourceFile, @Nullable String value) {
        super(type, originalName, sourceFile);
        myType = type;
        myName = originalName;
        myValue = value;
    }

    @Override
    @Nullable
    public String getValue() {
        return myValue;
    }

    @Override
    @Nullable
    public ResourceValue getResourceValue() {
        return new ResourceValueImpl(myType, myName, myValue);
    }

    /**
     * {@inheritDoc}
     * <p>
     * <p>Includes the textual value.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        // Identical instances are equal without comparing the base fields or the value.
        if (this == o) {
            return true;
        }
        // The base class comparison runs first, and the textual value is compared only after it
        // passes.
        if (!super.equals(o)) {
            return false;
        }

        if (!(o instanceof BasicValueHosResourceItem)) {
            return false;
        }

        BasicValueHosResourceItem that = (BasicValueHosResourceItem)o;
        // Two null values count as equal.
        return Objects.equals(myValue, that.myValue);
    }

    /**
     * {@inheritDoc}
     * <p>
     * <p>Includes the textual value.
     */
    @Override
    public int hashCode() {
        // The value is mixed in so that items that compare equal also hash alike.
        return HashCodeUtil.mix(super.hashCode(), Objects.hashCode(myValue));
    }

    /**
     * A value item is never file based, and subclasses cannot change this.
     */
    @Override
    public final boolean isFileBased() {
        return false;
    }
}
