// Stand-in for the host's debugger API: the stack of one thread of a suspended debuggee.
package com.intellij.xdebugger.frame;

import com.intellij.openapi.editor.markup.GutterIconRenderer;

import javax.swing.Icon;
import java.util.List;

public abstract class XExecutionStack {
    private final String displayName;

    private final Icon icon;

    protected XExecutionStack(String displayName) {
        // The icon is null here, where the platform's one-name constructor gives the
        // suspended-thread icon.
        this(displayName, null);
    }

    protected XExecutionStack(String displayName, Icon icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final Icon getIcon() {
        return icon;
    }

    public GutterIconRenderer getExecutionLineIconRenderer() {
        return null;
    }

    public abstract XStackFrame getTopFrame();

    public abstract void computeStackFrames(int firstFrameIndex, XStackFrameContainer container);

    /** Takes the frames as they come. */
    public interface XStackFrameContainer extends Obsolescent {
        void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last);

        void errorOccurred(String errorMessage);
    }
}
