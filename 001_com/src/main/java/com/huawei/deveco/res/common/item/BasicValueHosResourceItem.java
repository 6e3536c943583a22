/*
 * A resource item parsed from a source file that carries a plain string value, which may be null.
 * The value is returned directly and also wrapped in a new ResourceValueImpl on request. Equality
 * extends the base class check with a null-safe comparison of the value.
 */
package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.base.BasicValueHosResourceItemBase;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.utils.HashCodeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 解析后基类
 */
public class BasicValueHosResourceItem extends BasicValueHosResourceItemBase {
    @NotNull
    private final ResourceType myType;
    @NotNull
    private final String myName;
    @Nullable
    private final String myValue;

    /**
     * 值类型资源条目
     */
    public BasicValueHosResourceItem(@NotNull ResourceType type, @NotNull String originalName, ResourceSourceFile sourceFile,
                                     @Nullable String value) {
        // The source file goes only to the base class and is not kept in a field here.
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

    @Nullable
    @Override
    public ResourceValue getResourceValue() {
        // A fresh wrapper is made on each call and may carry a null value.
        return new ResourceValueImpl(myType, myName, myValue);
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!super.equals(object)) {
            return false;
        }
        if (!(object instanceof BasicValueHosResourceItem)) {
            return false;
        }
        BasicValueHosResourceItem that = (BasicValueHosResourceItem) object;
        // Objects.equals treats two null values as equal, so two items that both lack a value can
        // still be equal.
        return Objects.equals(myValue, that.myValue);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null value, so the hash matches the null-safe equality
        // above.
        return HashCodeUtil.mix(super.hashCode(), Objects.hashCode(myValue));
    }

    /**
     * 获取是否为文件类型
     */
    @Override
    public final boolean isFileBased() {
        // Declared final, so no subclass can report itself as file-based.
        return false;
    }
}
