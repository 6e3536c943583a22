/*
 * Holds the arguments of a set-breakpoints request: the required source plus optional breakpoints,
 * line numbers and a source-modified flag. Only the source setter enforces non-null; the other
 * setters store whatever they receive. Arrays are kept by reference, so later changes to a passed
 * array show through. equals and hashCode compare the arrays element by element, so two instances
 * built from equal but distinct arrays match.
 */
package com.huawei.bitfun.protocol.extend;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.eclipse.lsp4j.debug.Source;
import org.eclipse.lsp4j.debug.util.Preconditions;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;
import org.eclipse.xtext.xbase.lib.Pure;

public class SetBreakpointsArguments {
    @NonNull
    private Source source;
    private SourceBreakpoint[] breakpoints;
    private int[] lines;
    private Boolean sourceModified;

    @Pure
    @NonNull
    public Source getSource() {
        return source;
    }

    public void setSource(@NonNull Source source) {
        // Fails at the call on null, so source can be null only on an instance whose setter was
        // never called.
        this.source = Preconditions.checkNotNull(source,"source");
    }

    @Pure
    public SourceBreakpoint[] getBreakpoints() {
        return breakpoints;
    }

    public void setBreakpoints(SourceBreakpoint[] breakpoints) {
        this.breakpoints = breakpoints;
    }

    @Pure
    public int[] getLines() {
        return lines;
    }

    public void setLines(int[] lines) {
        this.lines = lines;
    }

    @Pure
    public Boolean getSourceModified() {
        return sourceModified;
    }

    public void setSourceModified(Boolean sourceModified) {
        this.sourceModified = sourceModified;
    }

    @Override
    public String toString() {
        // Only source and breakpoints appear in the text; lines and the modified flag are left
        // out.
        return new ToStringBuilder(this)
                .append("source", this.source)
                .append("breakpoints", this.breakpoints)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SetBreakpointsArguments that = (SetBreakpointsArguments) o;
            return Objects.equals(source, that.source)
                    && Arrays.equals(breakpoints, that.breakpoints)
                    && Arrays.equals(lines, that.lines)
                    && Objects.equals(sourceModified, that.sourceModified);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(source, sourceModified);
        // Arrays.hashCode hashes contents, matching the Arrays.equals used for these fields.
        result = 31 * result + Arrays.hashCode(breakpoints);
        result = 31 * result + Arrays.hashCode(lines);
        return result;
    }
}
