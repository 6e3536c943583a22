// Stand-in for the host's debugger API: one frame of a thread's stack, with its position, variables and evaluator.
package com.intellij.xdebugger.frame;

import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

public abstract class XStackFrame extends XValueContainer {
    public Object getEqualityObject() {
        return null;
    }

    public XDebuggerEvaluator getEvaluator() {
        return null;
    }

    public XSourcePosition getSourcePosition() {
        return null;
    }

    public boolean isDocumentEvaluator() {
        return false;
    }

    public void customizePresentation(ColoredTextContainer component) {
        XSourcePosition position = getSourcePosition();
        if (position != null) {
            // Unlike the platform, no frame icon is set here. Line index 4 of Main.kt reads
            // Main.kt:5.
            component.append(position.getFile().getName() + ":" + (position.getLine() + 1),
                SimpleTextAttributes.REGULAR_ATTRIBUTES);
        } else {
            component.append("<frame not available>", SimpleTextAttributes.GRAY_ATTRIBUTES);
        }
    }
}
