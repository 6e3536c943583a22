/*
 * Stand-in for the host's wrap of a formatting block (absent from intellij-core); the plain formatter
 * engine here keeps line breaks as they are and does not wrap.
 */
package com.intellij.formatting;

public class Wrap {
    private final WrapType type;
    private final boolean wrapFirstElement;

    protected Wrap(WrapType type, boolean wrapFirstElement) {
        this.type = type;
        this.wrapFirstElement = wrapFirstElement;
    }

    public static Wrap createWrap(WrapType type, boolean wrapFirstElement) {
        return new Wrap(type, wrapFirstElement);
    }

    public static Wrap createWrap(int type, boolean wrapFirstElement) {
        WrapType wrapType = type == 2 ? WrapType.ALWAYS : type == 1 ? WrapType.NORMAL : type == 0 ? WrapType.NONE
                : WrapType.CHOP_DOWN_IF_LONG;
        return new Wrap(wrapType, wrapFirstElement);
    }

    public WrapType getType() {
        return type;
    }

    public boolean isWrapFirstElement() {
        return wrapFirstElement;
    }
}
