/*
 * Defines a line breakpoint type that may be placed only in disassembly views and stores the
 * instruction address of the chosen line. createBreakpointProperties looks up that address through
 * the disassembly file, and getShortText shows it as the breakpoint's label.
 */
package com.huawei.bitfun.intellij.breakpoint.type;

import com.huawei.bitfun.intellij.breakpoint.properties.InstructionXBreakpointProperties;
import com.huawei.bitfun.intellij.disassembly.DisassemblyVirtualFile;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstructionBreakpointTypeBase extends XLineBreakpointType<InstructionXBreakpointProperties> {
    protected InstructionBreakpointTypeBase(@NonNls @NotNull String id,
                                 @Nls @NotNull String title) {
        super(id, title);
    }

    @Override
    public String getShortText(XLineBreakpoint<InstructionXBreakpointProperties> breakpoint) {
        // The label is the stored address string itself, read straight from the breakpoint's
        // properties.
        return breakpoint.getProperties().getAddress();
    }

    @Override
    public boolean canPutAt(@NotNull VirtualFile file,
                            int line,
                            @NotNull Project project) {
        // Only DisassemblyVirtualFile instances accept the breakpoint; the line number and project
        // do not matter.
        return file instanceof DisassemblyVirtualFile;
    }

    @Override
    public @Nullable InstructionXBreakpointProperties createProperties() {
        return new InstructionXBreakpointProperties();
    }

    @Override
    public @Nullable InstructionXBreakpointProperties createBreakpointProperties(@NotNull VirtualFile file, int line) {
        final String address;
        // Any exception from the cast or the address lookup is caught.
        try {
            DisassemblyVirtualFile dissFile = CodeCheckByPassUtils.cast(file);
            address = dissFile.getAddressOfLine(line);
        } catch (Exception e) {
            // When the lookup fails, the breakpoint is still created, with properties built
            // without an address.
            return new InstructionXBreakpointProperties();
        }
        return new InstructionXBreakpointProperties(address);
    }

}
