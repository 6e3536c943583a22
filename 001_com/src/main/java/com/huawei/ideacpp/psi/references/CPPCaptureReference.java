/*
 * Resolves a capture by unqualified lookup of the capture's own CPPName, with the reference range
 * limited to the captured identifier.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.symbol.CPPName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPCaptureReference
 */
public class CPPCaptureReference extends CPPUnqualifiedReference<CPPCapture> {
    public CPPCaptureReference(@NotNull CPPCapture element, @NotNull CPPIdentifier identifier) {
        // The identifier's range within the capture, so only the name forms the reference.
        super(element, identifier.getTextRangeInParent());
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
