// Stand-in for the JavaScript debugger plug-in's source maps: a decoded source map.
package org.jetbrains.debugger.sourcemap;

import com.intellij.util.Url;

public interface SourceMap {
    /** The map's sources, resolved to URLs, in the order the mappings index them. */
    Url[] getSources();

    /** All mappings, by generated position. */
    Mappings getGeneratedMappings();

    /** The mappings into one source, by source position. */
    Mappings findSourceMappings(int sourceIndex);
}
