// Stand-in for the host's debugger API: what a line breakpoint keeps beside the common settings: file, line, whether
// it is temporary.
package com.intellij.xdebugger.impl.breakpoints;

public class LineBreakpointState extends BreakpointState {
    private String fileUrl;

    private int line;

    private boolean temporary;

    public LineBreakpointState(String fileUrl, int line) {
        this.fileUrl = fileUrl;
        this.line = line;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
}
