/*
 * Persists the instruction address of an instruction breakpoint as one XML attribute, and compares
 * instances by that address alone.
 */
package com.huawei.bitfun.intellij.breakpoint.properties;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstructionXBreakpointProperties extends XBreakpointProperties<InstructionXBreakpointProperties> {
    @Attribute("address")
    private String address;

    public InstructionXBreakpointProperties() { CodeCheckByPassUtils.doNothing(); }

    public InstructionXBreakpointProperties(String address) {
        this.address = address;
    }

    @Nullable
    @Override
    public InstructionXBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull InstructionXBreakpointProperties state) {
        // Only the address is copied, since it is the only state this type holds.
        address = state.getAddress();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InstructionXBreakpointProperties that = (InstructionXBreakpointProperties) obj;
        // Two instances with equal address strings are equal, and so are two whose addresses are
        // both null. The text is compared as given, so two spellings of the same address count as
        // different.
        return Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal instances always have equal
        // hash codes.
        return Objects.hash(address);
    }
}
