/*
 * Holds a mutable location: a document URI, a text range in it, and whether that spot is a
 * definition. The two-argument constructor and the uri and range setters reject null through
 * Guava, throwing NullPointerException that carries the argument name.
 */
package com.huawei.ace.lsp.extensions.client;

import com.google.common.base.Preconditions;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.dataflow.qual.Pure;
import org.eclipse.lsp4j.Range;

public class LspLocation {

    private @NonNull String uri;
    private @NonNull Range range;
    private @NonNull boolean isDefinition;

    /**
     * Leaves uri and range null and isDefinition false, so the getters return null until the
     * setters run.
     */
    public LspLocation() {
    }

    public LspLocation(@NonNull String uri, @NonNull Range range, @NonNull boolean isDefinition) {
        super();
        this.uri = Preconditions.checkNotNull(uri, "uri");
        this.range = Preconditions.checkNotNull(range, "range");
        this.isDefinition = isDefinition;
    }

    public boolean isDefinition() {
        return isDefinition;
    }

    public void setDefinition(final boolean isDefinition) {
        this.isDefinition = isDefinition;
    }

    @Pure
    public @NonNull String getUri() {
        return this.uri;
    }

    public void setUri(@NonNull String uri) {
        this.uri = Preconditions.checkNotNull(uri, "uri");
    }

    @Pure
    public @NonNull Range getRange() {
        return this.range;
    }

    public void setRange(@NonNull Range range) {
        this.range = Preconditions.checkNotNull(range, "range");
    }
}
