/*
 * Holds the result of a write-memory request: an optional offset and an optional count of bytes
 * written. Both are nullable, so absence stays distinct from zero. Equality and hashing cover both
 * fields.
 */
package com.huawei.bitfun.protocol.extend;

import java.util.Objects;

public class WriteMemoryResponse {
    private Integer offset;
    private Long bytesWritten;

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Long getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(Long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            WriteMemoryResponse that = (WriteMemoryResponse) o;
            return Objects.equals(offset, that.offset) && Objects.equals(bytesWritten, that.bytesWritten);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(offset, bytesWritten);
    }

    @Override
    public String toString() {
        // Falls back to Object.toString, giving the class name and hash code instead of the offset
        // and byte count.
        return super.toString();
    }
}
