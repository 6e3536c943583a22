/*
 * Holds the arguments of a write-memory request: a memory reference, an optional offset, an
 * allow-partial flag and the data as a string. Every field is a nullable wrapper or String with no
 * checks in the setters, so an absent value stays null rather than becoming 0 or false. equals and
 * hashCode cover all four fields, keeping the two consistent.
 */
package com.huawei.bitfun.protocol.extend;

import java.util.Objects;

public class WriteMemoryArguments {
    private String memoryReference;
    private Integer offset;
    private Boolean allowPartial;
    private String data;

    public String getMemoryReference() {
        return memoryReference;
    }

    public void setMemoryReference(String memoryReference) {
        this.memoryReference = memoryReference;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Boolean getAllowPartial() {
        return allowPartial;
    }

    public void setAllowPartial(Boolean allowPartial) {
        this.allowPartial = allowPartial;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            WriteMemoryArguments that = (WriteMemoryArguments) o;
            return Objects.equals(memoryReference, that.memoryReference)
                    && Objects.equals(offset, that.offset)
                    && Objects.equals(allowPartial, that.allowPartial)
                    && Objects.equals(data, that.data);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(memoryReference, offset, allowPartial, data);
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the text shows the class name and hash code, not the
        // field values.
        return super.toString();
    }
}
