package com.huawei.breakpoint.type;

import com.huawei.bitfun.intellij.breakpoint.type.SourceBreakpointTypeBase;
import com.huawei.impl.CppXDebugProcess;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * C/C++ line breakpoints (registered as a breakpoint type): on any line of a C or C++ source or header file.
 */
public class CppSourceBreakpointType extends SourceBreakpointTypeBase {
    public CppSourceBreakpointType() {
        super("CppSourceBreakpoint", "C/C++ Line Breakpoints");
    }

    @Override
    public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
        return CppXDebugProcess.isCppFile(file);
    }
}
