// Stand-in for the JavaScript debugger plug-in's source maps: mappings in the order of their generated positions, or
// those of one source in the order of their source positions, looked up by line and column.
package org.jetbrains.debugger.sourcemap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Mappings {
    private final List<MappingEntry> entries;

    private final boolean bySource;

    public Mappings(List<MappingEntry> entries, boolean bySource) {
        this.bySource = bySource;
        this.entries = new ArrayList<>(entries);
        this.entries.sort(bySource
            ? Comparator.comparingInt(MappingEntry::getSourceLine).thenComparingInt(MappingEntry::getSourceColumn)
            : Comparator.comparingInt(MappingEntry::getGeneratedLine).thenComparingInt(MappingEntry::getGeneratedColumn));
    }

    private int line(MappingEntry entry) {
        return bySource ? entry.getSourceLine() : entry.getGeneratedLine();
    }

    private int column(MappingEntry entry) {
        return bySource ? entry.getSourceColumn() : entry.getGeneratedColumn();
    }

    /**
     * The mapping that covers the column of the line: the last one starting at or before it; for a column before the
     * line's first mapping (or -1), that first mapping; null when the line has none.
     */
    public MappingEntry get(int line, int column) {
        MappingEntry found = null;
        for (MappingEntry entry : entries) {
            if (line(entry) < line) {
                continue;
            }
            if (line(entry) > line) {
                break;
            }
            if (found == null || column(entry) <= column) {
                found = entry;
            }
        }
        return found;
    }

    /** The mapping after the given one, or null when it is the last. */
    public MappingEntry getNext(MappingEntry entry) {
        int index = entries.indexOf(entry);
        return index < 0 || index + 1 >= entries.size() ? null : entries.get(index + 1);
    }
}
