// Stand-in for the host's debugger API: a line breakpoint kept by the breakpoint manager (no gutter mark here).
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.impl.XSourcePositionImpl;

public class XLineBreakpointImpl<P extends XBreakpointProperties>
    extends XBreakpointBase<XLineBreakpoint<P>, P, LineBreakpointState> implements XLineBreakpoint<P> {
    private final XLineBreakpointType<P> type;

    public XLineBreakpointImpl(XLineBreakpointType<P> type, XBreakpointManagerImpl breakpointManager, P properties,
                               LineBreakpointState state) {
        super(type, breakpointManager, properties, state);
        this.type = type;
    }

    @Override
    public XLineBreakpointType<P> getType() {
        return type;
    }

    @Override
    public int getLine() {
        return myState.getLine();
    }

    @Override
    public String getFileUrl() {
        return myState.getFileUrl();
    }

    public void setFileUrl(String fileUrl) {
        myState.setFileUrl(fileUrl);
        fireBreakpointChanged();
    }

    public void setLine(int line) {
        // This stub fires the change even when the line is unchanged, unlike the host, which fires
        // only when the line differs.
        myState.setLine(line);
        fireBreakpointChanged();
    }

    public VirtualFile getFile() {
        return VirtualFileManager.getInstance().findFileByUrl(getFileUrl());
    }

    @Override
    public String getPresentableFilePath() {
        String url = getFileUrl();
        int separator = url.indexOf("://");
        return separator < 0 ? url : url.substring(separator + 3);
    }

    @Override
    public String getShortFilePath() {
        String path = getPresentableFilePath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public boolean isTemporary() {
        return myState.isTemporary();
    }

    @Override
    public void setTemporary(boolean temporary) {
        // This stub fires the change even when the flag is unchanged, unlike the host, which
        // checks first.
        myState.setTemporary(temporary);
        fireBreakpointChanged();
    }

    @Override
    public XSourcePosition getSourcePosition() {
        return XSourcePositionImpl.create(getFile(), getLine());
    }

    @Override
    public Navigatable getNavigatable() {
        VirtualFile file = getFile();
        XSourcePosition position = getSourcePosition();
        return file == null || position == null ? null : new OpenFileDescriptor(null, file, position.getOffset());
    }

    /** The line moved with the file's text: nothing to redraw here. */
    public void updatePosition() {
    }

    /** The gutter mark: none here. */
    public void updateUI() {
    }

    @Override
    public String toString() {
        return "XLineBreakpointImpl(" + getType().getId() + " at " + getShortFilePath() + ":" + (getLine() + 1) + ")";
    }
}
