/*
 * Holds one time-travel record point as a mutable bean with a no-argument constructor and setters.
 * Equality and hash code cover all three fields, so points can be compared or kept in hashed
 * collections.
 */
package com.huawei.bitfun.protocol.extend.ttd;

import java.util.Objects;

/**
 * A point the time-travel debugger recorded: its id, when it was recorded and why.
 */
public class RecordPoint {
    private int id;

    private String dateTimeStamp;

    private String reason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTimeStamp() {
        return dateTimeStamp;
    }

    public void setDateTimeStamp(String dateTimeStamp) {
        this.dateTimeStamp = dateTimeStamp;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes exactly means an instance of a subclass never equals a plain
        // RecordPoint.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        RecordPoint that = (RecordPoint) obj;
        // Two points are equal only when id, timestamp and reason all match; Objects.equals also
        // treats two null strings as equal.
        return id == that.id && Objects.equals(dateTimeStamp, that.dateTimeStamp) && Objects.equals(reason, that.reason);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal points always get equal hash
        // codes.
        return Objects.hash(id, dateTimeStamp, reason);
    }
}
