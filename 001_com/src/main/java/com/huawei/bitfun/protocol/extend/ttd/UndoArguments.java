/*
 * Arguments holding one boolean undo flag, false unless set, with a string form built by Apache
 * Commons ToStringBuilder and equality and hashing based only on that flag.
 */
package com.huawei.bitfun.protocol.extend.ttd;

import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class UndoArguments {
    private boolean undoEnable;

    public boolean isUndoEnable() {
        return undoEnable;
    }

    public void setUndoEnable(boolean undoEnable) {
        this.undoEnable = undoEnable;
    }

    @Override
    public String toString() {
        // ToStringBuilder with its default style renders the class name, the identity hash and the
        // undoEnable field.
        ToStringBuilder stringBuilder = new ToStringBuilder(this);
        stringBuilder.append("undoEnable", undoEnable);
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || (this.getClass() != obj.getClass())) {
            return false;
        }

        UndoArguments that = (UndoArguments) obj;

        return undoEnable == that.undoEnable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(undoEnable);
    }
}
