// Stand-in for the host's debugger API: a node of the variables tree that takes the children its container computes.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;

public interface XCompositeNode extends Obsolescent {
    int MAX_CHILDREN_TO_SHOW = 100;

    void addChildren(XValueChildrenList children, boolean last);

    void tooManyChildren(int remaining);

    /** More children are left; addNextChildren asks for the next ones. */
    default void tooManyChildren(int remaining, Runnable addNextChildren) {
        tooManyChildren(remaining);
    }

    void setAlreadySorted(boolean alreadySorted);

    void setErrorMessage(String errorMessage);

    void setMessage(String message, Icon icon, com.intellij.ui.SimpleTextAttributes attributes, XDebuggerTreeNodeHyperlink link);
}
