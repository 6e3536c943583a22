/*
 * Stopped-event arguments extended with an int record point id; equality and hashing combine the
 * inherited StoppedEventArguments state with that id.
 */
package com.huawei.bitfun.protocol.extend.ttd;

import com.huawei.bitfun.protocol.extend.StoppedEventArguments;

import java.util.Objects;

public class UndoEventArguments extends StoppedEventArguments {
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

        if (obj == null || (this.getClass() != obj.getClass())) {
            return false;
        }

        // Defers to the parent comparison first, so inherited fields must also match before the id
        // is compared.
        if (!super.equals(obj)) {
            return false;
        }

        UndoEventArguments that = (UndoEventArguments) obj;

        return recordPointId == that.recordPointId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), recordPointId);
    }

    @Override
    public String toString() {
        // Only the id appears in the string form; inherited fields are left out.
        return "UndoEventArguments{" +
                "recordPointId=" + recordPointId +
                '}';
    }

}
