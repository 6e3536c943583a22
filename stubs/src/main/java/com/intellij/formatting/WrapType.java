/*
 * Stand-in for the host's wrap kinds (absent from intellij-core).
 */
package com.intellij.formatting;

public enum WrapType {
    ALWAYS(2), NORMAL(1), NONE(0), CHOP_DOWN_IF_LONG(4);

    /** The int the code style options keep a wrap as (CommonCodeStyleSettings.DO_NOT_WRAP and the rest). */
    private final int legacyRepresentation;

    WrapType(int legacyRepresentation) {
        this.legacyRepresentation = legacyRepresentation;
    }

    public int getLegacyRepresentation() {
        return legacyRepresentation;
    }

    public static WrapType byLegacyRepresentation(int value) {
        for (WrapType type : values()) {
            if (type.legacyRepresentation == value) {
                return type;
            }
        }
        return NONE;
    }
}
