/*
 * Holds the per-breakpoint lambdaOrdinal value that the platform persists with each line
 * breakpoint. getState hands back this object for serialization and loadState copies the stored
 * ordinal back in.
 */
package com.huawei.deveco.ace.debug.breakpoint;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AceLineBreakpointProperties
 */
public class AceLineBreakpointProperties extends XBreakpointProperties<AceLineBreakpointProperties> {

    /**
     * Lambda Ordinal
     */
    @Attribute
    private Integer lambdaOrdinal = null;

    /**
     * Returning the instance itself means the annotated field is written directly as the saved
     * state.
     */
    @Nullable
    @Override
    public AceLineBreakpointProperties getState() {
        return this;
    }

    /**
     * Only lambdaOrdinal is copied, and a null ordinal in the saved state resets this one to null.
     */
    @Override
    public void loadState(@NotNull AceLineBreakpointProperties state) {
        lambdaOrdinal = state.lambdaOrdinal;
    }

    /**
     * get lambdaOrdinal
     *
     * @return lambdaOrdinal
     */
    public Integer getLambdaOrdinal() {
        return lambdaOrdinal;
    }

    /**
     * set lambdaOrdinal
     *
     * @param lambdaOrdinal
     */
    public void setLambdaOrdinal(Integer lambdaOrdinal) {
        this.lambdaOrdinal = lambdaOrdinal;
    }
}
