// Stand-in for the host's debugger API: the node of a value in the variables tree, which takes its presentation.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import javax.swing.Icon;

public interface XValueNode extends Obsolescent {
    void setPresentation(Icon icon, String type, String value, boolean hasChildren);

    void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren);

    default void setFullValueEvaluator(XFullValueEvaluator fullValueEvaluator) {
    }
}
