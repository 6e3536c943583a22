/*
 * Request arguments holding a single int record point id; equality and hashing depend only on that
 * id.
 */
package com.huawei.bitfun.protocol.extend.ttd;

import java.util.Objects;

public class GotoRecordPointArguments {
    private int recordPointId;

    public int getRecordPointId() {
        return recordPointId;
    }

    public void setRecordPointId(int recordPointId) {
        this.recordPointId = recordPointId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class match rather than instanceof: a subclass instance never equals this one,
        // even with the same id.
        if (obj == null || (this.getClass() != obj.getClass())) {
            return false;
        }

        GotoRecordPointArguments that = (GotoRecordPointArguments) obj;

        // The id defaults to 0 when never set, so two fresh instances compare equal.
        return recordPointId == that.recordPointId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(recordPointId);
    }

    @Override
    public String toString() {
        return "GotoRecordPointArguments{" +
                "eventId=" + recordPointId +
                '}';
    }
}
