// Stand-in for the JavaScript debugger plug-in's source maps: one mapping of a source map, from a generated
// position (0-based line and column) to a position in one of the map's sources.
package org.jetbrains.debugger.sourcemap;

public interface MappingEntry {
    int getGeneratedLine();

    int getGeneratedColumn();

    /** Index of the source in the map's sources. */
    int getSource();

    int getSourceLine();

    int getSourceColumn();
}
