// Stand-in for the host's SelectInTarget: a view that can show a file chosen elsewhere.
package com.intellij.ide;

public interface SelectInTarget {
    boolean canSelect(SelectInContext context);

    void selectIn(SelectInContext context, boolean requestFocus);

    default String getMinorViewId() {
        return null;
    }

    default float getWeight() {
        return 0;
    }
}
