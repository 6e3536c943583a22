package com.huawei.bitfun.intellij.breakpoint.type;

import com.huawei.bitfun.intellij.breakpoint.properties.SourceXBreakpointProperties;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Line breakpoint type for source files; each breakpoint records its file's canonical path
 * together with its line number.
 */
public class SourceBreakpointTypeBase extends XLineBreakpointType<SourceXBreakpointProperties> {
    protected SourceBreakpointTypeBase(@NonNls @NotNull String id, @Nls @NotNull String title) {
        super(id, title);
    }

    @Override
    public @Nullable SourceXBreakpointProperties createBreakpointProperties(@NotNull VirtualFile file, int line) {
        // The line passed in is stored unchanged, and the path comes from
        // VirtualFile.getCanonicalPath.
        return new SourceXBreakpointProperties(file.getCanonicalPath(), line);
    }

    @Override
    public String toString() {
        // This override, like hashCode and equals below, only calls the superclass, so it changes
        // no behaviour.
        return super.toString();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

}
