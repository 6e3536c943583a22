// Stand-in for the JavaScript debugger plug-in's source maps: the decoded data of a source map as the cache keeps it.
package org.jetbrains.debugger.sourcemap;

public class SourceMapDataEx {
    private final SourceMapDataImpl sourceMapData;

    public SourceMapDataEx(SourceMapDataImpl sourceMapData) {
        this.sourceMapData = sourceMapData;
    }

    public SourceMapDataImpl getSourceMapData() {
        return sourceMapData;
    }
}
