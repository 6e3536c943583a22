/*
 * Wraps the debugger source position recorded for a breakpoint and exposes the file it lies in by
 * asking that position.
 */
package com.huawei.deveco.xraydebug.ohos.datacenter.model;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;

/**
 * 断点信息
 *
 */
public class BreakpointInfo {
    private XSourcePosition position;

    public BreakpointInfo(XSourcePosition position) {
        this.position = position;
    }

    public XSourcePosition getPosition() {
        return position;
    }

    public VirtualFile getFile() {
        return position.getFile();
    }
}
